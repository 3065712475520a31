// Stand-in for JDeveloper's DebuggingProcess: a debug run. No debugger is built here: it runs the target like a run, lets the database debugging helper (setDatabaseDebuggingHelperClass) check the connection, run its database commands and listen for the session, and logs what a debugger would attach to. A remote-debugging run configuration only listens.
package oracle.jdevimpl.runner.debug;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.runner.Debugger;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurations;
import oracle.jdevimpl.debugger.support.DebugConnectArg;
import oracle.jdevimpl.debugger.support.DebugConnector;

public class DebuggingProcess extends JRunProcess
{
  private static Class s_databaseHelperClass;

  private DatabaseDebuggingHelper _helper;
  private DebuggingListener _remoteListener;
  private String _port;
  private boolean _stopInChrome = true;

  public DebuggingProcess(Context context)
  {
    super(context);
  }

  /** The class (a DatabaseDebuggingHelper) made for each debug run against a database. */
  public static synchronized void setDatabaseDebuggingHelperClass(Class helperClass)
  {
    s_databaseHelperClass = helperClass;
  }

  /** A free local TCP port to listen on. */
  public static int getLocalPort()
  {
    try
    {
      ServerSocket s = new ServerSocket(0);
      try
      {
        return s.getLocalPort();
      }
      finally
      {
        s.close();
      }
    }
    catch (IOException e)
    {
      return 0;
    }
  }

  /** The port the debugger listens on, or null before one is chosen. */
  public String getPort()
  {
    return _port;
  }

  public void setPort(String port)
  {
    _port = port;
  }

  /** Stop at the first line of the debuggee (a debugger setting; kept for the run). */
  public void setStopInChrome(boolean stop)
  {
    _stopInChrome = stop;
  }

  /** A database connection is checked by a new database debugging helper. */
  public boolean canRun(String kind, Object connection, Node node, List errors)
  {
    Class helperClass;
    synchronized (DebuggingProcess.class)
    {
      helperClass = s_databaseHelperClass;
    }
    if (!"Database".equals(kind) || helperClass == null)
    {
      return super.canRun(kind, connection, node, errors);
    }
    try
    {
      _helper = (DatabaseDebuggingHelper) helperClass.getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      errors.add("The database debugging helper " + helperClass.getName() + " cannot be made: " + e);
      return false;
    }
    _helper.setDebuggingProcess(this);
    return _helper.canRunInDatabase(node, connection, errors);
  }

  /** "DatabaseRunHelper": the database debugging helper of this run. */
  public Object getValue(String kind, Object key, String name)
  {
    if ("DatabaseRunHelper".equals(name))
    {
      return _helper;
    }
    return super.getValue(kind, key, name);
  }

  public boolean start()
  {
    Debugger.getDebugger().setDebuggingProcess(this);
    RunConfiguration rc = activeRunConfiguration();
    if (rc != null && rc.isRemoteDebuggingProfiling())
    {
      return listenForRemoteDebuggee();
    }
    boolean started = super.start();
    if (!started)
    {
      if (_helper != null)
      {
        _helper.startTargetFailed();
      }
      Debugger.getDebugger().setDebuggingProcess(null);
    }
    return started;
  }

  private RunConfiguration activeRunConfiguration()
  {
    Context c = getContext();
    Project p = c != null ? c.getProject() : null;
    return p != null ? RunConfigurations.getActiveRunConfiguration(p) : null;
  }

  /** Remote debugging: listen until a session connects (it calls DBMS_DEBUG_JDWP.CONNECT_TCP itself). */
  private boolean listenForRemoteDebuggee()
  {
    if (_port == null)
    {
      _port = Integer.toString(getLocalPort());
    }
    _remoteListener = new DebuggingListener(this, false);
    if (!_remoteListener.startListening(_port))
    {
      _remoteListener = null;
      Debugger.getDebugger().setDebuggingProcess(null);
      return false;
    }
    log("In the database session run: CALL DBMS_DEBUG_JDWP.CONNECT_TCP('<this host>', " + _port + ")");
    getLogPage().show();
    return true;
  }

  /** Called by the listener when the debuggee connected. */
  void debuggeeConnected()
  {
    if (_helper != null)
    {
      _helper.connectionAccepted();
    }
    else if (_remoteListener != null)
    {
      _remoteListener = null;
      finished();
    }
  }

  /** Called by the listener when it stopped without a debuggee. */
  void listenerStopped()
  {
    if (_helper != null)
    {
      _helper.listenerStopped();
    }
    else if (_remoteListener != null)
    {
      _remoteListener = null;
      finished();
    }
  }

  /**
   * Attaching to a debuggee through a connector (DBMS_DEBUG probe): there is
   * no debugger to attach, so this reports it and runs onFail.
   */
  public void connectToDebuggee(DebugConnector connector, DebugConnectArg[] args, String message, String title,
                                Runnable onConnect, Runnable onFail, Runnable onDisconnect)
  {
    log(title + ": " + message + " (" + connector + " " + Arrays.toString(args) + ")");
    log("This program has no debugger; the target runs without one.");
    onFail.run();
  }

  /** The debugger connected to the debuggee. */
  public void afterConnection(String message)
  {
    log(message);
  }

  /** Detaches the debugger from the debuggee (nothing is attached in this stand-in). */
  public void forceDetach()
  {
    log("Debugger detached.");
  }

  /** Ends the process as if the debuggee exited. */
  public void superTerminate()
  {
    super.terminate();
  }

  public void finished()
  {
    if (_helper != null)
    {
      _helper.finished();
    }
    if (_remoteListener != null)
    {
      _remoteListener.stopListening();
      _remoteListener = null;
    }
    Debugger.getDebugger().setDebuggingProcess(null);
    super.finished();
  }
}
