// Stand-in for the Oracle IDE's JMultiLineLabel: a read-only, wrapping, label-looking text area.
package oracle.ide.controls;

import java.awt.Dimension;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JMultiLineLabel extends JTextArea
{
  private float _aspect;
  private int _maxRows;

  public JMultiLineLabel()
  {
    setEditable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
    setBorder(null);
    setFocusable(false);
    setFont(UIManager.getFont("Label.font"));
  }

  /** Preferred width over height (0: no preference, the width follows the layout). */
  public void setPreferredAspectRatio(float ratio)
  {
    _aspect = ratio;
    revalidate();
  }

  /** At most this many rows are asked for (0: no limit). */
  public void setMaximumRows(int rows)
  {
    _maxRows = rows;
    revalidate();
  }

  public Dimension getPreferredSize()
  {
    if (isPreferredSizeSet())
      return super.getPreferredSize();
    Dimension d = super.getPreferredSize();
    if (_aspect > 0f && getText() != null)
    {
      // choose a width so that width / height is about the ratio
      int lineH = getFontMetrics(getFont()).getHeight();
      int textW = getFontMetrics(getFont()).stringWidth(getText());
      int w = (int) Math.sqrt(Math.max(1, (double) textW * lineH * _aspect));
      w = Math.max(100, Math.min(w, textW + 10));
      int rows = Math.max(1, (int) Math.ceil((double) textW / w) + countNewlines());
      d = new Dimension(w, rows * lineH);
    }
    if (_maxRows > 0)
    {
      int lineH = getFontMetrics(getFont()).getHeight();
      d = new Dimension(d.width, Math.min(d.height, _maxRows * lineH));
    }
    return d;
  }

  private int countNewlines()
  {
    int n = 0;
    String t = getText();
    for (int i = 0; i < t.length(); i++)
      if (t.charAt(i) == '\n')
        n++;
    return n;
  }
}
