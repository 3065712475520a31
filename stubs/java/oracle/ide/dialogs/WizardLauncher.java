// Stand-in for the Oracle IDE's WizardLauncher: runs a dialog or wizard modally.
package oracle.ide.dialogs;

import oracle.bali.ewt.dialog.JEWTDialog;

public final class WizardLauncher
{
  private WizardLauncher()
  {
  }

  /** Shows the dialog modally; true if it was closed with OK/Finish. */
  public static boolean runDialog(JEWTDialog dialog)
  {
    return dialog.runDialog();
  }
}
