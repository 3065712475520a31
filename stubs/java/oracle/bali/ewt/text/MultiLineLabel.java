// Stand-in for Bali EWT's MultiLineLabel: a label that paints its text on several lines, wrapped by its text wrapper to its width.
package oracle.bali.ewt.text;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.UIManager;

public class MultiLineLabel extends JComponent
{
  private String _text = "";
  private WordWrapper _wrapper = WordWrapper.getTextWrapper();

  public MultiLineLabel()
  {
    setFont(UIManager.getFont("Label.font"));
    setForeground(UIManager.getColor("Label.foreground"));
  }

  public void setText(String text)
  {
    _text = text != null ? text : "";
    revalidate();
    repaint();
  }

  public void setTextWrapper(WordWrapper wrapper)
  {
    _wrapper = wrapper != null ? wrapper : WordWrapper.getTextWrapper();
    revalidate();
    repaint();
  }

  private List<String> lines(int width)
  {
    return _wrapper.wrap(_text, getFontMetrics(getFont()), width);
  }

  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    Insets in = getInsets();
    FontMetrics fm = getFontMetrics(getFont());
    int width = getWidth() > 0 ? getWidth() - in.left - in.right : 400;
    List<String> lines = lines(width);
    int w = 0;
    for (String l : lines)
      w = Math.max(w, fm.stringWidth(l));
    return new Dimension(Math.min(w, width) + in.left + in.right, lines.size() * fm.getHeight() + in.top + in.bottom);
  }

  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    Insets in = getInsets();
    FontMetrics fm = g.getFontMetrics(getFont());
    g.setFont(getFont());
    g.setColor(isEnabled() ? getForeground() : UIManager.getColor("Label.disabledForeground"));
    int y = in.top + fm.getAscent();
    for (String l : lines(getWidth() - in.left - in.right))
    {
      g.drawString(l, in.left, y);
      y += fm.getHeight();
    }
  }
}
