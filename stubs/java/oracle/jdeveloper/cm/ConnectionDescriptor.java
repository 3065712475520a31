// Stand-in for JDeveloper connection manager's ConnectionDescriptor: a named connection's type and properties.
package oracle.jdeveloper.cm;

import java.util.Properties;

/**
 * The properties of one connection. Values are Strings as the connection
 * dialogs put them; callers may also park other objects here for the session
 * (code insight keeps its tree under "database-insight-data"), which stores
 * never write. Putting a null value removes the key.
 * <p>
 * The public String constants are the built-in keys; RaptorConnectionWrapper
 * passes every other key on to the JDBC driver as a connection property.
 */
public class ConnectionDescriptor extends Properties
{
  public static final String CONNECTION_NAME = "ConnectionName";
  public static final String CONNECTION_TYPE = "ConnectionType";
  public static final String USERNAME = "user";
  public static final String PASSWORD = "password";
  public static final String DEPLOY_PASSWORD = "DeployPassword";
  public static final String JDBC_DRIVER = "JdbcDriver";
  public static final String URL = "URL";
  public static final String HOSTNAME = "HOSTNAME";
  public static final String JDBC_PORT = "JDBC_PORT";
  public static final String SID = "SID";
  public static final String ORACLE_JDBC_TYPE = "ORACLE_JDBC_TYPE";
  public static final String ROLE = "Role";
  public static final String DSN = "DSN";

  public ConnectionDescriptor()
  {
  }

  public synchronized Object put(Object key, Object value)
  {
    return value == null ? super.remove(key) : super.put(key, value);
  }

  public String getConnectionName()
  {
    return getProperty(CONNECTION_NAME);
  }

  /**
   * @return the name of the connection type ("JDBC", "OTHER_JDBC", ...).
   */
  public String getConnectionType()
  {
    return getProperty(CONNECTION_TYPE);
  }

  public String getUsername()
  {
    return getProperty(USERNAME);
  }

  public String getPassword()
  {
    return getProperty(PASSWORD);
  }

  public String getRole()
  {
    return getProperty(ROLE);
  }

  public String getJdbcDriver()
  {
    return getProperty(JDBC_DRIVER);
  }

  public String getURL()
  {
    return getProperty(URL);
  }

  public String getHostname()
  {
    return getProperty(HOSTNAME);
  }

  public String getJdbcPort()
  {
    return getProperty(JDBC_PORT);
  }

  public String getSid()
  {
    return getProperty(SID);
  }

  public synchronized String toString()
  {
    return String.valueOf(getConnectionName());
  }
}
