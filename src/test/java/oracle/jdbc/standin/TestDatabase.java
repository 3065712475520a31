package oracle.jdbc.standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

import org.h2.tools.DeleteDbFiles;
import org.h2.tools.Server;

/**
 * The stand-in database for tests: one H2 TCP server per test JVM, on a free port, with its data
 * in a temporary folder removed at exit. Each newUrl() names a new database (SID), so tests do not
 * see each other's objects; the first user that connects to it becomes its admin.
 */
public final class TestDatabase
{
  private static TestDatabase instance;
  /**
   * Counts across the JVM, so the first URL ends in ":T1", the next ":T2", and none repeats.
   */
  private static final AtomicInteger databases = new AtomicInteger();

  private final Server server;

  private TestDatabase(Server server)
  {
    this.server = server;
  }

  /** The running test database server (started on first use). */
  public static synchronized TestDatabase get() throws SQLException, IOException
  {
    if (instance == null)
    {
      final File dir = Files.createTempDirectory("standin-db").toFile();
      final Server server = DatabaseServer.start(0, dir);
      // The hook stops the server before deleting, so its files are closed. H2's DeleteDbFiles
      // with a null name removes every database in the folder. The folder's delete succeeds only
      // once it is empty.
      Runtime.getRuntime().addShutdownHook(new Thread()
      {
        public void run()
        {
          server.stop();
          DeleteDbFiles.execute(dir.getAbsolutePath(), null, true);
          dir.delete();
        }
      });
      instance = new TestDatabase(server);
    }
    return instance;
  }

  public int getPort()
  {
    return server.getPort();
  }

  /** An Oracle thin URL of a database no test has used yet. */
  public String newUrl()
  {
    return "jdbc:oracle:thin:@localhost:" + getPort() + ":T" + databases.incrementAndGet();
  }

  /** A connection through the stand-in Oracle driver. */
  public static Connection connect(String url, String user, String password) throws SQLException
  {
    try
    {
      // Loading the driver class registers it with DriverManager. A missing class is rethrown as
      // SQLException, so callers handle one exception type.
      Class.forName("oracle.jdbc.driver.OracleDriver");
    }
    catch (ClassNotFoundException e)
    {
      throw new SQLException(e);
    }
    return DriverManager.getConnection(url, user, password);
  }
}
