/*
 * Drives a saved connection whose password was not stored through two paths: a Connect on the
 * event thread answered by a second thread acting as the user, and a tree expand whose prompter
 * cancels on every call. savedWithoutPassword makes a new database and registers the connection
 * with an empty password, so connecting goes through the prompter set on the Connections
 * singleton. tearDown clears that prompter after each test. find walks a Swing container tree to
 * reach the prompt's password field.
 */
package oracle.dbtools.raptor.navigator;

import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.Connection;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.dialogs.conn.ConnectionPrompt;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;
import oracle.jdeveloper.cm.ConnectInfoPrompter;
import oracle.jdeveloper.cm.ConnectionCanceledException;
import oracle.jdeveloper.cm.ConnectionDescriptor;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * A connection saved without its password: Connect (on the event thread) asks for it in a prompt
 * that takes it; an expand whose prompt was cancelled leaves the node expandable and asks again.
 */
public class ConnectionPromptTest
{
  @After
  public void tearDown()
  {
    // The prompter lives on the shared Connections instance, so resetting it to null keeps one
    // test's prompter from answering another test's connects.
    Connections.getInstance().setPrompter(null);
  }

  /** A saved connection of a new test database whose password is not saved. */
  private static DatabaseConnection savedWithoutPassword(String name) throws Exception
  {
    TestConnections.startHost();
    String url = TestDatabase.get().newUrl();
    // The direct connect with the real password checks that the new database accepts scott/tiger
    // before the connection is saved with an empty password in its place.
    TestDatabase.connect(url, "scott", "tiger").close();
    TestConnections.register(name, url, "scott", "");
    return new DatabaseConnection(name);
  }

  @Test
  public void connectTakesThePasswordFromThePrompt() throws Exception
  {
    // The prompt is a real dialog, so the test is skipped where there is no display.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    final DatabaseConnection node = savedWithoutPassword("prompted");
    Connections.getInstance().setPrompter(new ConnectionPrompt()); // as the navigator does
    final String[] progressOverPrompt = new String[1];
    // Acts as the user from outside the event thread, which is running getConnection while the
    // modal prompt is up. It polls every 50 ms, 600 times (30 s at most), for a showing JEWTDialog
    // that holds a password field.
    Thread user = new Thread()
    {
      public void run()
      {
        try
        {
          JEWTDialog prompt = null;
          for (int i = 0; prompt == null && i < 600; i++)
          {
            Thread.sleep(50);
            for (Window w : Window.getWindows())
              if (w instanceof JEWTDialog && w.isShowing() && find(w, JPasswordField.class) != null)
                prompt = (JEWTDialog)w;
          }
          // The second's wait gives any progress dialog time to appear over the prompt. A showing
          // dialog titled "Connecting to..." is recorded, and the assert after Connect then fails.
          Thread.sleep(1000); // the user types a while
          for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && String.valueOf(((Dialog)w).getTitle()).startsWith("Connecting to"))
              progressOverPrompt[0] = ((Dialog)w).getTitle();
          final JEWTDialog dialog = prompt;
          // The password is typed and OK is clicked on the event thread, as Swing requires for
          // changes to components.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              find(dialog, JPasswordField.class).setText("tiger");
              dialog.getButton(JEWTDialog.BUTTON_OK).doClick();
            }
          });
        }
        catch (InterruptedException e)
        {
        }
      }
    };
    user.start();
    final Connection[] conn = new Connection[1];
    // getConnection runs on the event thread, as a Connect from the menu would. invokeAndWait
    // returns only once the prompt has been answered, and an exception from the connect fails the
    // test through the wrapping RuntimeException.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        try
        {
          conn[0] = node.getConnection(); // Connect
        }
        catch (Exception e)
        {
          throw new RuntimeException(e);
        }
      }
    });
    assertNull("a modal progress dialog over the prompt", progressOverPrompt[0]);
    assertFalse(conn[0].isClosed());
    // Waits for the opening to finish before the connection is closed by its saved name.
    TestConnections.awaitOpened();
    Connections.getInstance().closeConnection("prompted");
  }

  /**
   * Depth-first search for the first component of the type. A component that matches is returned
   * without looking into its children, and null means none was found.
   */
  private static <T> T find(java.awt.Container c, Class<T> type)
  {
    for (java.awt.Component k : c.getComponents())
    {
      Object f = type.isInstance(k) ? k : k instanceof java.awt.Container ? find((java.awt.Container)k, type) : null;
      if (f != null)
        return type.cast(f);
    }
    return null;
  }

  @Test
  public void expandAsksAgainAfterACancelledPrompt() throws Exception
  {
    DatabaseConnection node = savedWithoutPassword("cancelled");
    final int[] asked = new int[1];
    // Counts each call and cancels it, as a user pressing Cancel would.
    Connections.getInstance().setPrompter(new ConnectInfoPrompter()
    {
      public void promptUser(ConnectionDescriptor cd) throws ConnectionCanceledException
      {
        asked[0]++;
        throw new ConnectionCanceledException();
      }
    });
    // A manager with no action and no window is enough for the TreeExplorer. The filter
    // registration below is what lets a DatabaseConnection node expand.
    NavigatorManager manager = new NavigatorManager()
    {
      protected IdeAction createShowNavigatorAction()
      {
        return null;
      }

      protected NavigatorWindow createNavigatorWindow()
      {
        return null;
      }
    };
    manager.registerFilter(DatabaseConnection.class, ConnectionFilter.class, null); // as BaseNavigatorManager does
    final TreeExplorer tree = new TreeExplorer(node, manager);
    // Two rounds, so asked goes to 1 and then 2. The second expand must prompt again, and after
    // each cancelled prompt the root must still not be a leaf.
    for (int i = 1; i <= 2; i++)
    {
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          tree.expand(tree.getRoot(), false);
        }
      });
      // Expanding hands the load to threads named "Navigator loader". Joining them (up to 60 s
      // each) and then flushing the event queue lets their result reach the tree before the
      // asserts.
      for (Thread t : Thread.getAllStackTraces().keySet())
        if (t.getName().startsWith("Navigator loader"))
          t.join(60000);
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
        }
      });
      assertEquals(i, asked[0]);
      assertFalse(((TreeNode)tree.getRoot()).isLeaf());
    }
  }
}
