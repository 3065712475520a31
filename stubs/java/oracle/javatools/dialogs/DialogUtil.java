// Stand-in for javatools' DialogUtil: dialog helpers.
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

public class DialogUtil
{
  protected DialogUtil()
  {
  }

  /** The window (dialog or frame) that holds the component, or the component itself if it is one. */
  public static Window getAncestorDialog(Component c)
  {
    if (c == null)
      return null;
    if (c instanceof Window)
      return (Window) c;
    return SwingUtilities.getWindowAncestor(c);
  }
}
