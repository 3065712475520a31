// Stand-in for javatools' OracleIcons: the shared 16x16 icons by file name; the image files are not here, so each known name is drawn with Java2D (unknown names get a plain square).
package oracle.javatools.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

public final class OracleIcons
{
  private static final Map<String, Icon> CACHE = new HashMap<String, Icon>();

  private OracleIcons()
  {
  }

  public static synchronized Icon getIcon(String name)
  {
    Icon icon = CACHE.get(name);
    if (icon == null)
    {
      icon = new Painted(name, name.endsWith("_disabled.png"));
      CACHE.put(name, icon);
    }
    return icon;
  }

  private static final class Painted implements Icon
  {
    private final String _name;
    private final boolean _disabled;

    Painted(String name, boolean disabled)
    {
      _name = disabled ? name.replace("_disabled.png", ".png") : name;
      _disabled = disabled;
    }

    public int getIconWidth()
    {
      return 16;
    }

    public int getIconHeight()
    {
      return 16;
    }

    public void paintIcon(Component c, Graphics g0, int x, int y)
    {
      Graphics2D g = (Graphics2D) g0.create();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.translate(x, y);
      Color ink = _disabled ? Color.GRAY : new Color(40, 70, 140);
      String n = _name;
      if (n.startsWith("arrow_up"))
        fill(g, ink, new int[] { 8, 2, 14 }, new int[] { 3, 12, 12 });
      else if (n.startsWith("arrow_down"))
        fill(g, ink, new int[] { 2, 14, 8 }, new int[] { 4, 4, 13 });
      else if (n.startsWith("arrow_right"))
        fill(g, ink, new int[] { 4, 13, 4 }, new int[] { 2, 8, 14 });
      else if (n.startsWith("ellipsis"))
      {
        g.setColor(_disabled ? Color.GRAY : Color.BLACK);
        for (int i = 0; i < 3; i++)
          g.fillOval(2 + i * 5, 10, 3, 3);
      }
      else if (n.startsWith("add"))
      {
        g.setColor(_disabled ? Color.GRAY : new Color(0, 140, 0));
        g.fillRect(7, 2, 3, 13);
        g.fillRect(2, 7, 13, 3);
      }
      else if (n.startsWith("delete"))
      {
        g.setColor(_disabled ? Color.GRAY : new Color(200, 0, 0));
        g.setStroke(new BasicStroke(2.5f));
        g.drawLine(3, 3, 13, 13);
        g.drawLine(13, 3, 3, 13);
      }
      else if (n.startsWith("edit"))
      {
        g.setColor(ink);
        g.setStroke(new BasicStroke(2.5f));
        g.drawLine(3, 13, 12, 4);
        g.setColor(Color.ORANGE.darker());
        g.drawLine(12, 4, 14, 2);
      }
      else if (n.startsWith("error"))
      {
        g.setColor(new Color(200, 0, 0));
        g.fillOval(1, 1, 14, 14);
        g.setColor(Color.WHITE);
        g.setStroke(new BasicStroke(2f));
        g.drawLine(5, 5, 11, 11);
        g.drawLine(11, 5, 5, 11);
      }
      else if (n.startsWith("info"))
      {
        g.setColor(new Color(30, 90, 200));
        g.fillOval(1, 1, 14, 14);
        g.setColor(Color.WHITE);
        g.fillRect(7, 7, 2, 6);
        g.fillRect(7, 4, 2, 2);
      }
      else if (n.startsWith("warning"))
      {
        fill(g, new Color(230, 180, 0), new int[] { 8, 1, 15 }, new int[] { 1, 15, 15 });
        g.setColor(Color.BLACK);
        g.fillRect(7, 5, 2, 6);
        g.fillRect(7, 12, 2, 2);
      }
      else if (n.startsWith("table"))
      {
        g.setColor(Color.WHITE);
        g.fillRect(1, 2, 14, 12);
        g.setColor(ink);
        g.drawRect(1, 2, 14, 12);
        g.fillRect(1, 2, 14, 3);
        g.drawLine(1, 9, 15, 9);
        g.drawLine(6, 2, 6, 14);
        g.drawLine(11, 2, 11, 14);
      }
      else if (n.startsWith("database") || n.startsWith("connection"))
      {
        g.setColor(_disabled ? Color.LIGHT_GRAY : new Color(190, 200, 230));
        g.fillRect(2, 3, 12, 10);
        g.fillOval(2, 10, 12, 5);
        g.setColor(ink);
        g.drawOval(2, 1, 12, 5);
        g.drawLine(2, 4, 2, 13);
        g.drawLine(14, 4, 14, 13);
        g.drawArc(2, 10, 12, 5, 180, 180);
      }
      else if (n.startsWith("recyclebin"))
      {
        g.setColor(ink);
        g.drawRect(3, 4, 10, 11);
        g.drawLine(2, 3, 14, 3);
        g.drawLine(6, 6, 6, 13);
        g.drawLine(10, 6, 10, 13);
      }
      else if (n.startsWith("actions"))
      {
        g.setColor(ink);
        g.fillOval(3, 3, 10, 10);
        g.setColor(Color.WHITE);
        g.fillOval(6, 6, 4, 4);
      }
      else
      {
        g.setColor(_disabled ? Color.LIGHT_GRAY : new Color(210, 220, 240));
        g.fillRect(2, 2, 12, 12);
        g.setColor(ink);
        g.drawRect(2, 2, 12, 12);
      }
      g.dispose();
    }

    private static void fill(Graphics2D g, Color c, int[] xs, int[] ys)
    {
      g.setColor(c);
      g.fillPolygon(new Polygon(xs, ys, xs.length));
    }
  }
}
