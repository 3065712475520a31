// Stand-in for the Oracle IDE's MenuItem: the menu item that shows an IdeAction.
package oracle.ide.controls;

import javax.swing.JMenuItem;

public class MenuItem extends JMenuItem
{
  public MenuItem()
  {
  }
}
