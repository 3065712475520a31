// Stand-in for JDeveloper's DebugConnector: how the debugger attaches to a debuggee, with its arguments.
package oracle.jdevimpl.debugger.support;

public class DebugConnector
{
  private final String _name;
  private final DebugConnectArg[] _args;

  DebugConnector(String name, String... argNames)
  {
    _name = name;
    _args = new DebugConnectArg[argNames.length];
    for (int i = 0; i < argNames.length; i++)
    {
      _args[i] = new DebugConnectArg(argNames[i]);
    }
  }

  public DebugConnectArg[] getConnectArgs()
  {
    return _args;
  }

  public String toString()
  {
    return _name;
  }
}
