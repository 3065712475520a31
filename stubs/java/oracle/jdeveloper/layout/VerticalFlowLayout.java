// Stand-in for JDeveloper's VerticalFlowLayout: lays components out top to bottom.
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible components top to bottom at their preferred heights,
 * 5 pixels apart, each as wide as the container.
 */
public class VerticalFlowLayout implements LayoutManager
{
  private static final int GAP = 5;

  public VerticalFlowLayout()
  {
  }

  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    return size(parent, true);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    return size(parent, false);
  }

  private Dimension size(Container parent, boolean preferred)
  {
    synchronized (parent.getTreeLock())
    {
      int width = 0;
      int height = 0;
      int count = 0;
      for (Component c : parent.getComponents())
      {
        if (c.isVisible())
        {
          Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
          width = Math.max(width, d.width);
          height += d.height;
          count++;
        }
      }
      Insets in = parent.getInsets();
      return new Dimension(width + in.left + in.right,
                           height + Math.max(0, count - 1) * GAP + in.top + in.bottom);
    }
  }

  public void layoutContainer(Container parent)
  {
    synchronized (parent.getTreeLock())
    {
      Insets in = parent.getInsets();
      int width = parent.getWidth() - in.left - in.right;
      int y = in.top;
      for (Component c : parent.getComponents())
      {
        if (c.isVisible())
        {
          int h = c.getPreferredSize().height;
          c.setBounds(in.left, y, width, h);
          y += h + GAP;
        }
      }
    }
  }
}
