// Stand-in for the Oracle IDE's Debugger: no debugger is built here; it knows whether a debug process is running.
package oracle.ide.runner;

public class Debugger
{
  private static final Debugger INSTANCE = new Debugger();

  private volatile RunProcess _debuggingProcess;

  public static Debugger getDebugger()
  {
    return INSTANCE;
  }

  public boolean isDebugging()
  {
    return _debuggingProcess != null;
  }

  /** The debug process now running, or null when it ended. */
  public void setDebuggingProcess(RunProcess process)
  {
    _debuggingProcess = process;
  }
}
