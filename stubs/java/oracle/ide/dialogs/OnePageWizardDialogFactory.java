// Stand-in for the Oracle IDE's OnePageWizardDialogFactory: wraps a panel in a JEWTDialog.
package oracle.ide.dialogs;

import java.awt.Component;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.util.IdeUtil;

public final class OnePageWizardDialogFactory
{
  private OnePageWizardDialogFactory()
  {
  }

  /** A dialog with OK, Cancel and Help around the content. */
  public static JEWTDialog createJEWTDialog(Component content, Component initialFocus, String title)
  {
    return createJEWTDialog(content, initialFocus, title, JEWTDialog.BUTTON_DEFAULT);
  }

  /** A dialog with the given JEWTDialog BUTTON_* flags around the content. */
  public static JEWTDialog createJEWTDialog(Component content, Component initialFocus, String title,
                                            int buttons)
  {
    JEWTDialog dlg = new JEWTDialog(IdeUtil.getMainWindow(), title, buttons);
    dlg.setContent(content);
    dlg.setInitialFocus(initialFocus);
    dlg.setResizable(true);
    return dlg;
  }
}
