// Stand-in for the Oracle IDE's JWrappedLabel: a read-only text area that wraps at words and looks like a label.
package oracle.ide.controls;

import javax.swing.JTextArea;
import javax.swing.UIManager;

public class JWrappedLabel extends JTextArea
{
  public JWrappedLabel()
  {
    this(null);
  }

  public JWrappedLabel(String text)
  {
    super(text);
    setEditable(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setOpaque(false);
    setBorder(null);
    setFocusable(false);
    setFont(UIManager.getFont("Label.font"));
  }
}
