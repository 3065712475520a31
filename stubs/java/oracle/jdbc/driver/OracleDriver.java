// Stand-in for Oracle's thin JDBC driver: connects to H2 in Oracle mode over TCP at the URL's host and port, database named by the SID or service.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * jdbc:oracle:thin:@host:port:sid (or @//host:port/service, or a (DESCRIPTION=...) descriptor)
 * becomes jdbc:h2:tcp://host:port/SID in H2's Oracle mode (the name in upper case: xe and XE are one database). The Oracle user is the H2 user; its
 * schema is made current (see Dictionary); a locked account is refused (see Users). H2 makes the first user of a new database its admin,
 * when the server allows new databases (-ifNotExists). Property internal_logon (SYSDBA) is ignored.
 */
public class OracleDriver implements Driver
{
  /**
   * H2 settings closest to Oracle: Oracle's syntax and functions, NULLs sorted last ascending, and
   * VALUE and KEY usable as column names (Oracle's dictionary has such columns, H2 reserves the words).
   */
  static final String H2_SETTINGS = ";MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH;NON_KEYWORDS=VALUE,KEY";

  /** The driver's logger, held for as long as the driver is loaded so that a level or handler set on it stays. */
  private static final Logger LOG = Logger.getLogger("oracle.jdbc");

  static
  {
    try
    {
      DriverManager.registerDriver(new OracleDriver());
    }
    catch (SQLException e)
    {
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException
  {
    ConnectString cs = ConnectString.parseUrl(url);
    if (cs == null)
      return null;
    String user = info != null && info.getProperty("user") != null ? info.getProperty("user") : cs.getUser();
    String password = info != null && info.getProperty("password") != null ? info.getProperty("password") : cs.getPassword();
    if (user == null || user.length() == 0)
      throw new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017);
    if (cs.getDatabase() == null)
      throw new SQLException("Listener refused the connection with the following error:\n"
                             + "ORA-12504, TNS:listener was not given the SID in CONNECT_DATA", "66000", 12504);
    Properties h2Props = new Properties();
    h2Props.setProperty("user", user);
    h2Props.setProperty("password", password == null ? "" : password);
    String h2Url = "jdbc:h2:tcp://" + cs.getHost() + ":" + cs.getPort() + "/" + cs.getDatabase().toUpperCase() + H2_SETTINGS;
    Connection h2;
    try
    {
      h2 = org.h2.Driver.load().connect(h2Url, h2Props);
    }
    catch (SQLException e)
    {
      throw oracleError(e);
    }
    try
    {
      Dictionary.prepareSession(h2);
      Users.checkAccount(h2);
    }
    catch (SQLException e)
    {
      h2.close();
      throw e;
    }
    return JdbcWrapper.connection(h2, url, user.toUpperCase());
  }

  /** Oracle's form of the errors a client tells apart: wrong password, nothing listening. */
  private static SQLException oracleError(SQLException e)
  {
    if (e.getErrorCode() == org.h2.api.ErrorCode.WRONG_USER_OR_PASSWORD)
      return new SQLException("ORA-01017: invalid username/password; logon denied", "72000", 1017, e);
    if (e.getErrorCode() == org.h2.api.ErrorCode.CONNECTION_BROKEN_1)
      return new SQLException("Io exception: The Network Adapter could not establish the connection ("
                              + e.getMessage() + ")", "08006", 17002, e);
    return e;
  }

  public boolean acceptsURL(String url)
  {
    return ConnectString.parseUrl(url) != null;
  }

  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
  {
    return new DriverPropertyInfo[0];
  }

  public int getMajorVersion()
  {
    return JdbcWrapper.MAJOR_VERSION;
  }

  public int getMinorVersion()
  {
    return JdbcWrapper.MINOR_VERSION;
  }

  public boolean jdbcCompliant()
  {
    return false;
  }

  public Logger getParentLogger()
  {
    return LOG;
  }
}
