// Stand-in for Bali EWT's WrappedText: wraps text with line breaks to the width of a component (in its font).
package oracle.bali.ewt.text;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComponent;

public final class WrappedText
{
  private WrappedText()
  {
  }

  public static String wrapText(String text, Component c)
  {
    if (text == null || c == null || c.getFont() == null)
      return text;
    int width = c.getWidth();
    if (c instanceof JComponent)
    {
      Insets in = ((JComponent) c).getInsets();
      width -= in.left + in.right;
    }
    if (width <= 0)
      return text;
    FontMetrics fm = c.getFontMetrics(c.getFont());
    List<String> lines = WordWrapper.getTextWrapper().wrap(text, fm, width);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < lines.size(); i++)
    {
      if (i > 0)
        sb.append('\n');
      sb.append(lines.get(i));
    }
    return sb.toString();
  }
}
