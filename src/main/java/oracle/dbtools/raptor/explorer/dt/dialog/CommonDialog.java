package oracle.dbtools.raptor.explorer.dt.dialog;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.util.IdeUtil;

/**
 * Class to provide common dialog services
 */
public class CommonDialog extends JEWTDialog
{
  /**
   * Create a dialog
   * @param title The title
   */
  public CommonDialog(String title)
  {
    // Parented to the Oracle JDeveloper main window
    super(IdeUtil.getMainWindow(), title, 7);
  }

  /**
   * To be called when OK button is pressed
   */
  public void ok()
  {
     // ok() checks no input; it only closes the dialog by calling dismissDialog with false.
     dismissDialog(false);
  }

}
