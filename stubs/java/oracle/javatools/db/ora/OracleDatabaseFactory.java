// Stand-in for Oracle javatools' OracleDatabaseFactory: makes the provider that fits an Oracle connection's release.
package oracle.javatools.db.ora;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;

public class OracleDatabaseFactory
{
  private static volatile boolean s_autocommit = true;
  private static final Map<Connection, Boolean> s_connections =
    Collections.synchronizedMap(new WeakHashMap<Connection, Boolean>());

  private OracleDatabaseFactory()
  {
  }

  /**
   * The auto-commit mode for the connections providers are made for; a
   * change applies to the connections already in use as well.
   */
  public static void setDefaultAutocommit(boolean autocommit)
  {
    s_autocommit = autocommit;
    Connection[] conns;
    synchronized (s_connections)
    {
      conns = s_connections.keySet().toArray(new Connection[0]);
    }
    for (Connection c : conns)
    {
      try
      {
        if (!c.isClosed() && c.getAutoCommit() != autocommit)
          c.setAutoCommit(autocommit);
      }
      catch (SQLException e)
      {
        // a broken connection keeps its mode
      }
    }
  }

  /** {major, minor} from an Oracle version banner ("... Release 10.2.0.1.0 ..."), or null. */
  public static int[] getOracleMajorMinorVersion(String productVersion)
  {
    if (productVersion == null)
      return null;
    Matcher m = Pattern.compile("Release\\s+(\\d+)\\.(\\d+)").matcher(productVersion);
    if (!m.find())
    {
      m = Pattern.compile("(\\d+)\\.(\\d+)").matcher(productVersion);
      if (!m.find())
        return null;
    }
    return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) };
  }

  /** The release ordinal of {@link OracleDatabase#getOracleDatabaseType()} for a version. */
  static int releaseOrdinal(int major, int minor)
  {
    if (major >= 11)
      return 7;
    if (major == 10)
      return minor >= 2 ? 6 : 5;
    if (major == 9)
      return minor >= 2 ? 4 : 3;
    if (major == 8)
      return minor >= 1 ? 2 : 1;
    return 0;
  }

  /**
   * The provider for an Oracle connection, by the release its metadata
   * reports. A version that is not an Oracle release number (below 7) is
   * taken as the newest release the provider knows.
   */
  public static Database createDatabase(String name, Connection conn) throws DBException
  {
    int major, minor;
    try
    {
      DatabaseMetaData md = conn.getMetaData();
      int[] mm = getOracleMajorMinorVersion(md.getDatabaseProductVersion());
      if (mm == null || mm[0] < 7)
        mm = new int[] { md.getDatabaseMajorVersion(), md.getDatabaseMinorVersion() };
      major = mm[0];
      minor = mm[1];
      if (conn.getAutoCommit() != s_autocommit)
        conn.setAutoCommit(s_autocommit);
    }
    catch (SQLException e)
    {
      throw new DBException(null, e.getMessage(), e);
    }
    if (major < 7)
    {
      major = 10;
      minor = 2;
    }
    int type = releaseOrdinal(major, minor);
    s_connections.put(conn, Boolean.TRUE);
    if (type >= 6)
      return new OracleDatabaseImpl.R102(name, conn, type);
    if (type == 5)
      return new OracleDatabaseImpl.R101(name, conn, type);
    if (type == 4)
      return new OracleDatabaseImpl.R92(name, conn, type);
    return new OracleDatabaseImpl(name, conn, type);
  }
}
