// Stand-in for the Oracle IDE's DescriptionScrollPane: a scroll pane around a read-only, wrapping description text.
package oracle.ide.controls;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class DescriptionScrollPane extends JScrollPane
{
  private final JTextArea _text = new JTextArea();

  public DescriptionScrollPane()
  {
    _text.setEditable(false);
    _text.setLineWrap(true);
    _text.setWrapStyleWord(true);
    _text.setRows(3);
    setViewportView(_text);
  }

  public void setText(String text)
  {
    _text.setText(text);
    _text.setCaretPosition(0);
  }

  /** The component showing the description (what a label for it points to). */
  public JComponent getLabelComponent()
  {
    return _text;
  }
}
