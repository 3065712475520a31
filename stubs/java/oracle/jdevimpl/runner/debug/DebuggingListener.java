// Stand-in for JDeveloper's DebuggingListener: the server socket a debug process listens on for the debuggee (e.g. a database session calling DBMS_DEBUG_JDWP.CONNECT_TCP). No debugger is built here: a connecting session is reported and let go.
package oracle.jdevimpl.runner.debug;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class DebuggingListener
{
  /** How long to wait for the debuggee. */
  private static final int TIMEOUT_SECONDS = 60;

  private final DebuggingProcess _process;
  private final boolean _javaDebuggee;
  private volatile ServerSocket _server;
  private volatile boolean _stopped;

  public DebuggingListener(DebuggingProcess process, boolean javaDebuggee)
  {
    _process = process;
    _javaDebuggee = javaDebuggee;
  }

  /** Listens on the port (in a background thread); false if it cannot. */
  public boolean startListening(String port)
  {
    int p;
    try
    {
      p = Integer.parseInt(port.trim());
    }
    catch (RuntimeException e)
    {
      _process.log("Cannot listen for the debuggee: bad port \"" + port + "\".");
      return false;
    }
    try
    {
      _server = new ServerSocket(p);
      _server.setSoTimeout(TIMEOUT_SECONDS * 1000);
    }
    catch (IOException e)
    {
      _process.log("Cannot listen for the debuggee on port " + p + ": " + e.getMessage());
      return false;
    }
    _process.log("Listening for the " + (_javaDebuggee ? "debuggee" : "database session") + " on port " + p + ".");
    Thread t = new Thread(new Runnable()
    {
      public void run()
      {
        accept();
      }
    }, "Debugger listener " + p);
    t.setDaemon(true);
    t.start();
    return true;
  }

  private void accept()
  {
    ServerSocket server = _server;
    try
    {
      Socket s = server.accept();
      try
      {
        _process.log("The debuggee connected from " + s.getInetAddress().getHostAddress()
                     + ". This program has no debugger: the session is detached and runs on.");
      }
      finally
      {
        s.close();
      }
      _process.debuggeeConnected();
    }
    catch (SocketTimeoutException e)
    {
      _process.log("No debuggee connected within " + TIMEOUT_SECONDS + " seconds.");
      _process.listenerStopped();
    }
    catch (IOException e)
    {
      if (!_stopped)
      {
        _process.log("Listening for the debuggee failed: " + e.getMessage());
      }
      _process.listenerStopped();
    }
    finally
    {
      close();
    }
  }

  public void stopListening()
  {
    _stopped = true;
    close();
  }

  private void close()
  {
    ServerSocket server = _server;
    _server = null;
    if (server != null)
    {
      try
      {
        server.close();
      }
      catch (IOException e)
      {
        // closed already
      }
    }
  }
}
