// Stand-in for JDeveloper connection browser's ConnectionArb: its strings and icons by number.
package oracle.jdeveloper.cm.dt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class ConnectionArb
{
  private static final Map<Integer, String> STRINGS = new HashMap<Integer, String>();
  static
  {
    STRINGS.put(104, "Connection Error");
    STRINGS.put(158, "Select a database connection:");
    STRINGS.put(159, "Select Connection");
    STRINGS.put(179, "#");
    STRINGS.put(195, "Error Fetching Data");
    STRINGS.put(278, "Compile");
    STRINGS.put(350, "&Validate date and time default values");
    STRINGS.put(563, "Database Connection");
    STRINGS.put(592, "Row could not be updated: it was changed or deleted by another user.");
    STRINGS.put(593, "Row could not be deleted: it was changed or deleted by another user.");
    STRINGS.put(594, "Invalid value for column {0}.");
    STRINGS.put(595, "One error saving changes to table {0}:");
    STRINGS.put(596, "{0} errors saving changes to table {1}:");
    STRINGS.put(597, "Row {0}: {1}");
    STRINGS.put(637, "PL/SQL can not be compiled while a debugging session is running.");
  }

  /** Icon colours by number: run (269), nested table (381), column (396), overlays (437 invalid, 438 filter, 439 public synonym). */
  private static final Map<Integer, Color> ICONS = new HashMap<Integer, Color>();
  static
  {
    ICONS.put(269, new Color(0x2E7D32));
    ICONS.put(381, new Color(0x1565C0));
    ICONS.put(396, new Color(0x6D4C41));
    ICONS.put(437, new Color(0xC62828));
    ICONS.put(438, new Color(0xF9A825));
    ICONS.put(439, new Color(0x6A1B9A));
  }

  private static final Map<Integer, Icon> s_icons = new HashMap<Integer, Icon>();

  private ConnectionArb()
  {
  }

  /**
   * @return the string of the number (with an '&amp;' before the mnemonic where it has one).
   */
  public static String getString(int key)
  {
    String s = STRINGS.get(key);
    if (s == null)
    {
      throw new java.util.MissingResourceException("No string " + key, ConnectionArb.class.getName(), String.valueOf(key));
    }
    return s;
  }

  /**
   * @return a 16x16 icon of the number (overlays: an 8x8 mark in the lower left).
   */
  public static synchronized Icon getIcon(int key)
  {
    Icon icon = s_icons.get(key);
    if (icon == null)
    {
      Color color = ICONS.get(key);
      if (color == null)
      {
        throw new java.util.MissingResourceException("No icon " + key, ConnectionArb.class.getName(), String.valueOf(key));
      }
      BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setColor(color);
      if (key >= 437)
      {
        g.fillRect(0, 8, 8, 8);
      }
      else
      {
        g.fillRect(2, 2, 12, 12);
      }
      g.dispose();
      icon = new ImageIcon(img);
      s_icons.put(key, icon);
    }
    return icon;
  }
}
