// Stand-in for JDeveloper's DebugJDIAnonymousBlockManagerFactory: makes the anonymous-block manager of a debug session.
package oracle.jdevimpl.debugger.jdi;

public interface DebugJDIAnonymousBlockManagerFactory
{
  DebugJDIAnonymousBlockManager createInstance();
}
