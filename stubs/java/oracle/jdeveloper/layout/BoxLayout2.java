// Stand-in for JDeveloper's BoxLayout2: a BoxLayout that is made before its container and set on it later.
package oracle.jdeveloper.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;

import javax.swing.BoxLayout;

/**
 * Lays out like javax.swing.BoxLayout along the axis set (X_AXIS by default)
 * for whichever container it is set on.
 */
public class BoxLayout2 implements LayoutManager2
{
  private int m_axis = BoxLayout.X_AXIS;
  private BoxLayout m_layout;

  public BoxLayout2()
  {
  }

  public void setAxis(int axis)
  {
    m_axis = axis;
    m_layout = null;
  }

  private BoxLayout layout(Container target)
  {
    if (m_layout == null || m_layout.getTarget() != target)
    {
      m_layout = new BoxLayout(target, m_axis);
    }
    return m_layout;
  }

  public void addLayoutComponent(Component comp, Object constraints)
  {
  }

  public void addLayoutComponent(String name, Component comp)
  {
  }

  public void removeLayoutComponent(Component comp)
  {
  }

  public Dimension maximumLayoutSize(Container target)
  {
    return layout(target).maximumLayoutSize(target);
  }

  public Dimension preferredLayoutSize(Container target)
  {
    return layout(target).preferredLayoutSize(target);
  }

  public Dimension minimumLayoutSize(Container target)
  {
    return layout(target).minimumLayoutSize(target);
  }

  public float getLayoutAlignmentX(Container target)
  {
    return layout(target).getLayoutAlignmentX(target);
  }

  public float getLayoutAlignmentY(Container target)
  {
    return layout(target).getLayoutAlignmentY(target);
  }

  public void invalidateLayout(Container target)
  {
    layout(target).invalidateLayout(target);
  }

  public void layoutContainer(Container target)
  {
    layout(target).layoutContainer(target);
  }
}
