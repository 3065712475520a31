/*
 * Reacts to connection events. Opening a connection starts a background thread that prepares the
 * session, and closing one tells every database editor bound to that connection name to handle the
 * connection-closed action. Preparation applies the autocommit preference where the connection
 * type supports it. For connections that Connections reports as Oracle, it then warns about
 * database versions below 9, runs a login.sql if one is found, and loads NLS settings when none
 * are registered. Added, modified, removed and renamed events are ignored.
 */
package oracle.dbtools.raptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Logger;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.nls.NLSProvider;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.dt.ConnectionNode;

public class InitializeConnectionListener implements ConnectionListener {
    private ConnectionNode _cn;
    private Connections _conns;
    private static final String INIT = "begin dbms_application_info.set_module(?,?); end;";
    /**
     * Used only to note, at fine level, a login.sql that could not be opened.
     */
    private Logger logger = Logger.getLogger(getClass().getName());
  public InitializeConnectionListener()
  { super(); }

  public void connectionAdded(ConnectionEvent con) { }

    public void connectionClosed(ConnectionEvent con) {
        String conName = con.getConnectionName();
        //diconnect any equivalent connection
        List<Editor> editors = EditorManager.getEditorManager().getAllEditors();
        
        for (Editor editor : editors) {
            //if they are the same
            if ((editor instanceof IDBEditor) && ((IDBEditor)editor).getConnectionName() != null && ((IDBEditor)editor).getConnectionName().equals(conName)) {
                //disconnect those editors
                editor.getController().handleEvent(getConnClosedAction(), editor.getContext());
            }
        }
        
    }
    public IdeAction getConnClosedAction(){
        return IdeAction.get(IDBEditor.CONN_CLOSED_CMD_ID);
    }

  public void connectionModified(ConnectionEvent con) {}

  /* Initialize the opened connection on a background thread. */

  public void connectionOpened(ConnectionEvent con)
  { 
  	final ConnectionEvent event = con;
    // Initialization queries the database, so it runs on its own thread named InitConnection
    // rather than on the caller's thread.
    Thread init = new Thread(){
    	   public void run(){
    		   InitializeConnectionListener.this.initConnection(event);
    	   }
       };
       init.setName("InitConnection");
       init.start();
       
  }
  
  public void initConnection(ConnectionEvent con){
	  
	  String conName = con.getConnectionName();
	  Connections conns = Connections.getInstance();
	  Connection cc=null;
	try {
		cc = conns.getConnection(conName);
		// Autocommit is set only for connection types whose details report support for it, and its
		// value comes from the AUTOCOMMIT preference.
		if (ConnectionTypeDetails.getTypeDetails(conName,
                cc).isSupportsAutocommit()) {
		    conns.getDatabase(conName, cc);
		    cc.setAutoCommit(DBConfig.getInstance().getBoolean("AUTOCOMMIT"));
		}
		
	    if (Connections.getInstance().isOracle(con.getConnectionName())) {
	      DatabaseMetaData dbmd = cc.getMetaData();

	      //Warn against older database versions
	      if (dbmd.getDatabaseMajorVersion() < 9) {
	        MessageDialog.information(Ide.getMainWindow(),
	            "Database Versions 9.x and above are supported.",
	            "Unsupported Database Version",
	            "f1_nonsupporteddb_html");
	      }
	      //check to see if there is a login.sql file
	      runLoginSql(conName);
	      // NLS is set up only when no provider exists for this connection name: saved preferences
	      // are applied first, then values read from the session.
	      if (NLSProvider.getProvider(conName)==null){
	    	  //check preferences for nls 
	    	  NLSUtils.setNlsFromPrefs(conName);
	      NLSUtils.populateNLS(cc);
	      }
	    }
	  
	} catch (SQLException e) {
		e.printStackTrace();
	} catch (CMException e) {
		e.printStackTrace();
	}
      
  }

private void runLoginSql(String conName) {
	String userhome= DBConfig.getInstance().getString("DEFAULTPATH");
	// login.sql is looked for first in the DEFAULTPATH directory, then in each SQLPATH entry,
	// split by the platform path separator.
	File msql = new File(userhome+"/login.sql");
    // if the file doesn't exist and SQLPATH is set then check the paths.
	if (!msql.exists() && System.getenv().get("SQLPATH")!=null){
    	String sqlpath = (String)System.getenv().get("SQLPATH");
    	String [] sqlpaths = sqlpath.split(File.pathSeparator); 
    	for (String pathstring:sqlpaths){
    		// The first file found wins: with SQLPATH "/a:/b", a missing /a/login.sql and an
    		// existing /b/login.sql, /b/login.sql is run; if no file is found, nothing runs.
    		if (!msql.exists()){
    			msql = new File(pathstring+"/login.sql");
    		}
    	}
    }
    if (msql.exists()){
        try {
			ScriptUtils.runAsScript(new FileInputStream(msql), conName);
		} catch (FileNotFoundException e) {
			logger.fine("No login.sql found");
		}
        
        
    }
}
public void connectionRemoved(ConnectionEvent con) { }
  public void connectionRenamed(ConnectionEvent con) { }
}
