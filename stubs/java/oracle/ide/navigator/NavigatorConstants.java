// Stand-in for the Oracle IDE's NavigatorConstants: the shared parts of navigator context menus.
package oracle.ide.navigator;

import javax.swing.JMenu;

public final class NavigatorConstants
{
  /** The host's "New" submenu of navigator context menus (extensions may remove it). */
  public static final JMenu New = new JMenu("New");

  private NavigatorConstants()
  {
  }
}
