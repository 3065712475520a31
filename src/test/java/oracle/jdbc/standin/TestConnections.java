package oracle.jdbc.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.config.ClientSetting;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;

/**
 * What the program does before a connection job, for tests that go through its connection
 * manager: the addin's start, the navigator hook of extension.xml, and named connections to a
 * test database (see TestDatabase) as the connection dialog saves them.
 */
public final class TestConnections
{
  private TestConnections()
  {
  }

  /**
   * As RaptorDBAddin.initialize does: a new settings folder (returned), the DBConfig preferences
   * (unless there are some already) and the connection types of the host's ConnectionManager.
   */
  public static File startHost() throws IOException
  {
    // The property is JVM-wide, so a later call points the host at its own new folder. This method
    // never deletes the folder.
    File dir = Files.createTempDirectory("ide").toFile();
    System.setProperty("ide.system.dir", dir.getPath());
    // Only when none exist, so a second call in the same JVM keeps the first preferences.
    if (DBConfig.getInstance() == null)
      ClientSetting.findOrCreate("oracle.sqldeveloper").putData(DBConfig.KEY, new DBConfig());
    ConnectionManager.getInstance().setConnectionTypesProperties("/oracle/dbtools/raptor/conntypes/RaptorConnectionTypes.properties");
    return dir;
  }

  /** As the navigator hook of extension.xml does: the Oracle connection type of OracleNavigator.xml (once per JVM). */
  public static void loadNavigator()
  {
    // The guard makes a second call a no-op. If the resource is not on the class path, getResource
    // gives null and toString throws NullPointerException.
    if (NavigatorHook.getConnectionType("Oracle") == null)
      NavigatorHook.registerDescriptor(TestConnections.class.getResource("/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml").toString());
  }

  /** Saves a connection of that name to the database at url, as the connection dialog does (thin driver). */
  public static void register(String name, String url, String user, String password) throws IOException
  {
    ConnectionDescriptor cd = new ConnectionDescriptor();
    cd.put("ConnectionType", "JDBC");
    cd.put("JdbcDriver", "oracle.jdbc.driver.OracleDriver");
    cd.put("ORACLE_JDBC_TYPE", "thin");
    cd.put("user", user);
    cd.put("password", password);
    cd.put("URL", url);
    ConnectionManager.getInstance().putConnectionDescriptor(name, cd);
  }

  /** A new test database whose first user (its admin) is this one, saved as the named connection and opened (see open). */
  public static Connection openNew(String name, String user, String password) throws Exception
  {
    String url = TestDatabase.get().newUrl();
    // Connecting once and closing makes this user the new database's admin before the program's
    // own connection.
    TestDatabase.connect(url, user, password).close();
    register(name, url, user, password);
    return open(name);
  }

  /**
   * Opens the named connection as the program does, and waits for what its connection listeners do
   * on opening (later, on the event thread; the InitConnection thread that applies the NLS
   * preferences), so that session settings the test makes afterwards stay.
   */
  public static Connection open(String name) throws Exception
  {
    Connection conn = Connections.getInstance().getConnection(name);
    awaitOpened();
    return conn;
  }

  /**
   * Waits for what the connection listeners do on a connection's opening (see open), so that
   * closing it afterwards doesn't race their use of it.
   */
  public static void awaitOpened() throws Exception
  {
    // invokeAndWait returns only after every event queued before this empty one has run. That
    // includes the listeners' later work.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
      }
    });
    // Each InitConnection thread is joined for at most 60 seconds, and a timeout returns without
    // error. A thread not yet started is not in this set and is not waited for.
    for (Thread t : Thread.getAllStackTraces().keySet())
      if ("InitConnection".equals(t.getName()))
        t.join(60000);
  }
}
