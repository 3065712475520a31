// Stand-in for javatools' HighlightStyle: how a highlighted range is painted (background and/or underline colour; type 1 fills whole lines).
package oracle.javatools.editor.highlight;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

public class HighlightStyle implements Highlighter.HighlightPainter
{
  /** Type of a style that paints the full width of the lines of its range. */
  public static final int LINE_TYPE = 1;

  private final String _name;
  private final int _type;
  private final Color _foreground;
  private final Color _background;

  HighlightStyle(String name, int type, Color foreground, Color background)
  {
    _name = name;
    _type = type;
    _foreground = foreground;
    _background = background;
  }

  public String toString()
  {
    return _name;
  }

  public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c)
  {
    try
    {
      Rectangle2D r0 = c.modelToView2D(Math.min(p0, p1));
      Rectangle2D r1 = c.modelToView2D(Math.max(p0, p1));
      if (r0 == null || r1 == null)
      {
        return;
      }
      Rectangle area = bounds.getBounds();
      int top = (int) r0.getY();
      int bottom = (int) (r1.getY() + r1.getHeight());
      if (_type == LINE_TYPE && r1.getX() <= area.x + c.getInsets().left && r1.getY() > r0.getY())
      {
        bottom = (int) r1.getY();   // range ends at the start of a line: that line is not part of it
      }
      if (_background != null)
      {
        g.setColor(_background);
        if (_type == LINE_TYPE || r0.getY() != r1.getY())
        {
          if (_type == LINE_TYPE)
          {
            g.fillRect(area.x, top, area.width, bottom - top);
          }
          else
          {
            int lineHeight = (int) r0.getHeight();
            g.fillRect((int) r0.getX(), top, area.x + area.width - (int) r0.getX(), lineHeight);
            g.fillRect(area.x, top + lineHeight, area.width, (int) r1.getY() - top - lineHeight);
            g.fillRect(area.x, (int) r1.getY(), (int) r1.getX() - area.x, (int) r1.getHeight());
          }
        }
        else
        {
          g.fillRect((int) r0.getX(), top, (int) (r1.getX() - r0.getX()), bottom - top);
        }
      }
      if (_foreground != null && r0.getY() == r1.getY())
      {
        g.setColor(_foreground);
        g.drawLine((int) r0.getX(), bottom - 1, (int) r1.getX(), bottom - 1);
      }
    }
    catch (BadLocationException e)
    {
      // the range is gone; nothing to paint
    }
  }
}
