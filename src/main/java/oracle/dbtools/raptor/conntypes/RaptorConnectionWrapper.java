/*
 * Opens and holds one JDBC connection described by a ConnectionDescriptor, and offers it under the
 * single presentation name "JDBC". getPresentation and testPresentation both go through
 * getJdbcConnection, which calls createConnection only while m_conn is null. createConnection
 * gathers credentials, role and extra descriptor entries into driver properties, and uses getURL
 * to work out the connect URL. createConnectionImpl then loads the driver through
 * RaptorClassLoader, adds session identification properties and connects. The connection stays
 * cached until closeConnection clears it.
 */
package oracle.dbtools.raptor.conntypes;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import oracle.ide.Ide;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionWrapper;

public final class RaptorConnectionWrapper
  implements ConnectionWrapper
{
  /**
   * Supplies the localized text for the ERROR_* messages used in CMException and SQLException.
   */
  private static final ResourceBundle bundle = ResourceBundle.getBundle("oracle.jdeveloper.cm.ConnectionRtBundle");
  private ConnectionDescriptor m_desc;
  private Connection m_conn;
  /**
   * MessageFormat template: {0} is the host, {1} the port and {2} the SID.
   */
  private static final String TNS_STRING = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST={0})(PORT={1})))(CONNECT_DATA=(SID={2})))";
  private static final String ORACLE_URL_PREFIX = "jdbc:oracle:";
  private static final String OLITE_URL_PREFIX = "jdbc:polite:";
  private static final String OLITE4_URL_PREFIX = "jdbc:polite4";
  private static final String ODBC_URL_PREFIX = "jdbc:odbc:";
  
  /**
   * Only stores the descriptor. No connection is made until a presentation is requested.
   */
  public RaptorConnectionWrapper(ConnectionDescriptor descriptor)
    throws CMException
  {
    this.m_desc = descriptor;
  }
  
  public ConnectionDescriptor getDescriptor()
  {
    return this.m_desc;
  }
  
  public Object getPresentation(String presentation)
    throws CMException
  {
    // Any name other than "JDBC" is rejected. A null name throws NullPointerException from equals.
    if (!presentation.equals("JDBC")) {
      throw new CMException("Cannot find presentation for " + presentation + " in this ConnectionWrapper instance");
    }
    return getJdbcConnection();
  }
  
  public boolean containsPresentation(String presentation)
  {
    return presentation.equals("JDBC");
  }
  
  public Iterator getPresentationIterator()
  {
    return Collections.singletonList("JDBC").iterator();
  }
  
  public void closeConnection()
  {
    // Errors from close are ignored. The field is still reset, so the next request opens a fresh
    // connection.
    if (this.m_conn != null)
    {
      try
      {
        this.m_conn.close();
      }
      catch (Exception e) {}
      this.m_conn = null;
    }
  }
  
  /**
   * The presentation name is not checked here. The test is whether a connection can be obtained,
   * and any failure comes out as a CMException.
   */
  public void testPresentation(String presentation)
    throws CMException
  {
    getJdbcConnection();
  }
  
  private Connection createConnection()
    throws CMException
  {
    Object result = null;
    
    Properties props = new Properties();
    
    String role = this.m_desc.getRole();
    // A null, empty or "Normal" role means an ordinary logon. Any other role is passed to the
    // driver as internal_logon.
    if ((null != role) && (!role.equals("")) && (!role.equals("Normal"))) {
      props.put("internal_logon", role);
    }
  
    String user = this.m_desc.getUsername();
    String password = this.m_desc.getPassword();
    // When ORACLE_JDBC_TYPE is present, both user and password are required. A password of "   "
    // trims to length 0 and is rejected.
    if (this.m_desc.getProperty("ORACLE_JDBC_TYPE") != null) {
      if ((user == null) || (password == null) || (password.trim().length() == 0)) {
        throw new CMException(bundle.getString("ERROR_NULL_USER_PWD"));
      }
    }
    if (null != user) {
      props.put("user", user);
    }
    if (null != password) {
      props.put("password", password);
    }
    // The URL is resolved before the driver class is checked. A descriptor that lacks both
    // therefore reports the URL problem first.
    String url = getURL(this.m_desc);
    
    String driverClass = this.m_desc.getJdbcDriver();
    if (driverClass == null) {
      throw new CMException("No driver specified.");
    }
    String connType = this.m_desc.getProperty("RaptorConnectionType");
    // For TimesTen the ormi-password entry is renamed to oraclePassword in the descriptor itself.
    // The loop below then copies it to the driver properties under the new key, unless that key is
    // built in.
    if ((connType != null) && (connType.equals("TimesTen")))
    {
      String oraclePassword = this.m_desc.getProperty("ormi-password");
      if (oraclePassword != null)
      {
        this.m_desc.remove("ormi-password");
        this.m_desc.put("oraclePassword", oraclePassword);
      }
    }
    // Pass all non built-in descriptor entries on to the driver.
    Iterator iterator = this.m_desc.keySet().iterator();
    while (iterator.hasNext())
    {
      Object key = iterator.next();
      // Keys that equal a ConnectionDescriptor String constant are left out. Every other entry
      // overwrites any property of the same name set above.
      if (!BUILT_IN_PROPS.contains(key)) {
        props.put(key, this.m_desc.get(key));
      }
    }
    try
    {
      // Each reflection failure is turned into a CMException that names the driver class. A
      // SQLException is wrapped as it is.
      return createConnectionImpl(driverClass, url, props);
    }
    catch (ClassNotFoundException e)
    {
      throw new CMException("Unable to find driver: " + driverClass);
    }
    catch (IllegalAccessException e)
    {
      throw new CMException("Unable to register driver: " + driverClass);
    }
    catch (InstantiationException e)
    {
      throw new CMException("Unable to instantiate driver: " + driverClass);
    }
    catch (SQLException e)
    {
      throw new CMException(e);
    }
  }
  
  private Connection getJdbcConnection()
    throws CMException
  {
    // The first call creates the connection. Later calls return the same object until
    // closeConnection sets the field back to null.
    if (this.m_conn == null) {
      this.m_conn = createConnection();
    }
    return this.m_conn;
  }


  private static Connection createConnectionImpl(String driverClass, String url, Properties props)
    throws ClassNotFoundException, IllegalAccessException, InstantiationException, SQLException
  {
    ClassLoader loader = RaptorClassLoader.findClassLoader(driverClass);
    // The driver is instantiated directly and connected to without DriverManager. Class.forName
    // with the default loader is used only when no loader is returned.
    Driver driver = (Driver)(loader!=null?Class.forName(driverClass,true,loader):Class.forName(driverClass)).newInstance();
    
    // The values below identify the client session. Each one can be overridden by a system
    // property: jdbc.terminal, jdbc.machine, jdbc.program or jdbc.pid.
    String terminal = System.getProperty("jdbc.terminal", "UNKNOWN");
    String machine = "UNKNOWN";
    try
    {
      // The host name lookup runs even when jdbc.machine is set, because the default argument is
      // evaluated first. If the lookup fails, machine stays "UNKNOWN".
      machine = System.getProperty("jdbc.machine", InetAddress.getLocalHost().getHostName());
    }
    catch (Exception e) {}
    String osUser = System.getProperty("user.name", "UNKNOWN");
    String program = System.getProperty("jdbc.program", Ide.getProgramShortName());
    String processName = "UNKNOWN";
    String vmName = System.getProperty("java.vm.name");
    // The runtime MXBean name, typically of the form "pid@host", is used unless disablePIDCheck is
    // set or the VM reports itself as "OJVM Client VM".
    if ((System.getProperty("disablePIDCheck") == null) && (
      (vmName == null) || (!vmName.equals("OJVM Client VM")))) {
      processName = ManagementFactory.getRuntimeMXBean().getName();
    }
    String pid = System.getProperty("jdbc.pid", processName);
    props.setProperty("v$session.terminal", terminal);
    props.setProperty("v$session.machine", machine);
    props.setProperty("v$session.osuser", osUser);
    props.setProperty("v$session.program", program);
    props.setProperty("v$session.process", pid);
    
    Object result = null;
    try
    {
      Connection connection = driver.connect(url, props);
      // Driver.connect returns null when the driver does not accept the URL. That case becomes a
      // SQLException with SQLState 08001.
      if (connection == null) {
        throw new SQLException(bundle.getString("ERROR_INVALID_URL"), "08001");
      }
      return connection;
    }
    catch (LinkageError e)
    {
      throw new SQLException("Error loading native JDBC driver library");
    }
  }
  
  private static String getURL(ConnectionDescriptor descriptor)
    throws CMException
  {
    // A non-empty explicit URL always wins. Otherwise the URL is built from the ConnectionType
    // property, which must be present: a null value throws NullPointerException at equals.
    String url = descriptor.getURL();
    if ((null != url) && (url.length() >= 1)) {
      return url;
    }
    if (descriptor.getProperty("ConnectionType").equals("JDBC_ODBC"))
    {
      String dsn = descriptor.getProperty("DSN");
      if (null == dsn) {
        throw new CMException(bundle.getString("ERROR_NULL_DATASOURCE"));
      }
      // For example, DSN "sales" gives "jdbc:odbc:sales".
      return "jdbc:odbc:" + dsn;
    }
    if (descriptor.getProperty("ConnectionType").equals("ORACLE_LITE"))
    {
      String dsn = descriptor.getProperty("DSN");
      if (null == dsn)
      {
        String host = descriptor.getProperty("HOSTNAME");
        String port = descriptor.getProperty("JDBC_PORT");
        String sid = descriptor.getProperty("SID");
        if (null == host) {
          throw new CMException(bundle.getString("ERROR_NULL_HOSTNAME"));
        }
        if (null == port) {
          throw new CMException(bundle.getString("ERROR_NULL_PORT"));
        }
        if (null == sid) {
          throw new CMException(bundle.getString("ERROR_NULL_SID"));
        }
        // For example, host db1, port 1521 and SID orcl give "jdbc:polite4@db1:1521:orcl".
        return "jdbc:polite4@" + host + ":" + port + ":" + sid;
      }
      return "jdbc:polite:" + dsn;
    }
    if ((descriptor.getProperty("ConnectionType").equals("JDBC")) || (descriptor.getProperty("ConnectionType").equals("ORACLE_JSERVER")))
    {
      String jdbcType = descriptor.getProperty("ORACLE_JDBC_TYPE");
      String host = descriptor.getProperty("HOSTNAME");
      String port = descriptor.getProperty("JDBC_PORT");
      String sid = descriptor.getProperty("SID");
      String serviceName = descriptor.getProperty("ServiceName");
      if (null == host) {
        throw new CMException(bundle.getString("ERROR_NULL_HOSTNAME"));
      }
      if (null == port) {
        throw new CMException(bundle.getString("ERROR_NULL_PORT"));
      }
      if (null == jdbcType) {
        throw new CMException(bundle.getString("ERROR_NULL_DRIVER"));
      }
      // At least one of SID and service name is required. When both are set, the SID is used.
      if ((null == sid) && (null == serviceName)) {
        throw new CMException(bundle.getString("ERROR_NULL_SID"));
      }
      String connUrl = null;
      // With thin, a SID gives "jdbc:oracle:thin:@db1:1521:orcl" and a service name gives
      // "jdbc:oracle:thin:@//db1:1521/svc". Other driver types get a full TNS descriptor instead.
      if (jdbcType.equals("thin")) {
        if (sid != null) {
          connUrl = "jdbc:oracle:" + jdbcType + ":@" + host + ":" + port + ":" + sid;
        } else {
          connUrl = "jdbc:oracle:" + jdbcType + ":@//" + host + ":" + port + "/" + serviceName;
        }
      } else if (sid != null) {
        connUrl = "jdbc:oracle:" + jdbcType + ":@" + namedHostToConnString(host, port, sid);
      } else {
        connUrl = "jdbc:oracle:" + jdbcType + ":@" + MessageFormat.format("(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST={0})(PORT={1})))(CONNECT_DATA=(SERVICE_NAME={2})))", new Object[] { host, port, serviceName });
      }
      return connUrl;
    }
    // Reached for any other connection type, so the descriptor's own URL is returned, which is
    // null or empty at this point.
    return url;
  }
  
  private static String namedHostToConnString(String host, String port, String sid)
  {
    String connString = null;
    // Returns null unless all three are non-null. getURL has already checked host, port and SID,
    // so its call always gets a string back.
    if ((host != null) && (port != null) && (sid != null)) {
      connString = MessageFormat.format("(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST={0})(PORT={1})))(CONNECT_DATA=(SID={2})))", new Object[] { host, port, sid });
    }
    return connString;
  }
  
  /**
   * Declared before the static block, so the set exists when that block fills it. createConnection
   * uses it to leave descriptor constants out of the driver properties.
   */
  private static final Set BUILT_IN_PROPS = new HashSet();
  
  // Collect the values of ConnectionDescriptor's String constants as built-in property keys.
  static
  {
    try
    {
      Field[] fields = ConnectionDescriptor.class.getDeclaredFields();
      for (int i = 0; i < fields.length; i++) {
        // 0x19 combines public, static and final. The test is != 0, so a String field with any one
        // of these modifiers counts. An exception on any field ends the scan and keeps the keys
        // gathered up to that point.
        if (((fields[i].getModifiers() & 0x19) != 0) && (String.class.equals(fields[i].getType()))) {
          BUILT_IN_PROPS.add(fields[i].get(null));
        }
      }
    }
    catch (Exception e) {}
  }
}
