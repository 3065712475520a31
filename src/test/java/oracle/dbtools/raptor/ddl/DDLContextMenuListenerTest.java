/*
 * Runs Export DDL > Save to File on two selected sequences and reads the file name the chooser
 * suggests. handleEvent blocks while its modal chooser is open, so it runs on its own thread.
 * Meanwhile the test thread polls for the shown chooser, reads its selected file, cancels it on
 * the event thread and then joins the other thread.
 */
package oracle.dbtools.raptor.ddl;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.sql.Connection;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.model.Element;
import oracle.jdbc.standin.TestConnections;

import org.junit.Test;

/**
 * Export DDL > Save to File from the navigator: the chooser opens in the home folder on a name for
 * the selection, MULTIPLE_ and the type for several objects.
 */
public class DDLContextMenuListenerTest
{
  @Test
  public void saveToFileNamesSeveralObjectsByTheirType() throws Exception
  {
    TestConnections.startHost();
    TestConnections.loadNavigator();
    Connection conn = TestConnections.openNew("ddl-file", "SCOTT", "tiger");
    conn.createStatement().execute("CREATE SEQUENCE EMP_SEQ");
    conn.createStatement().execute("CREATE SEQUENCE DEPT_SEQ");
    // URL of SCOTT's SEQUENCE folder on this connection; each selected object's URL is built on
    // top of it.
    URL folder = DBURLFormatHelper.getURL("sqldev.nav", "ddl-file", null, "SCOTT", "SEQUENCE");
    final Context context = new Context();
    // Two objects of the same type make a multiple selection, for which the expected name is
    // MULTIPLE_ followed by the type.
    context.setSelection(new Element[] { DatabaseNavigatorElementFactory.getObjectNode(DBURLFormatHelper.getURL(folder, "EMP_SEQ")),
                                         DatabaseNavigatorElementFactory.getObjectNode(DBURLFormatHelper.getURL(folder, "DEPT_SEQ")) });
    Thread user = new Thread()
    {
      public void run()
      {
        new DDLContextMenuListener().handleEvent(DDLContextMenuListener.DDL_TO_FILE, context);
      }
    };
    user.start();
    final JFileChooser chooser = chooser();
    File chosen = chooser.getSelectedFile();
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        // Cancelling lets handleEvent return so that user.join() does not hang; it runs on the
        // event thread as Swing requires.
        chooser.cancelSelection();
      }
    });
    user.join();
    assertEquals(new File(System.getProperty("user.home"), "MULTIPLE_SEQUENCE.sql"), chosen);
  }

  /** The file chooser once it shows. */
  private static JFileChooser chooser() throws Exception
  {
    // Polls up to 200 times with 50 ms pauses, about 10 seconds, before failing.
    for (int i = 0; i < 200; i++)
    {
      for (Window w : Window.getWindows())
      {
        if (w.isShowing() && w instanceof javax.swing.RootPaneContainer)
        {
          Container pane = ((javax.swing.RootPaneContainer)w).getContentPane();
          // A window counts only when its content pane's first child is a JFileChooser.
          if (pane.getComponentCount() > 0 && pane.getComponent(0) instanceof JFileChooser)
            return (JFileChooser)pane.getComponent(0);
        }
      }
      Thread.sleep(50);
    }
    throw new AssertionError("no file chooser");
  }
}
