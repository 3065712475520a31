// Stand-in for the Oracle IDE's URLHyperlinkButton: a button drawn as a hyperlink.
package oracle.ide.webbrowser;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * setText stores the text wrapped in underlined HTML, and getText returns that wrapped form.
 */
public class URLHyperlinkButton extends JButton
{
  public URLHyperlinkButton()
  {
    setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    setContentAreaFilled(false);
    setBorderPainted(false);
    setFocusPainted(false);
    setForeground(Color.BLUE);
    setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  public void setText(String text)
  {
    super.setText(text == null ? null : "<html><u>" + text + "</u></html>");
  }
}
