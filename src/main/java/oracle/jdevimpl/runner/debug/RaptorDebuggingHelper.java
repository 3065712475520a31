package oracle.jdevimpl.runner.debug;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.URL;
import java.util.Date;
import java.util.List;

import oracle.dbtools.raptor.runner.DBSourceFinder;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.OracleDatabaseFactory;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdevimpl.debugger.support.DebugConnectArg;
import oracle.jdevimpl.debugger.support.DebugConnector;
import oracle.jdevimpl.debugger.support.DebugFactory;

/**
 * Instances of this class perform database specific debugging operations
 * (starting remote database listener, attaching to probe, etc.) and
 * determine if a database connection supports debugging or not.
 * 
 */
public class RaptorDebuggingHelper implements DatabaseDebuggingHelper
{
  /**
   * Parent debugging process. 
   */
  private DebuggingProcess debuggingProcess;
  
  /**
   * Database that should be debugged.
   */
  private OracleDatabase odb;
  
  /**
   * Helper class that helps finding source files for database elements.
   */
  private DBSourceFinder m_dbSrcFinder;  
  
  /**
   * Listener that accepts connections from remote databases.
   */
  private DebuggingListener databaseListener;
  
  /**
   * Session ID for database probe.
   */
  private String probeSessionId;

  /**
   * Object that holds debuggee connection state. 
   */
  private final Object databaseConnectionSync = new Object();
  
  /**
   * Flag that indicates if debuggee has attached to the IDE or not. It also
   * has the null value indicating that connection has not been attempted 
   * yet.
   */
  private Boolean databaseConnectionDone;

  /**
   * Name of the PL/SQL function used to enable debugging on database.
   */ 
  private static final String CALL_DBMS_DEBUG_JDWP_CONNECT =
    "CALL DBMS_DEBUG_JDWP.CONNECT_TCP";
  
  /**
   * Registers this class as the database debugging helper of
   * {@link oracle.jdevimpl.runner.debug.DebuggingProcess}.
   */  
  static public void initialize() {
      DebuggingProcess.setDatabaseDebuggingHelperClass(RaptorDebuggingHelper.class );
  }
    
  /**
   * Sets {@link oracle.jdevimpl.runner.debug.DebuggingProcess} to be used.
   * 
   * @param debuggingProcess Debugging process.
   */  
  public void setDebuggingProcess(DebuggingProcess debuggingProcess)
  {
    this.debuggingProcess = debuggingProcess;
  }
  
  /**
   * Determines if it is possible to start debugger in database for the
   * given connection. If it is not, an error message is added to the
   * given list.
   * 
   * @param senderNode Debugging node.
   * @param connection Connection for which debugging should be started.
   * @param errors List receiving error messages.
   * @return True if it is possible to start debugger in database.
   */
  public boolean canRunInDatabase(
    Node senderNode,
    Object connection,
    List errors)
  {
    if (connection != null) {
        if (connection instanceof OracleDatabase) {
        
        // We need to listen to for a connection so we will be able
        // to attach to the database.
        if (useJDWPForDatabase((OracleDatabase)connection)) {
            // We can't establish a connection in the target Database matrix if
            // we can't get a local host or IP address on which to listen for a
            // connection.  
            if (canGetLocalHost()) {
                return true;
            } else {
                errors.add(DbgArb.format(870, senderNode.getShortLabel()));
            }
        }
        else
        {
        //if JDWP not used, that means we're debugging through Probe
        return true;
        }
        }
        else {
            errors.add(DbgArb.format(868,senderNode.getShortLabel()));
        }
    }
    else {
        errors.add(DbgArb.format(867,senderNode.getShortLabel()));
    }
    return false;
  }
  
  /**
   *  Returns list of SQL commands that should be executed in a database
   * before debugging session is started.
   * 
   * @param connector The database which to which we want to connect
   * @return The list of commands.
   */
  public String[][] getDatabaseCommands(Object connector)
  {
      if (connector instanceof OracleDatabase) {
          // This stores the database and creates the source finder. handleDatabaseError,
          // findSourceFile and startProbeDebugging rely on them, so this method must run first
          // with an OracleDatabase.
          odb = (OracleDatabase)connector;
          m_dbSrcFinder = new DBSourceFinder(odb.getConnectionName());
          boolean isOracle9 = false;
          // If version detection fails, the error is swallowed and the database is treated as not
          // version 9, so the compiler-flags statement is left out. Only a major version of
          // exactly 9 adds it.
          try {
              String productVersion = 
              odb.getConnection().getMetaData().getDatabaseProductVersion();
              int[] mm = OracleDatabaseFactory.getOracleMajorMinorVersion(productVersion);
              isOracle9 = mm != null && mm.length == 2 && mm[0] == 9;
          } catch (Exception e) {}
    
          if (useJDWPForDatabase(odb)) {
              // figure out the local host for this connection instead of
            // using debugger host name
            String localHost = getLocalHost(odb);
            if (shouldPromptForDebuggerHost()) {
                localHost = promptForDebuggerHost(localHost);
            }
            // If the listener cannot start, the probe path is not tried; the method falls through
            // and returns null, meaning no commands.
            if (startDatabaseListener()) {
                // Get TCP port number for the listener.
                String port = debuggingProcess.getPort();
                
                // Row 0 is sized exactly for its statements: two, or three on version 9, filled in
                // order through cnt. Row 1 is empty on the JDWP path.
                String[][] result = new String[2][];
                result[0] = new String[isOracle9 ? 3 : 2];
                int cnt = 0;
                result[0][cnt++] = "ALTER SESSION SET PLSQL_DEBUG=TRUE";
                if (isOracle9) {
                    result[0][cnt++] = "ALTER SESSION SET PLSQL_COMPILER_FLAGS=INTERPRETED";
                }
                result[0][cnt++] = 
                            "CALL DBMS_DEBUG_JDWP.CONNECT_TCP( '" 
                            + localHost
                            + "', '"
                            + port
                            + "' )";
                result[1] = new String[0];
                return result;
            }
          }
          else if (startProbeDebugging())
          {
            // The VARCHAR2 size is rounded up to the next multiple of 10 strictly above the id
            // length plus one. A 23-character id gives 24, then 30; a 29-character id gives 30,
            // then 40.
            int length = probeSessionId.length() + 1;
            length += 10 - (length % 10);
            String[][] result = new String[2][];
            result[0] = new String[isOracle9 ? 3 : 2];
            int cnt = 0;
            result[0][cnt++] = "ALTER SESSION SET PLSQL_DEBUG=TRUE";
            if (isOracle9) {
                result[0][cnt++] = "ALTER SESSION SET PLSQL_COMPILER_FLAGS=INTERPRETED"; 
            }
            result[0][cnt++] = 
                                 "DECLARE\n"
                                 + "  id VARCHAR2( "
                                 + length
                                 + " );\n"
                                 + "BEGIN\n"
                                 + "  id := DBMS_DEBUG.initialize( '"
                                 + probeSessionId
                                 + "', 0 );\n"
                                 + "  DBMS_DEBUG.debug_on( TRUE );\n"
                                 + "END;";
            // Row 1 holds the single statement that turns DBMS_DEBUG off again.
            result[1] = new String[1];
            result[1][0] = 
                           "BEGIN\n"
                           + "  DBMS_DEBUG.debug_off();\n"
                           + "END;";
            return result;
        }
      }
    return (String[][]) null;
  }
  
  /**
   *  Handles possible errors that occurred during the execution of database commands.
   *
   * @param commands Array containing commands whose execution failed.
   * @param command Index of the command group containing the failed command.
   * @param error Index of the failed command within its group.
   * @param errorName Database error code.
   */
  public void handleDatabaseError(String[][] commands, int command,int error, int errorName)
  {
      int task = command;
      // Only a failure of the CONNECT_TCP statement gets special handling. Error 1031 logs a
      // privileges hint, and every other code is ignored.
      if (useJDWPForDatabase(odb) && commands[task][error].indexOf(CALL_DBMS_DEBUG_JDWP_CONNECT) != -1) {
          
          switch (errorName) {
          case 1031: // not enough privileges
              // log a message with some helpful info
              debuggingProcess.log(DbgArb.getString(885));
              break;
          }
      }
  }
  
  /**
   * Waits for database to connect to the IDE. 
   * 
   * @return True if database connected to the IDE or false otherwise.
   */
  public boolean waitForDatabase() {
    boolean done = false;
    // If the outcome is already known, this returns at once. Otherwise it blocks until
    // setDatabaseConnectionDone notifies. Any exception during the wait, including an interrupt,
    // yields false.
    synchronized (databaseConnectionSync) {
      if (databaseConnectionDone != null) {
        // we've already attempted to connect and know whether we
        // succeeded or not
        done = databaseConnectionDone.booleanValue();
      } else {
        // wait for the connection to be attempted.
        try {
          databaseConnectionSync.wait();
          done = databaseConnectionDone.booleanValue();
        } catch (Exception e) {
        }
      }
    }
    return done;
  }
  
  /**
   * Notifies helper about failure to start target. 
   */
  public void startTargetFailed() {
    // Failure is recorded first, so any waiter is released before teardown. A probe session is
    // detached through the process; otherwise a pending listener is stopped.
    setDatabaseConnectionDone(false);
    if (probeSessionId != null) {
      debuggingProcess.forceDetach();
    } else if (databaseListener != null) {
      databaseListener.stopListening();
      databaseListener = null;
    }
  }

  /**
   * Notifies helper about accepting a connection from the debuggee. 
   */
  public void connectionAccepted() {
    // connectionAccepted, listenerStopped and startTargetFailed each clear databaseListener. Only
    // the first of the two callbacks for a given listener records an outcome.
    if (databaseListener != null) {
      setDatabaseConnectionDone(true);
      databaseListener = null;
    }
  }
  
  /**
   * This method, called by the DebuggingListener, indicates that the
   * listener has stopped.
   *
   */
  public void listenerStopped()
  {
      if (databaseListener != null)
      { 
          // if we've already connected or failed to connect, don't double set the value here
          setDatabaseConnectionDone(false);
          databaseListener = null;
      }
  }
    
  /**
   * Invoked when debugging process terminates, which gives
   * helper chance to terminate whatever it started. In this
   * case, it stops debugger listener if one exists. 
   */
  public void finished() {
    if (databaseListener != null) {
      // databaseListener is not cleared here, so a later listenerStopped callback can still record
      // false.
      databaseListener.stopListening();
    }
  }
  
  /**
   * @return The JDB factory type (1 = JDI, 2 = DBMS_DEBUG)
   */
  public int getDebuggerFactory()
  {
      if ( probeSessionId != null )
        return 2; // we're using DBMS_DEBUG
      else
        return 1;
  }
  
  
  /**
   * Finds the source file of a database object.
   * 
   * @param workspace Workspace to search.
   * @param project Project to search.
   * @param schema Schema of the object.
   * @param objectName Name of the object.
   * @return URL of the source file.
   */
  public URL findSourceFile(Workspace workspace, 
                            Project project,
                            String schema, 
                            String objectName)
  {
    // m_dbSrcFinder stays null until getDatabaseCommands has been called with an OracleDatabase.
    return m_dbSrcFinder.findSourceFile(workspace, project, schema, objectName);
  }
  
  /**
   * Determines if the connection allows JDWP debugging.
   * 
   * @param odb Database representing the connection.
   * @return True if database allows JDWP debugging or false otherwise.
   */
  private static boolean useJDWPForDatabase(OracleDatabase odb) {
      if ( !odb.supportsDebugging() )
        return false;
    
    // Any value of this property, even "false", turns JDWP off and selects probe debugging.
    if (Ide.getProperty("DatabaseDebuggerDisableJDWP") != null) {
      return false;
    }
    return true;
  }
    
  /**
   * Starts listener that listens for incoming database connections.
   * 
   * @return True if listener starts successfully or false otherwise.
   */
  private boolean startDatabaseListener() {
    // An existing listener is reused. The port is chosen once: first the process port, then the
    // DatabaseDebuggerPortOverride property, then a local port. It is stored back so
    // getDatabaseCommands puts the same port into CONNECT_TCP.
    if (databaseListener == null) {
      // Get the TCP port number for listener.
      String port = debuggingProcess.getPort();
      if (port == null) {
          // allow port override
          port = Ide.getProperty("DatabaseDebuggerPortOverride");
        if (port == null) {
          port = Integer.toString(DebuggingProcess.getLocalPort());
          }
          debuggingProcess.setPort(port);
      }

      // Start new listener
      databaseListener = new DebuggingListener(debuggingProcess, false);
      if (!databaseListener.startListening(port)) {
        // The listener is cleared on failure so the next call retries from scratch.
        databaseListener = null;
        return false;
      }
    }
    return true;
  }
  
  /**
   * Determines if debugger host should get prompted from the user or not. 
   * @return True if debugger host should be prompted from the user and false otherwise.
   */
  private static boolean shouldPromptForDebuggerHost() {
    return DebugWindowSettings.getInstance().isPromptForDebuggerHostForDatabaseDebugging();
  }
  
  /**
   * Prompts user for debugger IP address or host name.
   * 
   * @param defaultHost Default host name to be offered by the dialog.
   * @return Host name or IP address chosen by the user.
   */
  private static String promptForDebuggerHost(String defaultHost) {
    return DebuggerHostDialog.showDebuggerHostDialog(defaultHost);
  }
  
  /**Starts Probe (DBMS_DEBUG) debugging unless it has already been started.
     * 
     * @return Always true.
     */
  private boolean startProbeDebugging() {
    // turn on DBMS_DEBUG.
    if (probeSessionId == null) {
            String cn = odb.getConnectionName();
            String localHost = getLocalHost(odb);
            if (localHost == null) {
              // The session id is the local host, or a fixed label when none is found, followed by
              // the current time in milliseconds. It is created once and reused by later calls.
              localHost = "SQL Developer";
            }
        probeSessionId = localHost + ":" + new Date().getTime();
      
      DebugConnector connector = DebugFactory.newInstance( 2 );
      DebugConnectArg[] args = connector.getConnectArgs();
      // The type 2 connector is expected to take the connection name first and the session id
      // second.
      assert( args.length == 2 ) : "Wrong number of arguments";
      args[0].setValue(cn);
      args[1].setValue(probeSessionId);
      // Every callback records an outcome and so releases waitForDatabase. The fail and disconnect
      // callbacks also terminate the process.
      Runnable onConnect = new Runnable()
      {
        public void run()
        {
            debuggingProcess.afterConnection(DbgArb.getString(206));
          setDatabaseConnectionDone(true);
        }
      };
      Runnable onFail = new Runnable()
      {
        public void run()
        {
            setDatabaseConnectionDone(false);
          // log why we failed to connect.
          debuggingProcess.log(DbgArb.getString(207));

          // pretend that the debuggee exited.
          debuggingProcess.superTerminate();
        }
      };
      Runnable onDisconnect = new Runnable()
      {
        public void run()
        {
            // debuggee exited
            setDatabaseConnectionDone(false);
            debuggingProcess.superTerminate();
        }
      };
      String message = DbgArb.getString(204);
      String title = DbgArb.getString(205);
      debuggingProcess.connectToDebuggee(
        connector, args, message, title, onConnect, onFail, onDisconnect);
    }
    // This returns true even if connecting later fails; failure is reported only through onFail.
    return true;
  } 
  
  /**
   * Sets value indicating whether database connected to the 
   * IDE or not.      
   * 
   * @param value Connected/not connected to the IDE.
   */ 
  private void setDatabaseConnectionDone( boolean value ) {
    synchronized( this.databaseConnectionSync ) { 
      // Each call overwrites the earlier outcome. notify() wakes only one waiter; later callers
      // read the stored value without waiting.
      databaseConnectionDone = value ? Boolean.TRUE : Boolean.FALSE;
      databaseConnectionSync.notify();
    }
  }

  /**
   * Determines if the local host name can be determined.
   * @return True if the local host name or IP address can be determined.
   */
  private static boolean canGetLocalHost()
  {
      try
      {
          return InetAddress.getLocalHost().getHostAddress() != null;
      }
      catch ( Exception e )
      {
          return false;
      }
  }
  
  /**
   * Returns IP address on which the database debugging listener should bind.
   * 
   * @param odb Database representing the connection.
   * @return IP address on which the listener should bind.
   */
  private static String getLocalHost(OracleDatabase odb) {
    // determine ip address either by probing the connection or by
    // guessing
    
    try
    {
      // conn name
      String cn = odb.getConnectionName();
      
      // Look up the connection's host info
      Connections conns = Connections.getInstance();
      ConnectionDescriptor cd = conns.getConnectionInfo(cn);
      // Connecting a UDP socket sends no packet; it only makes the system choose the local
      // interface routed toward the database host. Port 7 serves only as a destination for that
      // choice. The address returned is one the database can route back to.
      conns.populateConnectionInfo(cd);
      String hostName = cd.getHostname();
      // create an udp socket and connect to machine corresponding to the connection
      DatagramSocket socket = new DatagramSocket();
      socket.connect(InetAddress.getByName(hostName), 7);
      
      // get the local address that was chosen for connecting to remote addr
      return socket.getLocalAddress().getHostAddress();
    }
    catch (Exception e)
    {
      // This falls back to the default local address and returns null if even that fails.
      // startProbeDebugging replaces null with a fixed label.
      try
      {
        // resort to call exposed by host network resources
        return InetAddress.getLocalHost().getHostAddress();
      }
      catch (Exception ex)
      {
        // we're stuck
        return null;
      }
    }
  }
}
