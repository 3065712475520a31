/*
 * Opens Tools > Preferences on the event thread, waits for the dialog to show, clicks Cancel, and
 * meanwhile records every message of DBUtil's logger that contains "alter session". The test
 * passes only if none was recorded. The handler goes on the logger before the dialog opens and
 * comes off in finally, together with the prefs connection. The test is skipped when there is no
 * display.
 */
package oracle.dbtools.raptor.config;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.config.PreferencesDialog;
import oracle.jdbc.standin.TestConnections;

import org.junit.Assume;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Tools > Preferences... opened and cancelled leaves the open connections' sessions alone: no
 * ALTER SESSION reaches them (the Logging Page shows DBUtil's statements). Needs a display.
 */
public class PreferencesTest
{
  @Test
  public void cancelledPreferencesSendNoAlterSession() throws Exception
  {
    // Without a display the test is skipped rather than failed.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    TestConnections.startHost();
    TestConnections.loadNavigator();
    // The open prefs connection is the session an ALTER SESSION would be sent to.
    TestConnections.openNew("prefs", "scott", "tiger");
    final List<String> sent = new ArrayList<String>();
    Handler statements = new Handler()
    {
      public void publish(LogRecord record)
      {
        // String.valueOf turns a null message into "null", so toLowerCase never fails.
        if (String.valueOf(record.getMessage()).toLowerCase().contains("alter session"))
          sent.add(record.getMessage());
      }

      public void flush()
      {
      }

      public void close()
      {
      }
    };
    Logger log = Logger.getLogger(DBUtil.class.getName());
    // The handler goes on before the dialog opens, so statements sent while it opens are caught
    // too.
    log.addHandler(statements);
    try
    {
      // invokeLater lets the test thread go on to look for the dialog instead of waiting for show
      // to return.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          PreferencesDialog.show(null);
        }
      });
      JEWTDialog dialog = null;
      // The loop polls every 50 ms for at most 600 tries (about 30 seconds), matching a showing
      // JEWTDialog titled "Preferences". If none shows, preferences stays null and the click below
      // fails the test.
      for (int i = 0; dialog == null && i < 600; i++)
      {
        Thread.sleep(50);
        for (Window w : Window.getWindows())
          if (w instanceof JEWTDialog && w.isShowing() && "Preferences".equals(((JEWTDialog)w).getTitle()))
            dialog = (JEWTDialog)w;
      }
      final JEWTDialog preferences = dialog;
      // invokeAndWait makes sure Cancel has been clicked before finally removes the handler.
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          preferences.getButton(JEWTDialog.BUTTON_CANCEL).doClick();
        }
      });
    }
    finally
    {
      // Removing the handler and closing prefs in finally also happens when finding or cancelling
      // the dialog fails.
      log.removeHandler(statements);
      Connections.getInstance().closeConnection("prefs");
    }
    // Comparing the printed list shows any statements that were sent in the failure message.
    assertEquals("[]", sent.toString());
  }
}
