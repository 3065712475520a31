// Stand-in for JDeveloper's DebugJDIAnonymousBlockManager: keeps the source of the anonymous blocks a debug session loads (no debugger is built here, so nothing calls it).
package oracle.jdevimpl.debugger.jdi;

public interface DebugJDIAnonymousBlockManager
{
}
