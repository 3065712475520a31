// Stand-in for JDeveloper's compiler resource bundle CompArb: the Compile action's icon (entries 6 and 19).
package oracle.jdeveloper.compiler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.ide.util.ArrayResourceBundle;

public final class CompArb extends ArrayResourceBundle
{
  private static final CompArb INSTANCE = new CompArb();

  private final Object[] _contents = new Object[20];

  private CompArb()
  {
    Icon compile = compileIcon();
    _contents[6] = compile;
    _contents[19] = compile;
  }

  public static CompArb getInstance()
  {
    return INSTANCE;
  }

  public static Icon getIcon(int key)
  {
    Object o = key >= 0 && key < INSTANCE._contents.length ? INSTANCE._contents[key] : null;
    return o instanceof Icon ? (Icon) o : null;
  }

  protected Object[] getContents()
  {
    return _contents;
  }

  /** Two stacked sheets with a green check. */
  private static Icon compileIcon()
  {
    BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setColor(new Color(230, 230, 230));
    g.fillRect(2, 1, 10, 13);
    g.setColor(Color.GRAY);
    g.drawRect(2, 1, 10, 13);
    g.setColor(new Color(40, 150, 40));
    g.fillPolygon(new int[] { 6, 9, 15, 9 }, new int[] { 10, 8, 3, 14 }, 4);
    g.dispose();
    return new ImageIcon(img);
  }
}
