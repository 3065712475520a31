// Stand-in for JDeveloper's DebugConnectArg: a named argument of a debugger connector.
package oracle.jdevimpl.debugger.support;

public class DebugConnectArg
{
  private final String _name;
  private String _value;

  DebugConnectArg(String name)
  {
    _name = name;
  }

  public void setValue(String value)
  {
    _value = value;
  }

  public String toString()
  {
    return _name + "=" + _value;
  }
}
