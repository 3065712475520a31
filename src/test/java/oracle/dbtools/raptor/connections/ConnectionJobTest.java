/*
 * Drives one connection end to end through the New Connection dialog's classes, against a database
 * made by TestDatabase. host() runs once before either test: it registers the Oracle navigator
 * type, points the shared ConnectionManager at a RaptorConnectionStore over an XML file in a temp
 * folder, and loads the connection types. oracleTab() fills the Oracle panel and a descriptor the
 * way the dialog does. The first test saves the connection, opens and initialises it, closes it,
 * reloads it and deletes it. The second checks that Test Connection refuses a wrong password and
 * an empty one.
 */
package oracle.dbtools.raptor.connections;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.InitializeConnectionListener;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.conntypes.OracleConnectionType;
import oracle.dbtools.raptor.dialogs.conn.RaptorConnectionStore;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.ide.config.ClientSetting;
import oracle.jdbc.standin.TestDatabase;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The connection job through the classes the New Connection dialog uses: the Oracle tab
 * (OracleConnectionPanel, from the navigator descriptor's connection type) fills the descriptor
 * in Basic mode, Save registers it in the connection manager, whose store (RaptorConnectionStore
 * over the host's XML store) writes it without the password when Save Password is off;
 * Connections opens it (RaptorConnectionTypes.properties: RaptorConnectionFactory), the open
 * initialisation applies autocommit, NLS and login.sql; Disconnect closes it; a restart lists it.
 */
public class ConnectionJobTest
{
  /**
   * JDBC URL of a fresh database made once for the class; its text after the last colon is typed
   * into the SID field, and the panel must build this exact URL back.
   */
  private static String s_url;
  /**
   * Temporary folder holding both the connection store file and login.sql; every store() call uses
   * the same file, so a reloaded manager reads what the shared one wrote.
   */
  private static File s_dir;

  @BeforeClass
  public static void host() throws Exception
  {
    s_dir = Files.createTempDirectory("conn-job").toFile();
    s_url = TestDatabase.get().newUrl();
    // as RaptorDBAddin.initialize and the navigator hook of extension.xml do
    ClientSetting setting = ClientSetting.findOrCreate("oracle.sqldeveloper");
    // Only puts in a DBConfig when none is there, so settings already made in the same JVM are
    // kept.
    if (setting.getData(DBConfig.KEY) == null)
      setting.putData(DBConfig.KEY, new DBConfig());
    // Registers the navigator descriptor shipped as a resource unless an Oracle connection type is
    // already known, so repeated setups in one JVM do not register it twice.
    if (NavigatorHook.getConnectionType("Oracle") == null)
      NavigatorHook.registerDescriptor(ConnectionJobTest.class.getResource("/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml").toString());
    ConnectionManager cm = ConnectionManager.getInstance();
    // Replaces the shared manager's store with one on the temp file, so what the tests save lands
    // in s_dir.
    cm.setConnectionStore(store());
    cm.setConnectionTypesProperties("/oracle/dbtools/raptor/conntypes/RaptorConnectionTypes.properties");
    // Checks that the loaded properties map the JDBC type to the Oracle connection type that the
    // open step goes through.
    assertTrue(cm.getConnectionType("JDBC") instanceof OracleConnectionType);
  }

  /**
   * Builds a new store over the same file on each call; a new instance reads only what was written
   * to disk, which is how the test stands for a restart.
   */
  private static RaptorConnectionStore store()
  {
    return new RaptorConnectionStore(new DefaultConnectionStore(new File(s_dir, "IDEConnections.xml").getPath(), true));
  }

  /** The Oracle tab in Basic mode with the test database's port and SID, and the dialog's common fields. */
  private static OracleConnectionPanel oracleTab(String name, String user, String password, boolean savePassword)
    throws Exception
  {
    // Fails early if the setup gave the registry no Oracle tab.
    assertTrue(ConnectionTypeRegistry.getTabNames().contains("Oracle"));
    OracleConnectionPanel panel = (OracleConnectionPanel)ConnectionTypeRegistry.getPanelFor("Oracle");
    // The Basic sub-panel lies somewhere in the tab's component tree, so it is found by search
    // rather than through a field.
    BasicPanel basic = find(panel);
    // Basic mode starts with localhost as the host, which is why only the port and the SID are
    // typed.
    assertEquals("localhost", basic.tfdHost.getText());
    basic.tfdPort.setText(String.valueOf(TestDatabase.get().getPort()));
    // Takes everything after the last colon of the URL as the SID; for example, a URL ending in
    // ":1521:XE" gives "XE".
    basic.tfdSid.setText(s_url.substring(s_url.lastIndexOf(':') + 1));
    // as ConnectionDialog.processButtons does
    ConnectionDescriptor cd = new ConnectionDescriptor();
    cd.put("ConnectionName", name);
    cd.put("user", user);
    cd.put("password", password);
    cd.put("DeployPassword", "false");
    cd.put("SavePassword", Boolean.toString(savePassword));
    // Hands over the fields the dialog itself owns; the URL built from host, port and SID is
    // checked later on the descriptor the panel returns.
    panel.setConnectionDescriptor(cd);
    return panel;
  }

  /**
   * Depth-first search of the component tree that returns the first BasicPanel found, or null when
   * there is none.
   */
  private static BasicPanel find(Container c)
  {
    for (Component k : c.getComponents())
    {
      // A BasicPanel is returned as it is, any other container is searched recursively, and a
      // plain component yields null so the loop goes on.
      BasicPanel b = k instanceof BasicPanel ? (BasicPanel)k : k instanceof Container ? find((Container)k) : null;
      if (b != null)
        return b;
    }
    return null;
  }

  @Test
  public void newConnectionIsSavedWithoutPasswordOpenedClosedAndListedAfterARestart() throws Exception
  {
    // Save Password is off, so the password must stay out of the store file; this is checked after
    // Disconnect.
    ConnectionDescriptor cd = oracleTab("scott-job", "scott", "tiger", false).getConnectionDescriptor();
    // localhost, the database's port and the SID must rebuild exactly the URL the database was
    // created with.
    assertEquals(s_url, cd.getURL());
    ConnectionDialog.registerConnection(cd); // Save

    // The current default path and date format are read first so that the finally block can put
    // them back.
    DBConfig config = DBConfig.getInstance();
    String path = config.getString(DBConfig.DEFAULTPATH);
    String dateFormat = config.getString(DBConfig.NLS_DATE_FORM);
    // login.sql creates a table, so the later query on that table shows that the script ran.
    FileWriter login = new FileWriter(new File(s_dir, "login.sql"));
    login.write("create table login_ran (x number);\n");
    login.close();
    // Points the default path at s_dir so that the open initialisation picks up this login.sql.
    config.setParameter(DBConfig.DEFAULTPATH, s_dir.getPath());
    config.setParameter(DBConfig.NLS_DATE_FORM, "DD.MM.YYYY");
    Connection conn;
    try
    {
      conn = Connections.getInstance().getConnection("scott-job");
      // what the listener RaptorDBAddin registers runs on the opened connection
      new InitializeConnectionListener().initConnection(new ConnectionEvent(0, "scott-job"));
    }
    finally
    {
      // Restored even when opening fails, because DBConfig is shared with other tests.
      config.setParameter(DBConfig.DEFAULTPATH, path);
      config.setParameter(DBConfig.NLS_DATE_FORM, dateFormat);
    }
    // count(*) fails if login_ran does not exist, so this one query checks both the login user and
    // that login.sql ran.
    ResultSet rs = conn.createStatement().executeQuery("select user, count(*) from login_ran");
    rs.next();
    assertEquals("SCOTT", rs.getString(1));
    assertFalse(conn.getAutoCommit());
    assertEquals("DD.MM.YYYY", NLSUtils.getNLSMap(conn).get("NLS_DATE_FORMAT"));

    // Filled by the listener below; it is final so the anonymous class can add to it.
    final List<String> closed = new ArrayList<String>();
    Connections.getInstance().addConnectionListener(new AbstractConnectionListener()
    {
      public void connectionClosed(ConnectionEvent event)
      {
        closed.add(event.getConnectionName());
      }
    });
    Connections.getInstance().closeConnection("scott-job"); // Disconnect
    // Waits until the event thread has run everything queued before this empty task, so a close
    // notification posted there is seen by the checks below.
    SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });
    assertTrue(conn.isClosed());
    assertTrue(closed.contains("scott-job"));

    // Reads the raw store file as UTF-8 and requires that the password text appears nowhere in it.
    assertFalse(new String(Files.readAllBytes(new File(s_dir, "IDEConnections.xml").toPath()), "UTF-8").contains("tiger"));
    // Acts as the manager after a restart: given a new store on the same file, it reads the
    // connection back from disk.
    ConnectionManager restarted = ConnectionManager.getPrivateInstance();
    restarted.setConnectionStore(store());
    ConnectionDescriptor stored = restarted.getConnectionDescriptor("scott-job");
    assertEquals(s_url, stored.getURL());
    assertEquals("scott", stored.getUsername());
    // With Save Password off, the reloaded descriptor has no password, and the flag is persisted
    // as "false".
    assertNull(stored.getPassword());
    assertEquals("false", stored.getProperty(RaptorConnectionStore.PASSWORD_SAVE_KEY));

    // Deletes through the shared manager; the restarted one then gets a new store on the file, so
    // the check sees the entry gone from disk.
    ConnectionManager.getInstance().removeConnectionDescriptor("scott-job"); // Delete
    restarted.setConnectionStore(store());
    assertFalse(restarted.connectionDescriptorExists("scott-job"));
  }

  @Test
  public void testRefusesAWrongOrMissingPassword() throws Exception
  {
    // A direct login with the right password first shows that the user exists, so the refusals
    // below come from the password alone.
    TestDatabase.connect(s_url, "scott", "tiger").close();
    try
    {
      OracleConnectionPanel panel = oracleTab("wrong", "scott", "nottiger", true);
      panel.testConnection(panel.getConnectionDescriptor());
      // Reached only if testConnection returns normally, which counts as a failure here.
      fail();
    }
    catch (CMException e)
    {
      // A wrong password must surface as a CMException whose message carries this database error
      // code.
      assertTrue(e.getMessage(), e.getMessage().contains("ORA-01017"));
    }
    try
    {
      // An empty password is expected to be refused with the manager's own message rather than a
      // database error.
      OracleConnectionPanel panel = oracleTab("none", "scott", "", true);
      panel.testConnection(panel.getConnectionDescriptor());
      fail();
    }
    catch (CMException e)
    {
      // Compares against the bundle's text rather than a literal, so the check holds in whatever
      // locale the bundle resolves to.
      assertEquals(ResourceBundle.getBundle("oracle.jdeveloper.cm.ConnectionRtBundle").getString("ERROR_NULL_USER_PWD"), e.getMessage());
    }
  }
}
