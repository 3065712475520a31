// Stand-in for JDeveloper's JDI debugger DebugJDI: no debugger is built here; it only keeps the anonymous-block manager factory that a debug session would use.
package oracle.jdevimpl.debugger.jdi;

public class DebugJDI
{
  private static DebugJDIAnonymousBlockManagerFactory s_blockManagerFactory;

  public static synchronized void setDebugJDIAnonymousBlockManagerFactory(DebugJDIAnonymousBlockManagerFactory factory)
  {
    s_blockManagerFactory = factory;
  }
}
