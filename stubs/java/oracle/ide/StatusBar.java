// Stand-in for the Oracle IDE's status bar: a label at the foot of the main window.
package oracle.ide;

import javax.swing.JLabel;

public class StatusBar extends JLabel
{
  public StatusBar()
  {
    super(" ");
  }

  public void setText(String text)
  {
    super.setText(text == null || text.length() == 0 ? " " : text);
  }
}
