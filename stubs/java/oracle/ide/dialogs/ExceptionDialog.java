// Stand-in for the Oracle IDE's ExceptionDialog: the javatools exception dialog, also for an IDE Context.
package oracle.ide.dialogs;

import oracle.ide.Context;
import oracle.ide.util.IdeUtil;

public class ExceptionDialog extends oracle.javatools.dialogs.ExceptionDialog
{
  protected ExceptionDialog()
  {
  }

  public static void showExceptionDialog(Context context, Throwable t)
  {
    showExceptionDialog(IdeUtil.getMainWindow(), t);
  }
}
