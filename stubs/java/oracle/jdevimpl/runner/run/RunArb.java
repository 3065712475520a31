// Stand-in for JDeveloper's runner resource bundle RunArb: the Run action's icon.
package oracle.jdevimpl.runner.run;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class RunArb
{
  private static Icon s_runIcon;

  private RunArb()
  {
  }

  /** 3: the Run action's icon (a green triangle). */
  public static synchronized Icon getIcon(int key)
  {
    if (s_runIcon == null)
    {
      BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g.setColor(new Color(40, 150, 40));
      g.fillPolygon(new int[] { 4, 13, 4 }, new int[] { 2, 8, 14 }, 3);
      g.dispose();
      s_runIcon = new ImageIcon(img);
    }
    return s_runIcon;
  }
}
