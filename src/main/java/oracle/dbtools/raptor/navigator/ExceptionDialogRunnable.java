/*
 * Shows an error dialog for a connection failure, choosing the kind of dialog by exception type
 * after the constructor unwraps CMException wrappers.
 */
package oracle.dbtools.raptor.navigator;

import java.awt.Frame;
import java.sql.SQLException;
import java.text.MessageFormat;

import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.jdeveloper.cm.CMException;

/**
 * Raises an error dialog for the given Throwable.
 *
 */
public class ExceptionDialogRunnable implements Runnable {
    Throwable m_ex;
    String m_msg;

    /** Constructs a new <code>ExceptionDialogRunnable</code>.
     *
     */
    public ExceptionDialogRunnable(final String msg, final Throwable ex) {
        Throwable m_ex = ex;
        // Peels off wrapper CMExceptions until it reaches a non-wrapper CMException or any other
        // throwable. The local variable shadows the field until it is stored.
        while (m_ex instanceof CMException) {
            CMException e = (CMException) m_ex;
            if (!e.isWrapper()) {
                break;
            }
            m_ex = e.unwrap();
        }
        this.m_ex=m_ex;
        this.m_msg=msg;
    }

    public void run()
    {
        String title = CommonArb.getString(CommonArb.ERROR_CONNECTING);
        Frame mainWindow = IdeUtil.getMainWindow();
        String messageString;
        // SQLExceptions get the SQL error dialog. For a CMException, its message is substituted
        // into m_msg, so "Cannot connect: {0}" with "timeout" becomes "Cannot connect: timeout".
        // Anything else shows its own message.
        if (m_ex instanceof SQLException)
        {
            SQLErrorDialog.showErrorDialog(mainWindow, title, (SQLException)m_ex);
        }
        else
        {
            if (m_ex instanceof CMException) {
                messageString = MessageFormat.format(m_msg, m_ex.getLocalizedMessage());
            } else {
                messageString = m_ex.getLocalizedMessage();
            }
            ExceptionDialog.showExceptionDialog(mainWindow, m_ex, title, messageString, null);
        }
    }
}
