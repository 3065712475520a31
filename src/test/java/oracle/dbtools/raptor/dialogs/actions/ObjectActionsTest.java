/*
 * Loads the navigator's XML context-menu actions once, for a connection to a fresh database
 * holding EMP and DEPT, then checks what a table's menu offers and runs some of its items. The
 * prompt dialogs are modal and block handleEvent. So the tests that show dialogs start a separate
 * user thread that finds dialogs by title and presses their buttons while the test thread waits in
 * the controller, and the two threads meet again at user.join(). The tests that show dialogs are
 * skipped when there is no display.
 */
package oracle.dbtools.raptor.dialogs.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.controls.sqldialog.IObjectActionListener;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.controls.sqldialog.SQLPromptPanel;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.log.LogManager;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The context-menu actions of the navigator: the action files shipped in
 * oracle/dbtools/raptor/dialogs/actions/xml, loaded by XMLBasedObjectAction, offer a table its
 * items; a prompted SQL item runs through ObjectActionController on the stand-in database.
 */
public class ObjectActionsTest
{
  /**
   * Connection name used for the registration and in every object URL; the rename listener reports
   * it back.
   */
  private static final String CONN = "actions-test";
  /**
   * Kept so that the rename test can connect directly and check the table's new name.
   */
  private static String s_url;

  @BeforeClass
  public static void createTableAndConnection() throws Exception
  {
    TestConnections.startHost();
    TestConnections.loadNavigator();

    s_url = TestDatabase.get().newUrl();
    Connection conn = TestDatabase.connect(s_url, "SCOTT", "tiger");
    Statement st = conn.createStatement();
    st.execute("CREATE TABLE EMP (EMPNO NUMBER(4) PRIMARY KEY, ENAME VARCHAR2(10))");
    // EMP gets a primary key and one row, DEPT neither; the commit makes the row visible to other
    // sessions before the connection closes.
    st.execute("INSERT INTO EMP VALUES (7839, 'KING')");
    st.execute("CREATE TABLE DEPT (DEPTNO NUMBER(2), LOC VARCHAR2(13))");
    conn.commit();
    conn.close();
    TestConnections.register(CONN, s_url, "SCOTT", "tiger");

    // Reads the action XML files so that getMenu() has items to build menus from.
    XMLBasedObjectAction.getInstance().loadXML();
  }

  private static DBObject table(String name) throws Exception
  {
    return new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, "SCOTT", "TABLE"), name));
  }

  @Test
  public void tableMenuOffersTheShippedActions() throws Exception
  {
    // Top-level items and one level of submenus are flattened into "Submenu/Item" strings, and the
    // TreeSet sorts them so the comparison does not depend on menu order.
    JPopupMenu popup = XMLBasedObjectAction.getInstance().getMenu(table("EMP"));
    Set<String> items = new TreeSet<String>();
    for (Component c : popup.getComponents())
    {
      if (c instanceof JMenu)
      {
        for (Component k : ((JMenu)c).getPopupMenu().getComponents())
        {
          // Each child of a submenu is expected to be a JMenuItem.
          items.add(((JMenu)c).getText() + "/" + ((JMenuItem)k).getText());
          checkClass((JMenuItem)k);
        }
      }
      else
      {
        items.add(((JMenuItem)c).getText());
        checkClass((JMenuItem)c);
      }
    }
    // Plain String order: "Column/..." comes before "Comment..." because 'l' precedes 'm' in the
    // third character.
    assertEquals("[Column/Add..., Column/Drop..., Column/Rename..., Comment..., Count Rows, Create Trigger..., Describe,"
                 + " Drop..., Import Data..., Privileges/Grant..., Privileges/Revoke..., Rename..., Truncate...]",
                 items.toString());
  }

  /** An item run by a class names an AbstractMenuAction of the code. */
  private static void checkClass(JMenuItem item) throws Exception
  {
    // Each item's action carries its ObjectAction under the key "ObjectAction.KEY"; a missing one
    // fails with the item's text as the message.
    ObjectAction oa = (ObjectAction)item.getAction().getValue("ObjectAction.KEY");
    assertNotNull(item.getText(), oa);
    // Items without a class name are not checked further.
    if (oa.getClassName() != null)
    {
      // Loads the named class, which must be an AbstractMenuAction; otherwise the assertion
      // reports the class name.
      assertTrue(oa.getClassName(), AbstractMenuAction.class.isAssignableFrom(Class.forName(oa.getClassName())));
    }
  }

  /** Drop's Cascade Constraints box puts its clause into the SQL only when it is ticked. */
  @Test
  public void dropCascadesOnlyWhenTheBoxIsTicked() throws Exception
  {
    ObjectAction drop = null;
    // Only top-level items are looked at, so a submenu item such as "Column/Drop..." is never
    // taken for the table's Drop.
    for (Component c : XMLBasedObjectAction.getInstance().getMenu(table("EMP")).getComponents())
    {
      if (!(c instanceof JMenu) && "Drop...".equals(((JMenuItem)c).getText()))
      {
        drop = (ObjectAction)((JMenuItem)c).getAction().getValue("ObjectAction.KEY");
      }
    }
    // Builds the prompt panel directly, without a dialog, from the action, the connection name and
    // an empty map.
    SQLPromptPanel prompts = new SQLPromptPanel(drop, CONN, new HashMap<String, Object>());
    // The second prompt is the Cascade Constraints box.
    JCheckBox cascade = (JCheckBox)prompts.getTextValues().get(1);
    assertFalse(cascade.isSelected());
    // An unticked box yields the empty string, and ticking it yields the clause text.
    assertEquals("", prompts.getValues().get(1));
    cascade.setSelected(true);
    assertEquals("cascade constraints", prompts.getValues().get(1));
  }

  /**
   * The timeout ends the test if a dialog never appears and the user thread keeps polling.
   */
  @Test(timeout = 60000)
  public void renameRefusesAnEmptyNameThenRenamesTheTable() throws Exception
  {
    // The dialogs must really show, which a headless JVM cannot do.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    DBObject emp = table("EMP");
    IdeAction rename = null;
    for (Component c : XMLBasedObjectAction.getInstance().getMenu(emp).getComponents())
    {
      if (!(c instanceof JMenu) && "Rename...".equals(((JMenuItem)c).getText()))
      {
        rename = (IdeAction)((JMenuItem)c).getAction();
      }
    }
    // Filled only by removedFromParent; the other three callbacks do nothing.
    final List<String> told = new ArrayList<String>();
    IObjectActionListener listener = new IObjectActionListener()
    {
      public void notify(String conn, ObjectAction a, Map<String, Object> b, List<String> v, DBObject o)
      {
      }

      public void reload(String conn, ObjectAction a, Map<String, Object> b, List<String> v, DBObject o)
      {
      }

      public void reloadParent(String conn, ObjectAction a, Map<String, Object> b, List<String> v, DBObject o)
      {
      }

      public void removedFromParent(String conn, ObjectAction a, Map<String, Object> b, List<String> v, DBObject o)
      {
        told.add(conn + ":" + o.getObjectName() + "->" + v);
      }
    };
    ObjectActionController.addListener(listener);
    final List<String> seen = new ArrayList<String>();
    Thread user = new Thread()
    {
      public void run()
      {
        try
        {
          Dialog prompts = dialog("Rename...");
          // Apply with an empty name should bring up an Error dialog and leave the prompt open, so
          // the same prompt is used again after OK.
          click(prompts, "Apply"); // the name is empty
          Dialog error = dialog("Error");
          seen.add(text(error));
          click(error, "OK");
          // The first showing text field of the prompt takes the new name.
          setText(find(prompts, JTextField.class), "emp_old");
          click(prompts, "Apply");
          // The confirmation is titled "Rename", without the dots in the prompt's title.
          Dialog done = dialog("Rename");
          seen.add(text(done));
          click(done, "OK");
        }
        catch (Exception e)
        {
          // Any failure, including a dialog that is never found, is recorded rather than thrown,
          // and then fails the size and content checks below.
          seen.add(e.toString());
        }
      }
    };
    user.start();
    Context context = new Context();
    // The controller takes the target object from this context property.
    context.setProperty("ObjectAction.DBOBJECT", emp);
    try
    {
      // Returns once the action is handled and its dialogs are closed by the user thread.
      assertTrue(ObjectActionController.getInstance().handleEvent(rename, context));
      user.join();
      // the prompt dialog closes before the confirmation: wait until the controller is done
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
        }
      });
    }
    finally
    {
      // Removed in finally so that the listener does not stay registered for other tests when an
      // assertion fails.
      ObjectActionController.removeListener(listener);
    }

    // Exactly the error text and the confirmation text; a recorded exception would add or replace
    // an entry.
    assertEquals(2, seen.size());
    assertTrue(seen.get(0), seen.get(0).contains("New Table Name is required."));
    assertTrue(seen.get(1), seen.get(1).contains("Table EMP has been renamed to emp_old."));
    // The listener is told the old object name together with the entered values, here [emp_old].
    assertEquals("[" + CONN + ":EMP->[emp_old]]", told.toString());
    Connection conn = TestDatabase.connect(s_url, "SCOTT", "tiger");
    // The typed lower-case name is stored as EMP_OLD, and exactly one table starting with EMP must
    // remain, so EMP itself is gone.
    ResultSet rs = conn.createStatement().executeQuery("SELECT TABLE_NAME FROM USER_TABLES WHERE TABLE_NAME LIKE 'EMP%'");
    assertTrue(rs.next());
    assertEquals("EMP_OLD", rs.getString(1));
    assertFalse(rs.next());
    conn.close();
  }

  /** An item of sql type "script" runs its SQL, with the object put in, through the script runner. */
  @Test(timeout = 60000)
  public void describeRunsAsAScriptOnTheTable() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    DBObject dept = table("DEPT");
    IdeAction describe = null;
    // Every top-level component is cast to JMenuItem here; JMenu extends JMenuItem, so submenus
    // pass the cast.
    for (Component c : XMLBasedObjectAction.getInstance().getMenu(dept).getComponents())
    {
      if ("Describe".equals(((JMenuItem)c).getText()))
      {
        describe = (IdeAction)((JMenuItem)c).getAction();
      }
    }
    final List<String> seen = new ArrayList<String>();
    Thread user = new Thread()
    {
      public void run()
      {
        try
        {
          click(dialog("Describe"), "Apply");
          // The success dialog's title ends with a space, and the title match is exact.
          Dialog done = dialog("Success ");
          seen.add(text(done));
          click(done, "OK");
        }
        catch (Exception e)
        {
          seen.add(e.toString());
        }
      }
    };
    user.start();
    Context context = new Context();
    context.setProperty("ObjectAction.DBOBJECT", dept);
    // Cleared first so that the log check sees only this run's describe output.
    LogManager.getLogManager().getMsgPage().clearAll();
    assertTrue(ObjectActionController.getInstance().handleEvent(describe, context));
    user.join();

    assertTrue(seen.toString(), seen.get(0).contains("Describe Succeeded"));
    String log = LogManager.getLogManager().getMsgPage().getText();
    // (?s) lets "." span lines; the column names and types must appear in table order in the log.
    assertTrue(log, log.matches("(?s).*DEPTNO.*NUMBER.*LOC.*VARCHAR2.*"));
  }

  // ---- the user's hands: find a shown dialog by title, its buttons and fields ----

  private static Dialog dialog(final String title) throws Exception
  {
    // Polls up to 200 times, 100 ms apart, about 20 seconds, before failing.
    for (int i = 0; i < 200; i++)
    {
      final Dialog[] found = new Dialog[1];
      // The windows are scanned on the event thread; if several dialogs match, the last one found
      // wins.
      SwingUtilities.invokeAndWait(new Runnable()
      {
        public void run()
        {
          for (Window w : Window.getWindows())
          {
            if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog)w).getTitle()))
            {
              found[0] = (Dialog)w;
            }
          }
        }
      });
      if (found[0] != null)
      {
        return found[0];
      }
      Thread.sleep(100);
    }
    throw new AssertionError("no dialog " + title);
  }

  /**
   * Depth-first search for the first showing component of the given type, or null.
   */
  private static <T extends Component> T find(Container c, Class<T> type)
  {
    for (Component k : c.getComponents())
    {
      if (type.isInstance(k) && k.isShowing())
      {
        return type.cast(k);
      }
      if (k instanceof Container)
      {
        T t = find((Container)k, type);
        if (t != null)
        {
          return t;
        }
      }
    }
    return null;
  }

  /**
   * Depth-first search for the first button whose text equals the given text exactly, or null.
   */
  private static AbstractButton button(Container c, String text)
  {
    for (Component k : c.getComponents())
    {
      if (k instanceof AbstractButton && text.equals(((AbstractButton)k).getText()))
      {
        return (AbstractButton)k;
      }
      if (k instanceof Container)
      {
        AbstractButton b = button((Container)k, text);
        if (b != null)
        {
          return b;
        }
      }
    }
    return null;
  }

  private static void click(Container c, String text) throws Exception
  {
    final AbstractButton b = button(c, text);
    assertNotNull(text, b);
    // invokeLater rather than invokeAndWait: a click that opens a modal dialog would keep the
    // event-thread call from returning until that dialog closes, and the user thread must go on to
    // handle it.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        b.doClick();
      }
    });
  }

  private static void setText(final JTextComponent field, final String text) throws Exception
  {
    // Waits so that the text is in place before Apply is clicked.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        field.setText(text);
      }
    });
  }

  /** The texts the dialog shows. */
  private static String text(Container c)
  {
    // Collects label and text-component texts depth first, one per line; a dialog without any
    // gives an empty string.
    StringBuilder sb = new StringBuilder();
    for (Component k : c.getComponents())
    {
      if (k instanceof JLabel)
      {
        sb.append(((JLabel)k).getText()).append('\n');
      }
      else if (k instanceof JTextComponent)
      {
        sb.append(((JTextComponent)k).getText()).append('\n');
      }
      // JLabel and text components are containers too, so their children are searched after their
      // own text.
      if (k instanceof Container)
      {
        sb.append(text((Container)k));
      }
    }
    return sb.toString();
  }
}
