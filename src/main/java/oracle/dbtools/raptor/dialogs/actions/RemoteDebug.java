/*
 * Starts a remote PL/SQL debugging session for the selected object's connection. launch first
 * checks that the connection can be opened and registers a PL/SQL starter factory with the runner
 * the first time. It then builds an in-memory project next to the default project and gives it a
 * single run configuration set for remote debugging with the jpdaListen protocol. After the
 * project is saved, a DebuggingProcess is started on an IDE context for that project.
 */
package oracle.dbtools.raptor.dialogs.actions;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.ide.runner.Runner;
import oracle.javatools.data.HashStructure;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.cm.dt.DatabaseConnectionNode;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurations;
import oracle.jdevimpl.cm.dt.runner.PlSqlStarterFactory;
import oracle.jdevimpl.runner.debug.DebugConfiguration;
import oracle.jdevimpl.runner.debug.DebuggingProcess;

public class RemoteDebug extends AbstractMenuAction {
    
    /**
     * Static, so the starter factory is registered once per loaded class rather than on every
     * launch.
     */
    private static boolean init = false;
    
    public RemoteDebug() {
        super();
    }
    
    
    public void launch() { 
      
      // The connection is opened only to check it; any exception shows an error and ends the
      // launch.
      try {
        // connect
        getDBObject().getConnection();
      } catch (Exception e) {
        MessageDialog.error( Ide.getMainWindow(), "Could not connect", "Connection Error", null);
        return;
      }

        // register the PL/SQL starter factory once
        if (!init) {
          Runner.getRunner().registerStarterFactory(DatabaseConnectionNode.class, 
                                                           new PlSqlStarterFactory());
          init = true;
        }

        // start debug
        URL u = null;
        try {
            // The new project file goes in the default project's folder: a default URL ending in
            // /work/Default.jpr becomes /work/RemoteDebug.jpr. On a malformed URL the trace is
            // printed and the project gets a null URL.
            String s = Ide.getDefaultProject().getURL().toString();
            
            s = s.substring(0,s.lastIndexOf("/"));
            
            u  = new URL(s + "/RemoteDebug.jpr");
        } catch (MalformedURLException e) {
           e.printStackTrace();
        }
        Project pro = new Project();

        pro.setURL(u);

         // Settings shared by the project's user properties and the debug configuration: the
         // listen protocol and the active configuration name.
         HashStructure hs = HashStructure.newInstance();
         hs.putString("remoteProtocol", "jpdaListen");
        

         Context c = Context.newIdeContext(pro);
         c.setWorkspace(Ide.getActiveWorkspace());
         c.setProject(pro);
         hs.putString( "activeName", "Remote Debug");
        
         pro.getUserPropertiesOnly().putHashStructure( RunConfigurations.class.getName(), hs);
        pro.getSharedPropertiesOnly().putString( "remoteProtocol", "jpdaListen");

         // The project's only run configuration: remote debugging on, tied to the selected
         // connection, and not running the active file.
         RunConfiguration rc = new RunConfiguration();
        rc.setName( "Remote Debug");
         
        rc.setRemoteDebuggingProfiling( true);
        rc.setConnectionName( getDBObject().getConnectionName());
        rc.setRunActiveFile( false);
        
        rc.getProperties().putBoolean("remoteDebuggingProfiling", true);
        rc.getProperties().putString( "remoteProtocol", "jpdaListen");
        
        rc.getProperties().putString("RUN_PROPS", "RUN_PROPS");
        
         rc.getProperties().putHashStructure(DebugConfiguration.class.getName(), hs);
         RunConfigurations runConfigurations = RunConfigurations.getInstance(pro);
         RunConfiguration[] runConfigurations1 = {rc};
        // The list is installed and rc marked active before the lookup by active name below, which
        // depends on it.
        runConfigurations.setRunConfigurations( runConfigurations1, false);
        RunConfigurations.setActiveRunConfiguration( pro, rc);
        rc.getProperties().putHashStructure( RunConfigurations.class.getName(), hs);
        RunConfiguration arc = RunConfigurations.getActiveRunConfiguration( pro);
        // The configuration found under the active name is given the same debug settings that rc
        // carries.
        RunConfiguration rcBN = RunConfigurations.getRunConfigurationByName( pro, RunConfigurations.getActiveName( pro));
        rcBN.getProperties().putHashStructure( DebugConfiguration.class.getName(), hs);
        rcBN.getProperties().putBoolean( "remoteDebuggingProfiling", true);
        rcBN.getProperties().putString( "remoteProtocol", "jpdaListen");
        rcBN.getProperties().putString("RUN_PROPS", "RUN_PROPS");
        try {
          // A failed save is ignored, and the debug session still starts.
          pro.save();
        } catch (IOException e) {
        }
          // The process uses context c, whose project and workspace were set above.
          DebuggingProcess debuggingProcess = new DebuggingProcess( c);
        debuggingProcess.setLabelOverride( "Remote Debug session");
        debuggingProcess.setStopInChrome( false);
        
        debuggingProcess.start();
        
    
      }

    public void setArgs(String arg) {
    }
}
