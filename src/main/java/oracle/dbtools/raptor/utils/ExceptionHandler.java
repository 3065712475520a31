/*
 * Shows exceptions to the user in dialogs and records the last one in a static field shared by all
 * callers. Callers can reset, run work, then check wasException. The one-argument form defers its
 * dialog to the Swing event thread, while the others show it on the calling thread with the source
 * name and position.
 */
package oracle.dbtools.raptor.utils;

import java.sql.SQLException;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.navigator.AbstractConnectionNode;
import oracle.dbtools.raptor.navigator.ExceptionDialogRunnable;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.jdeveloper.cm.ConnectionCanceledException;

public class ExceptionHandler {

    /**
     * The last reported exception; it is overwritten by each report and cleared only by reset.
     */
    private static Exception hitException = null;

    public static Exception wasException() {
        return hitException;
    }

    public static void reset() {
        hitException = null;
    }

    /**
     * Records the exception at once, before the dialog appears. The dialog is chosen by type: an
     * SQL error dialog, nothing for a cancelled connection, a connect-failure dialog showing the
     * wrapped cause, or a generic dialog.
     */
    public static void handleException(Exception e) {
        hitException = e;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (e instanceof SQLException) {

                    SQLErrorDialog.showErrorDialog(IdeUtil.getMainWindow(),
                            e.getMessage(), (SQLException) e);
                } else if (e instanceof ConnectionCanceledException) {
                    // The user cancelled the request; show no error.
                    return ;
                } else if (e instanceof AbstractConnectionNode.ExceptionWrapper) { 
                    // Show the underlying cause of the connection failure.
          		  Runnable runnable = new ExceptionDialogRunnable("Could not connect: {0}", e.getCause());		  
          		// This code already runs on the event thread through invokeLater, so the direct
          		// run branch is the one taken here.
          		if (SwingUtilities.isEventDispatchThread()) {
          			runnable.run();
          		} else {
          			try {
              			SwingUtilities.invokeAndWait(runnable);
  					} catch (Exception e1) {
  					}
          		}
                } else {
                    ExceptionDialog.showExceptionDialog(IdeUtil.getMainWindow(), e);
                }
            }

        });

    }

    /**
     * Shows the dialog on the calling thread; SQL errors also carry the source name and line
     * number.
     */
    public static void handleException(Exception e, String name, int lineno) {
        ExceptionHandler.hitException = e;
        if (e instanceof SQLException) {

            SQLErrorDialog.showErrorDialog(IdeUtil.getMainWindow(), e.getMessage(),
                    (SQLException) e, name,lineno);
        } else {
            ExceptionDialog.showExceptionDialog(IdeUtil.getMainWindow(), e);
        }
    }

    /**
     * Like the three-argument form, but SQL errors also carry the column range.
     */
    public static void handleException(Exception e, String name, int lineno, int colno, int colnoEnd ) {
        ExceptionHandler.hitException = e;
        if (e instanceof SQLException) {
            SQLErrorDialog.showErrorDialog(IdeUtil.getMainWindow(), e.getMessage(),
                    (SQLException) e, name,lineno, colno, colnoEnd);
        } else {
            ExceptionDialog.showExceptionDialog(IdeUtil.getMainWindow(), e);
        }
    }
}
