// Stand-in for JDeveloper's DebugConfiguration: the debugger settings of a run configuration (stored under this class's name in its properties).
package oracle.jdevimpl.runner.debug;

public class DebugConfiguration
{
}
