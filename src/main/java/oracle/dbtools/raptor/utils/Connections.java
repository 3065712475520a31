/*
 * Keeps a process-wide registry of the database connections defined in the IDE connection manager,
 * keyed by connection name. Each named entry opens its shared JDBC connection lazily, behind a
 * progress dialog and an optional credential prompt, and one Database object is cached per JDBC
 * connection. A manager listener registered at construction keeps the registry in step with added,
 * removed and modified connections. Those changes, plus opens and closes, are re-broadcast to this
 * class's own listeners on the Swing thread. Callers sharing a connection can serialize work
 * through a per-connection ReentrantLock using lock and unlock in pairs on the same thread. The
 * class also fills host, port and SID or service name from JDBC URLs or TNS aliases, and opens
 * test connections from a connections file.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.controls.ConnectionSelectorUI;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBObjectProviderFactory;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.CopyOnWriteList;
import oracle.javatools.util.ModelUtil;
import oracle.jdbc.driver.OracleConnection;
import oracle.jdbc.driver.OracleDriver;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.CMUtils;
import oracle.jdeveloper.cm.ConnectInfoPrompter;
import oracle.jdeveloper.cm.ConnectionCanceledException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;
import oracle.jdeveloper.cm.JdbcConnectionWrapper;
import oracle.jdeveloper.cm.dt.ConnectionsProvider;
import oracle.jdeveloper.cm.dt.DatabaseConnectionNode;

/**
 * Singleton: the constructor is private and every caller goes through getInstance, so all callers
 * share one registry, lock table and listener list.
 */
public class Connections {

  private static Logger logger = Logger.getLogger(Connections.class
          .getName());
  /**
   * Created lazily by getInstance; lock(String), getLock(String) and the instance methods reach
   * the registry through it.
   */
  private static Connections s_connections;
  private static final Object LOCK = new Object();

  /**
   * Creation happens inside the LOCK block, so two threads making the first call concurrently
   * still build only one instance; that first call also reads every connection name from the
   * manager.
   */
  public static Connections getInstance() {
    synchronized (LOCK) {
      if (s_connections == null) {
        s_connections = new Connections();
      }
    }
    return s_connections;
  }

  public final static String DBNAME_KEY = "Connections.db_name";

  /**
   * One lock per JDBC connection, created on first request in getLock(Connection) and handed out
   * to every later caller for that connection.
   */
  private Map < java.sql.Connection, ReentrantLock > m_locks = new HashMap < java.sql.Connection, ReentrantLock > ();
  
  // maps connection names to connection info
  private Map < String, ConnectionInfo > m_conns = new HashMap < String, ConnectionInfo > ();

  // Map jdbc connection to database
  private Map < java.sql.Connection, Database > m_dbs = new HashMap < java.sql.Connection, Database > ();
  // Map jdbc connection to database descriptor
  private Map < java.sql.Connection, Object > m_dbDescMap = new HashMap < java.sql.Connection, Object > ();

  /**
   * When set, createConnection passes the cloned descriptor to it so the user can supply
   * credentials; when null, the stored descriptor is used as is.
   */
  private ConnectInfoPrompter m_prompt;

  /**
   * Created by the first addConnectionListener and reset to null when the last listener is
   * removed; fireConnectionEvent does nothing while it is null.
   */
  private CopyOnWriteList m_listeners;

  private ConnectionManager m_cm;

  private ConnectionsProvider m_cp;
  
  private Connections() {
    setCm(ConnectionManager.getInstance());
    init();
  }

  /**
   * Seeds m_conns with every database-class connection the manager knows, skipping names whose
   * descriptor comes back null. An IOException keeps whatever entries were added before it, and
   * the manager listener is still registered afterwards.
   */
  private void init() {
    String[] names;
    try {
      names = m_cm.getConnectionNamesForClass("CLASS_DATABASE");
      if (names != null) {
        for (String name : names) {
          ConnectionDescriptor cd =
            m_cm.getConnectionDescriptor(name);
          if (cd != null) {
            ConnectionInfo ci = new ConnectionInfo(name, cd);
            m_conns.put(name, ci);
          }
        }
      }
    } catch (IOException e) {
    }
    // beware the listener not removed
    m_cm.addConnectionListener(new L());
  }
  
  /**
   * Synchronized so two threads asking for the same connection receive the same lock instance
   * instead of each creating and storing its own.
   */
  public synchronized ReentrantLock getLock(Connection c) {
    if(m_locks.get(c) == null) {
      m_locks.put(c, new ReentrantLock());      
    }
    return m_locks.get(c);
  }
  
  /**
   * Resolves the name through getConnection(String), which opens the connection if it is not
   * already open, possibly with a progress dialog. It returns null when that throws CMException.
   */
  public ReentrantLock getLock(String s) {
    try {
      return getLock(s_connections.getConnection(s));
    } catch (CMException cme) {
      logger.severe("Could not get connection");
      return null;
    }
  }
  
  /**
   * Releases the lock only when the calling thread holds it; otherwise it only logs, so one thread
   * cannot release another thread's hold.
   */
  public void unlock(String s) {
    // does this thread hold the lock?
    if(getLock(s).isHeldByCurrentThread()) {
      getLock(s).unlock();      
    } else {
      logger.info("Trying to unlock another thread's lock");
    }
  }
  
  public void unlock(Connection c) {
    // does this thread hold the lock?
    if(getLock(c).isHeldByCurrentThread()) {
      getLock(c).unlock();      
    } else {
      logger.info("Trying to unlock another thread's lock");
    }
  }
  
  /**
   * Same as lock(Connection) after resolving the name, which may open the connection; returns
   * false if resolving throws CMException.
   */
  public boolean lock(String c) {
    try {
      return lock(s_connections.getConnection(c));
    } catch (CMException cme) {
      logger.severe("Could not get connection");
      return false;
    }
  }
  
  /**
   * Tries for 500 ms at a time; after each timeout or interrupt, a modal dialog asks whether to
   * retry. It returns true as soon as the lock is acquired, and false once the user picks Abort. A
   * true result must be paired with unlock on the same thread.
   */
  public boolean lock(Connection c) {
    boolean ok = false;
    ReentrantLock lock = Connections.getInstance().getLock(c);
    do {
      try {
        ok = lock.tryLock(500l,TimeUnit.MILLISECONDS);
        if(ok) {
          return true;
        }
      } catch (InterruptedException ie) {
        logger.fine("Interrupted while trying to get a lock");
      }
      
    } while(MessageDialog.confirm(Ide.getMainWindow(), "Connection currrently busy.  Try again?", "Connection busy",   //@NO18N 
        null, false,"Try Again", "Abort"));
    
    // Reached only after the user declined to retry, so ok is false here.
    return ok;
  }

  public void setPrompter(ConnectInfoPrompter prompt) {
    this.m_prompt = prompt;
  }

  /**
   * Uses getConnection(false) so closing never opens a connection first. It drops the cached
   * Database and uncaches the provider descriptor recorded by FactoryListener before
   * ConnectionInfo closes the JDBC connection and fires the closed event.
   */
  public void closeConnection(String connectionName) {
    ConnectionInfo ci = findConnectionInfo(connectionName);
    if (ci != null) {
      try {
        java.sql.Connection conn = ci.getConnection(false);
        if (conn != null) {
          m_dbs.remove(conn);
          Object desc = m_dbDescMap.remove(conn);
          if (desc != null) {
            DatabaseFactory.uncacheProvider(desc);
          }
        }
      } catch (CMException e) {
      }
      ci.closeConnection();
    }
  }

  /**
   * Called when the manager reports a removal; the entry is closed before it is forgotten.
   */
  private void removeConnection(String connectionName) {
    ConnectionInfo ci = m_conns.get(connectionName);
    if (ci != null) {
      ci.closeConnection();
    }
    m_conns.remove(connectionName);
  }

  private ConnectionInfo findConnectionInfo(String connectionName) {
    // TODO make this behave even if hashmap keys not exact match the connection
    // name
    return m_conns.get(connectionName);
  }

  /**
   * With a null connection the Database is looked up by name, opening the connection if needed.
   * Any DBException is swallowed and the result is then null.
   */
  public Database getDatabase(String connName, java.sql.Connection con) {
    Database db = null;

    try {
      if (con == null) {
        db = getDatabase(connName);
      } else {
        db = getDatabaseImpl(connName, con);
      }
    } catch (DBException e) {
    }

    return db;
  }

  public Database getDatabase(java.sql.Connection con) {
    return getDatabase(null, con);
  }

  /**
   * Records the descriptor of the provider created for the JDBC connection
   * currently being turned into a Database, so the provider can be uncached
   * when that connection is closed.
   */
  private class FactoryListener implements DBObjectProviderFactory.Listener {
    /**
     * Set just before DatabaseFactory.findOrCreateDatabase. The next providerCreated callback
     * stores its descriptor against this connection and clears the field, so later providers are
     * not attributed to it.
     */
    private java.sql.Connection m_currConn;

    FactoryListener() {
      DBObjectProviderFactory.registerListener(this);
    }

    @Override
    public void providerRemoved(Object obj, DBObjectProvider provider) {
    }

    @Override
    public void providerCreated(Object obj, DBObjectProvider provider) {
      synchronized (this) {
        if (m_currConn != null) {
          m_dbDescMap.put(m_currConn, obj);
          setCurrConn(null);
        }
      }
    }

    synchronized void setCurrConn(Connection conn) {
      m_currConn = conn;
    }
  }

  /**
   * The field initializer registers the listener with the provider factory when the singleton is
   * constructed.
   */
  private FactoryListener m_fl = new FactoryListener();
  
  /* 
   * Finds or creates the Database for the JDBC connection and caches it
   * per connection.
   */
  private Database getDatabaseImpl(String connName, Connection con) throws DBException {
    // A cache hit returns without touching the factory, so each JDBC connection maps to one
    // Database for as long as it stays cached.
    Database db = m_dbs.get(con);
    if (db == null) {
      // Must precede findOrCreateDatabase so a provider created during that call is mapped to this
      // connection for later uncaching in closeConnection.
      m_fl.setCurrConn(con);
      db = DatabaseFactory.findOrCreateDatabase(connName, con);
      m_dbs.put(con, db);
    }
    return db;
  }
  
  public Database getDatabase(String name) throws DBException {
  
    return getDatabase(name,true);
  }
  
  /**
   * With connect false this returns null unless the connection is already open. A wrapping
   * CMException is unwrapped so the DBException carries the underlying cause.
   */
  public Database getDatabase(String name, boolean connect) throws DBException {
    Database db = null;
    
    try {
      Connection conn = getConnection(name,connect);
      if(conn != null) {
        db = getDatabaseImpl(name, conn);
      }
    } catch (CMException cme) { 
      Exception e = cme.isWrapper() ? cme.unwrap() : cme;
      throw new DBException(e);
    }
    
    return db;
  }
  
  public java.sql.Connection getConnection(String connName) throws CMException {
    return getConnection(connName,true);
  }
  
  /**
   * Unknown names yield null rather than an exception.
   */
  private java.sql.Connection getConnection(String connName, boolean connect) throws CMException {
    java.sql.Connection conn = null;
    ConnectionInfo ci = findConnectionInfo(connName);
    if (ci != null) {
      conn = ci.getConnection(connect);
    }
    return conn;
  }
  
  /**
   * Each call opens a new connection through createConnection. The connection is not stored as the
   * shared one and no opened event is fired, so the caller must close it.
   */
  public java.sql.Connection getUniqueConnection(String connName) throws CMException {
    java.sql.Connection conn = null;
    ConnectionInfo ci = findConnectionInfo(connName);
    if (ci != null) {
      conn = ci.getUniqueConnection();
    }
    return conn;
  }
  
  /**
   * The name is found by identity among the shared connections. A connection that is not one of
   * them, such as one from getUniqueConnection, gives null.
   */
  public java.sql.Connection cloneConnection(java.sql.Connection curConn) throws CMException {
    java.sql.Connection newConn = null;
    String name = this.getConnectioName(curConn);
    
    if(name != null)
      newConn = this.getUniqueConnection(name);
    
    return newConn;
  }
  
  /**
   * Check if the given connection is for Oracle db
   * 
   * @param conn - physical java.sql.Connection
   * @return true if it is Oracle db
   */
  public boolean isOracle(java.sql.Connection conn)
  {
      // Depends only on the concrete class of the given object.
      return (conn instanceof OracleConnection);
  }
  
  public boolean isTimesTen(java.sql.Connection conn) 
  {
    // Checks whether the product name reported by the metadata contains the substring; any
    // exception, including a null connection, yields false.
    try {
      return conn.getMetaData().getDatabaseProductName().indexOf("TimesTen") != -1;
    } catch (Exception e) {
    
    } 
    return false;   
  }
  
  /**
   * Check if the given connection name is for Oracle db
   * 
   * @param dbname name of the connection in the Connection Manager
   * @return true if it is Oracle db
   */
  public boolean isOracle(String dbname)
  {
      // Compares the driver class of the descriptor returned by getConnectionInfo, the
      // authenticated one if present, against the exact Oracle driver name.
      boolean isOracle = false;
      if(dbname != null)
      {
        ConnectionDescriptor cd = getConnectionInfo(dbname);
         
        if(cd != null)
        {
          String driver = cd.getJdbcDriver();
          isOracle = ModelUtil.areEqual(driver,"oracle.jdbc.driver.OracleDriver");
        }
      }
      return isOracle;
  }
  
  /**
   * Check if the given connection name is for TimesTen db
   * 
   * @param dbname name of the connection in the Connection Manager
   * @return true if it is TimesTen db
   */
  public boolean isTimesTen(String dbname)
  {
      boolean isTT = false;
      if(dbname != null)
      {
        ConnectionDescriptor cd = getConnectionInfo(dbname);
        
        if(cd != null)
        {
          String drv = cd.getJdbcDriver();
          // Matches either of the two TimesTen driver class names exactly.
          isTT = ModelUtil.areEqual(drv,  "com.timesten.jdbc.TimesTenDriver") || 
                 ModelUtil.areEqual(drv,  "com.timesten.jdbc.TimesTenClientDriver");
        }
      }
      return isTT;
  }
  
  /**
   * Reports only whether a shared connection is already open; it never opens one.
   */
  public boolean isConnectionOpen(String connName) {
    boolean open = false;
    try {
      ConnectionInfo ci = findConnectionInfo(connName);
      open = ci != null && ci.getConnection(false) != null;
    } catch(CMException cme) {
      
    }
    return open;
  }

  /**
   * Prefers m_authDesc, which holds the credentials filled in by the last successful
   * createConnection, over the descriptor from the manager.
   */
  public ConnectionDescriptor getConnectionInfo(String connName) {
    ConnectionDescriptor cd = null;
    ConnectionInfo ci = findConnectionInfo(connName);
    if (ci != null) {
      cd =
          (ci.m_authDesc != null ? ci.m_authDesc
                  : ci.m_origDesc);
    }
    return cd;
  }


  /**
   * Linear scan comparing by identity (==), not equals, without opening any connection; the first
   * match wins.
   */
  public String getConnectioName(java.sql.Connection jdbcConn){
    String connName = null;
    
    if(jdbcConn != null) {
      Iterator < ConnectionInfo > itr = m_conns.values().iterator();
      while (itr.hasNext()) {
        ConnectionInfo ci = itr.next();
        try {
          if (ci.getConnection(false) == jdbcConn)
            return ci.m_name ;
        } catch (CMException e) {
        }
      }
    }
    
    return connName;
  }
  
    
  public DatabaseConnectionNode getDBConnectionNode(String connName) {
    return (DatabaseConnectionNode)ConnectionsProvider.getInstance().getConnectionNode(connName);
  }

  public String [] getConnNames() {
    return (String []) m_conns.keySet().toArray(new String[0]);
  }

  public ConnectionManager getCm() {
    return m_cm;
  }

  private void setCm(ConnectionManager cm) {
    this.m_cm = cm;
  }

  /**
   * Returns the part of the URL path after the first '/', or an empty
   * string if the path has no '/' past its first character.
   */
  public static String getConnName(URL url) {
    // For path "db/conn", indexOf gives 2 and the result is "conn"; for "a/b/c" it is "b/c". For
    // "/db/conn" the index is 0, which is not above 0, so the result is "".
    String connName = "";
    if (url.getPath().indexOf("/") > 0) {
      connName = url.getPath().substring(url.getPath().indexOf("/") + 1);
    }
    return connName;
  }


  /**
   * Per-name state: the name, the descriptor from the manager, the authenticated descriptor from
   * the last successful connect, and the shared JDBC connection.
   */
  private class ConnectionInfo {
    private String m_name;
    private ConnectionDescriptor m_origDesc;
    private ConnectionDescriptor m_authDesc;
    private java.sql.Connection m_conn;
    
    /**
     * Runs createConnection under a progress dialog. finish stores the result as the shared
     * connection and fires the opened event only when a Connection came back, and m_canceled lets
     * getConnection tell a user cancel apart from success.
     */
    private class ConnectRunnable extends ProgressRunnable {
      
      @Override
      protected Object doWork() throws Exception {
        return createConnection();
      }
      
      @Override
      protected void finish(Object result) {
          if (result instanceof Connection) {
              m_conn = (Connection)result;
              // 0: connection opened
              fireConnectionEvent(new ConnectionEvent(0, m_name),true);
          }
      }
      
      boolean m_canceled; 
      
      @Override
      protected void doCancel() {
        super.doCancel();
        m_canceled = true;
      }
      
      boolean isCanceled() {
        return m_canceled;
      }
    }

    ConnectionInfo(String connName, ConnectionDescriptor desc) {
      setName(connName);
      setDescriptor(desc);
    }

    /**
     * Get the connection or prompt the user for user password
     * if one did not exists for database
     */
    synchronized java.sql.Connection getConnection(boolean connect) throws CMException {
      if (m_conn == null && connect) {
        List < String > errors = new ArrayList<String>();
        ConnectRunnable cr = new ConnectRunnable();
        cr.setTitle("Connecting to " + m_name);
        try {
          cr.start(true);
          // A cancel in the progress dialog surfaces as ConnectionCanceledException rather than a
          // null result.
          if(cr.isCanceled()) {
            throw new ConnectionCanceledException();
          }
        } catch (ProgressException pe) {
          // unwrap this
          Throwable t = pe.getCause();
          if(t instanceof CMException) {
            throw (CMException) t;
          }
          if(t instanceof Error) {
            throw (Error) t;
          }
          throw (RuntimeException) t;
        }
      }
     return m_conn;
    }
    
    java.sql.Connection getConnection() throws CMException {
      return getConnection(true);
    }
    
    java.sql.Connection getUniqueConnection() throws CMException {
      return createConnection();
    }

    void setName(String name) {
      this.m_name = name;
    }

    /**
     * Only a descriptor that differs from the current one replaces it and drops the cached
     * connection reference; an equal descriptor keeps the open connection.
     */
    void setDescriptor(ConnectionDescriptor des) {
      if (ModelUtil.areDifferent(m_origDesc, des)) {
        m_origDesc = des;
        m_conn = null;
      }
    }

    /**
     * Does nothing when no connection is open. A SQLException from close is ignored, so the state
     * is still cleared and the closed event still fires.
     */
    void closeConnection() {
      if (m_conn != null) {
        try {
          m_conn.close();
        } catch (SQLException e) {
          // TODO : Catch J Developer generic Connection Error or something else
          // if exists
        }
        clearConnectionInfo();
        // 1: connection closed
        fireConnectionEvent(new ConnectionEvent(1,
                m_name),true);
      }
    }

    /**
     * Reuses m_authDesc from an earlier success so the user is not prompted again. Otherwise it
     * clones the original descriptor so prompt edits do not change the manager's copy, and then
     * fills host, port and SID before connecting.
     */
    java.sql.Connection createConnection() throws CMException {
      java.sql.Connection conn = null;
      // create a connection
      ConnectionDescriptor authDesc = m_authDesc;

      if (authDesc == null) {
        // pre-popoulate with the standard connection infotmation
        authDesc = (ConnectionDescriptor) m_origDesc.clone();
        if (m_prompt != null) {
          m_prompt.promptUser(authDesc);
        }
      }

      populateConnectionInfo(authDesc);
        
      conn = (Connection)ConnectionManager.getInstance().
        getConnection(authDesc,null).getPresentation("JDBC");
              
      // Stored only after the connection succeeded, so a failed attempt leaves the next attempt to
      // clone and prompt again.
      m_authDesc = authDesc;
      return conn;
    }

    /**
     * Closes first so the connection built on the old descriptor is released and m_authDesc
     * cleared. The new descriptor is then assigned directly, without setDescriptor's comparison.
     */
    void updateDescriptor(ConnectionDescriptor desc) {
      closeConnection();
      m_origDesc = desc;
    }

    private void clearConnectionInfo() {
      m_conn = null;
      m_authDesc = null;
    }
  }

  /*
   * Forms of the part of an Oracle JDBC URL after the '@':
   * host:port/service and host:port:sid.
   */
  private static final Pattern SERVICE_FORMAT =
          Pattern.compile("/*([^:]+):([^:]+)/([^:]+)");
  /**
   * A URL part such as myhost:1521:orcl has no '/' so it fails SERVICE_FORMAT and matches here,
   * giving myhost, 1521 and orcl. SERVICE_FORMAT also accepts leading slashes, as in
   * //myhost:1521/svc.
   */
  private static final Pattern SID_FORMAT =
          Pattern.compile("([^:]+):([^:]+):([^:]+)");
  
  /**
   * Fills in host, port and SID or service name of the descriptor. A URL not
   * starting with "jdbc" is resolved as a TNS name; an Oracle JDBC URL is
   * parsed when host or SID and service name are missing.
   */
  public void populateConnectionInfo(ConnectionDescriptor cd) {
    String jdbcurl = cd.getURL();
    // A null or empty URL leaves the descriptor unchanged.
    if (!ModelUtil.hasLength(jdbcurl))
      return;

    // Test URL not a jdbc thin URL, then assume it is a tns name
    if (!jdbcurl.startsWith("jdbc")) {
      // see if it is a TNS name
        TCPTNSEntry tns =
            TNSHelper.getEntry(jdbcurl);
        // An unknown alias leaves the descriptor unchanged; a known one overwrites the URL and all
        // four location properties.
        if(tns == null) return;

        cd.setProperty("URL",
          tns.getJDBCUrl());

        cd.setProperty("HOSTNAME", tns.getHostname());
        cd.setProperty("JDBC_PORT", tns.getPortno());
        cd.setProperty("SID", tns.getSid());
        cd.setProperty("ServiceName",
            tns.getServicename());
    } else {

      String hostname = cd.getHostname();
      String sid = cd.getSid();
      String serviceName = cd.getProperty("ServiceName");
      
      // && binds tighter than ||, so the URL is parsed when the hostname is missing, or when both
      // SID and service name are missing.
      if (!ModelUtil.hasLength(hostname) || !ModelUtil.hasLength(sid)
            && !ModelUtil.hasLength(serviceName)) {
        if (jdbcurl.startsWith("jdbc:oracle:")) {
          // For jdbc:oracle:thin:@//myhost:1521/svc the text after the first '@' is
          // //myhost:1521/svc. That sets HOSTNAME myhost, JDBC_PORT 1521 and ServiceName svc,
          // while text matching neither pattern leaves the descriptor unchanged.
          int index = jdbcurl.indexOf("@");
          if (index != -1) {
            String url = jdbcurl.substring(index + 1);
            Matcher m = SERVICE_FORMAT.matcher(url);
            if (m.matches()) {
              cd.setProperty("HOSTNAME", m.group(1));
              cd.setProperty("JDBC_PORT", m.group(2));
              cd.setProperty("ServiceName", m.group(3));
            } else {
              m = SID_FORMAT.matcher(url);
              if (m.matches()) {
                cd.setProperty("HOSTNAME", m.group(1));
                cd.setProperty("JDBC_PORT", m.group(2));
                cd.setProperty("SID", m.group(3));
              }
            }
          }
        }
      }
    }
  }

  /**
   * Listens to the manager, keeps m_conns in step, and re-fires each change as this class's event
   * with the numeric id noted beside each call.
   */
  private class L implements oracle.jdeveloper.cm.ConnectionListener {

    @Override
    public void connectionAdded(oracle.jdeveloper.cm.ConnectionEvent ce) {
      ConnectionDescriptor cd = (ConnectionDescriptor) ce.getSource();
      String name = cd.getConnectionName();
      // The new entry starts with no open connection; it connects on the first
      // getConnection(true).
      m_conns.put(name, new ConnectionInfo(name, cd));
      // 2: connection added
      fireConnectionEvent(new ConnectionEvent(2,name), true);
    }

    @Override
    public void connectionRemoved(oracle.jdeveloper.cm.ConnectionEvent ce) {
      ConnectionDescriptor cd = (ConnectionDescriptor) ce.getSource();
      String name = cd.getConnectionName();
      removeConnection(name);
      // 3: connection removed
      fireConnectionEvent(new ConnectionEvent(3,name), true);
    }

    @Override
    public void connectionModified(oracle.jdeveloper.cm.ConnectionEvent ce) {
      ConnectionDescriptor cd =
              (ConnectionDescriptor) ce.getSource();
      // The event source supplies the name used for lookup, while getData carries the replacement
      // descriptor.
      ConnectionDescriptor ncd =
              (ConnectionDescriptor) ce.getData();
      String name = cd.getConnectionName();
      ConnectionInfo ci = findConnectionInfo(name);
      if (ci != null) {
        ci.updateDescriptor(ncd);
      }
      // 5: connection modified
      fireConnectionEvent(new ConnectionEvent(5,name), true);
    }

    /**
     * Manager open and close notifications are ignored; this class fires its own opened and closed
     * events from ConnectionInfo.
     */
    @Override
    public void connectionOpened(oracle.jdeveloper.cm.ConnectionEvent ce) {
    }

    @Override
    public void connectionClosed(oracle.jdeveloper.cm.ConnectionEvent ce) {
    }
  }
    
  /**
   * Opens a JDBC connection to a test database described in a test
   * connections file. The file is taken from the system property
   * sdev.testConnectionFile, else testConnections.xml next to this class,
   * else testConnections.xml in the user's home directory.
   * 
   * @param connName name of the test connection
   * @return the opened connection
   */
  public Connection getTestConnection(String connName) throws Exception {
    
    // register the Oracle JDBC driver
    DriverManager.registerDriver(new OracleDriver());
    
    // get test connection file
    String testConnectionFileName = System.getProperty("sdev.testConnectionFile");
    // When no system property is set, a testConnections.xml resource beside this class is used,
    // and only then the file in the user's home directory.
    if(testConnectionFileName == null && 
        this.getClass().getResource("testConnections.xml") != null)
      testConnectionFileName = this.getClass().getResource("testConnections.xml").getFile();
    if(testConnectionFileName == null)
      testConnectionFileName = new java.io.File( System.getProperty("user.home") + java.io.File.separator +"testConnections.xml").getAbsolutePath();
    
    System.out.println("Using:" + testConnectionFileName);
    // Installing this store replaces the store of the shared connection manager, which then serves
    // every later lookup through m_cm.
    DefaultConnectionStore dft = new DefaultConnectionStore(testConnectionFileName,true); 
    
    // get the connection
    m_cm.setConnectionStore(dft);
    JdbcConnectionWrapper wConn = (JdbcConnectionWrapper)Connections.getInstance().getCm().getConnection(connName);

    // Opens a plain DriverManager connection from the stored URL, username and password. It is not
    // cached in m_conns and the caller must close it.
    Connection conn =  DriverManager.getConnection(CMUtils.getUrl("JDBC", wConn.getDescriptor()),
        wConn.getDescriptor().getUsername(),  wConn.getDescriptor().getPassword());
    System.out.println("Returning:" + connName);
    return conn;
  }
  
  /**
   * Returns the names of the test connections.
   * 
   * @return list of test connection names
   */
  public ArrayList<String> getTestConnectionNames(){
    // The same fixed names main passes to getTestConnection.
    ArrayList<String> list = new ArrayList<String>();
    list.add("10.2");
    list.add("9.2");
    list.add("8");
    return list;
  }

  /**
   * Resolves a TNS alias to a JDBC URL.
   * 
   * @param tnsName TNS alias
   * @return jdbc url, or the given name if it is not a known alias
   */
  public String resovleTNS2JDBCURL(String tnsName) {
    // Starts with the input, so a name that is not a known alias, including a full JDBC URL, comes
    // back unchanged.
    String jdbcURLStr = tnsName;

    // test if tnsName is alias
    TCPTNSEntry  tns = TNSHelper.getEntry(tnsName);
    
    if (tns != null) {
      jdbcURLStr = tns.getJDBCUrl();
    }
    
    return jdbcURLStr;
  }
 
  /**
   * Opens each test connection in turn, prints the two columns of every result row, then closes
   * the result set and the connection.
   */
  public static void main(String[] args) throws Exception {
    // 8 connection test
    String query = "select product,version from PRODUCT_COMPONENT_VERSION";
    Connection conn  = Connections.getInstance().getTestConnection("8");
    ResultSet result = conn.prepareStatement(query).executeQuery();
    
    while(result.next())
      System.out.println(result.getString(1) + ":" + result.getString(2));
    result.close();
    conn.close();
    
    // 9.2 connection test
    Connection conn1 = Connections.getInstance().getTestConnection("9.2");
    result = conn1.prepareStatement(query).executeQuery();
    while(result.next())
      System.out.println(result.getString(1) + ":" + result.getString(2));
    result.close();
    conn1.close();
    
    // 10.2 conection test
    Connection conn2  = Connections.getInstance().getTestConnection("10.2");
    result = conn2.prepareStatement(query).executeQuery();
    while(result.next())
      System.out.println(result.getString(1) + ":" + result.getString(2));
    result.close();
    conn2.close();
}
  
    
  /**
   * The list is created lazily on the first registration.
   */
  public void addConnectionListener(ConnectionListener l) {
    if (m_listeners == null)
      m_listeners = new CopyOnWriteList(ConnectionListener.class);
    m_listeners.add(l);
  }

  /**
   * Dropping the list once it is empty lets fireConnectionEvent skip all work until a listener is
   * added again.
   */
  public void removeConnectionListener(ConnectionListener l) {
    if (m_listeners != null) {
      m_listeners.remove(l);
      if (m_listeners.size() == 0) {
        m_listeners = null;
      }
    }
  }

  /**
   * The selector flag is copied onto the event when it is fired. The listener array is read only
   * when the runnable runs, so with async delivery the listeners current at that later time are
   * the ones notified.
   */
  private void fireConnectionEvent(final ConnectionEvent evt, boolean async) {
    if (m_listeners != null) {
      evt.setSelectorOpened(ConnectionSelectorUI.SELECTOR_ACTIVE);
      Runnable runnable =
        new Runnable() {
          @Override
          public void run() {
            ConnectionListener[] items =
              (ConnectionListener[]) Connections.this.m_listeners.getItems();
            // Ids map 0 to opened, 1 to closed, 2 to added, 3 to removed, 4 to renamed and 5 to
            // modified; any other id notifies no one.
            switch (evt.getID()) {
              case 0: {
                for (ConnectionListener l : items) {
                  l.connectionOpened(evt);
                }
                break;
              }
              case 1: {
                for (ConnectionListener l : items) {
                  l.connectionClosed(evt);
                }
                break;
              }
              case 2: {
                for (ConnectionListener l : items) {
                  l.connectionAdded(evt);
                }
                break;
              }
              case 3: {
                for (ConnectionListener l : items) {
                  l.connectionRemoved(evt);
                }
                break;
              }
              case 4: {
                for (ConnectionListener l : items) {
                  l.connectionRenamed(evt);
                }
                break;
              }
              case 5: {
                for (ConnectionListener l : items) {
                  l.connectionModified(evt);
                }
                break;
              }
              default:
                break;
            }
          }
        };
      // when async, notify listeners later on the Swing thread
      if (async)
        SwingUtilities.invokeLater(runnable);
      else
        runnable.run();
    }
  }

}
