// Stand-in for JDeveloper database browser's DBUtil: display names and icons of database object types.
package oracle.jdeveloper.cm.ds.db;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class DBUtil
{
  private static final Map<String, Icon> s_icons = new HashMap<String, Icon>();

  private DBUtil()
  {
  }

  /**
   * @return the folder label of an object type: "TABLE" gives "Tables",
   *         "PACKAGE BODY" gives "Package Bodies", "INDEX" gives "Indexes".
   */
  public static String getDisplayName(String type)
  {
    if (type == null || type.length() == 0)
    {
      return type;
    }
    String[] words = type.trim().toLowerCase(Locale.US).split("[ _]+");
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < words.length; i++)
    {
      String w = words[i];
      if (i > 0)
      {
        sb.append(' ');
      }
      sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
    }
    String last = words[words.length - 1];
    if (last.equals("java"))
    {
      return sb.toString();
    }
    if (last.endsWith("y") && last.length() > 1 && "aeiou".indexOf(last.charAt(last.length() - 2)) < 0)
    {
      sb.setLength(sb.length() - 1);
      sb.append("ies");
    }
    else if (last.endsWith("s") || last.endsWith("x") || last.endsWith("ch") || last.endsWith("sh"))
    {
      sb.append("es");
    }
    else
    {
      sb.append('s');
    }
    return sb.toString();
  }

  /**
   * @return a 16x16 icon for the object type (one colour per type).
   */
  public static synchronized Icon getNodeIcon(String type)
  {
    String key = type == null ? "" : type.toUpperCase(Locale.US);
    Icon icon = s_icons.get(key);
    if (icon == null)
    {
      BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setColor(Color.getHSBColor((key.hashCode() & 0xff) / 255f, 0.6f, 0.75f));
      g.fillRect(2, 2, 12, 12);
      g.dispose();
      icon = new ImageIcon(img);
      s_icons.put(key, icon);
    }
    return icon;
  }
}
