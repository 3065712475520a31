// Stand-in for the Oracle IDE's Toolbar: a non-floating JToolBar of action buttons.
package oracle.ide.controls;

import javax.swing.JToolBar;

public class Toolbar extends JToolBar
{
  public Toolbar()
  {
    setFloatable(false);
    setRollover(true);
  }
}
