/*
 * Checks whether the New... item in a navigator folder's context menu is enabled, for two saved
 * connections to one new database: SYSTEM, and DEMO, a user given CONNECT and RESOURCE in a single
 * GRANT. newItemEnabled selects the folder for a connection, schema and type in a new Context,
 * shows the menu through the navigator controller's listener, and reads the item bound to
 * ACTION_NEWOBJECT.
 */
package oracle.dbtools.raptor.navigator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.sql.Connection;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.dialogs.user.UserObject;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.model.Element;
import oracle.ideimpl.db.ora.OracleDBEditorFactory;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A folder's New <type>... item in the navigator: enabled when the connected user may create that
 * type in the folder's schema, its own through the privileges of its roles, another's as an admin.
 */
public class NewObjectItemTest
{
  /**
   * Stays open for the whole class; UserObject reads DEMO's roles through it.
   */
  private static Connection s_admin;

  @BeforeClass
  public static void adminAndUser() throws Exception
  {
    TestConnections.startHost();
    TestConnections.loadNavigator();
    OracleDBEditorFactory.register();
    String url = TestDatabase.get().newUrl();
    s_admin = TestDatabase.connect(url, "SYSTEM", "manager");
    s_admin.createStatement().execute("CREATE USER DEMO IDENTIFIED BY demo");
    // Both roles are granted in one statement, and the first test checks that each is reported as
    // granted.
    s_admin.createStatement().execute("GRANT CONNECT, RESOURCE TO DEMO");
    TestConnections.register("new-admin", url, "SYSTEM", "manager");
    TestConnections.register("new-demo", url, "DEMO", "demo");
  }

  @Test
  public void userGrantedConnectAndResourceInOneStatementCreatesTablesAndViews() throws Exception
  {
    UserObject demo = new UserObject(s_admin, "DEMO");
    assertTrue(demo.getRoles().get("CONNECT").isGranted());
    assertTrue(demo.getRoles().get("RESOURCE").isGranted());
    assertTrue(newItemEnabled("new-demo", "DEMO", "TABLE"));
    assertTrue(newItemEnabled("new-demo", "DEMO", "VIEW"));
  }

  @Test
  public void onlyTheAdminCreatesTablesInAnotherSchema() throws Exception
  {
    assertTrue(newItemEnabled("new-admin", "DEMO", "TABLE"));
    // DEMO holds only CONNECT and RESOURCE, so SYSTEM's Tables folder must show the item disabled
    // for it.
    assertFalse(newItemEnabled("new-demo", "SYSTEM", "TABLE"));
  }

  /** Whether the context menu of the schema's folder of that type shows its New... item enabled. */
  private static boolean newItemEnabled(String conn, String schema, String type)
  {
    Context context = new Context();
    context.setSelection(new Element[] {
      DatabaseNavigatorElementFactory.getTypeFolder(DBURLFormatHelper.getURL("sqldev.nav", conn, null, schema, type), null) });
    // The view gives the menu the folder as shown in a navigator window.
    context.setView(new NavWindow(context, "test", "test")); // a navigator showing the folder
    ContextMenu menu = new ContextMenu();
    menu.addContextMenuListener(DatabaseNavigatorController.getContextMenuListener());
    menu.show(context);
    for (Component c : menu.getGUI(false).getComponents())
      if (c instanceof JMenuItem && ((JMenuItem)c).getAction() == DatabaseNavigatorController.ACTION_NEWOBJECT)
        return c.isEnabled();
    // A missing item fails the test rather than counting as disabled.
    throw new AssertionError("no New item on " + schema + "." + type);
  }
}
