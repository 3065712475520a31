// Stand-in for JDeveloper's DebugFactory: the debugger connectors (1: JDI/JDWP, 2: DBMS_DEBUG probe).
package oracle.jdevimpl.debugger.support;

public final class DebugFactory
{
  private DebugFactory()
  {
  }

  public static DebugConnector newInstance(int type)
  {
    if (type == 2)
    {
      return new DebugConnector("DBMS_DEBUG", "connection", "session");
    }
    return new DebugConnector("JDWP", "host", "port");
  }
}
