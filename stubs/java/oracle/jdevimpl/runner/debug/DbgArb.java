// Stand-in for JDeveloper's debugger resource bundle DbgArb: the messages and icons of the database debugging steps.
package oracle.jdevimpl.runner.debug;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class DbgArb
{
  private static final Map<Integer, String> STRINGS = new HashMap<Integer, String>();
  static
  {
    STRINGS.put(204, "Connecting to the database debugging session ...");
    STRINGS.put(205, "Debugger");
    STRINGS.put(206, "The debugger is connected to the database session.");
    STRINGS.put(207, "The debugger could not connect to the database session.");
    STRINGS.put(867, "{0} cannot be debugged: there is no database connection.");
    STRINGS.put(868, "{0} cannot be debugged: its connection is not to an Oracle database.");
    STRINGS.put(870, "{0} cannot be debugged: the local host address to listen on is unknown.");
    STRINGS.put(885, "The database user needs the DEBUG CONNECT SESSION privilege to connect to the debugger (ORA-01031).");
  }

  private static Icon s_debugIcon;

  private DbgArb()
  {
  }

  public static String getString(int key)
  {
    String s = STRINGS.get(Integer.valueOf(key));
    return s != null ? s : "DbgArb " + key;
  }

  public static String format(int key, Object... args)
  {
    return MessageFormat.format(getString(key), args);
  }

  /** 5: the Debug action's icon (a bug). */
  public static synchronized Icon getIcon(int key)
  {
    if (s_debugIcon == null)
    {
      BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(new Color(60, 60, 60));
      g.setStroke(new BasicStroke(1.2f));
      g.drawLine(3, 6, 13, 6);
      g.drawLine(3, 12, 13, 12);
      g.drawLine(5, 2, 7, 4);
      g.drawLine(11, 2, 9, 4);
      g.setColor(new Color(200, 60, 40));
      g.fillOval(5, 4, 6, 10);
      g.dispose();
      s_debugIcon = new ImageIcon(img);
    }
    return s_debugIcon;
  }
}
