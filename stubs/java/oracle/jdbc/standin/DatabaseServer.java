// Part of the Oracle database stand-in: starts H2's TCP server where the stand-in driver connects (local connections only, port 1521 unless set).
package oracle.jdbc.standin;

import java.io.File;
import java.sql.SQLException;

import org.h2.tools.Server;

/**
 * Starts the stand-in database: H2's TCP server on the given port, its databases (one per SID or
 * service name, made on first connect; the first user becomes their admin) in the given folder.
 * Settings: -Dstandin.db.port (default 1521), -Dstandin.db.dir (default target/standin-db),
 * or the port and folder as arguments.
 */
public final class DatabaseServer
{
  private DatabaseServer()
  {
  }

  public static Server start(int port, File dir) throws SQLException
  {
    dir.mkdirs();
    return Server.createTcpServer("-tcpPort", String.valueOf(port), "-ifNotExists", "-baseDir",
                                  dir.getAbsolutePath()).start();
  }

  public static void main(String[] args) throws SQLException
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.db.port", 1521);
    File dir = new File(args.length > 1 ? args[1] : System.getProperty("standin.db.dir", "target/standin-db"));
    final Server server = start(port, dir);
    Runtime.getRuntime().addShutdownHook(new Thread()
    {
      public void run()
      {
        server.stop();
      }
    });
    System.out.println("Oracle stand-in database (H2 " + org.h2.engine.Constants.FULL_VERSION + ") on 127.0.0.1:"
                       + server.getPort() + ", data in " + dir.getAbsolutePath());
    System.out.println("Connect with jdbc:oracle:thin:@127.0.0.1:" + server.getPort()
                       + ":XE; the first user of a new database becomes its admin, others are made with CREATE USER.");
  }
}
