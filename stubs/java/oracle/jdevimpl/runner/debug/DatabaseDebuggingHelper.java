// Stand-in for JDeveloper's DatabaseDebuggingHelper: the database side of a debug run (checks, commands, listener callbacks), made by the DebuggingProcess from the class set with setDatabaseDebuggingHelperClass.
package oracle.jdevimpl.runner.debug;

import java.util.List;

import oracle.ide.model.Node;
import oracle.jdeveloper.runner.DatabaseRunHelper;

public interface DatabaseDebuggingHelper extends DatabaseRunHelper
{
  void setDebuggingProcess(DebuggingProcess process);

  /** Can the node be debugged in the connection? Reasons why not are added to errors. */
  boolean canRunInDatabase(Node senderNode, Object connection, List errors);

  /** The target did not start. */
  void startTargetFailed();

  /** The debuggee connected to the listener. */
  void connectionAccepted();

  /** The listener stopped without a connection. */
  void listenerStopped();

  /** The debug process ended. */
  void finished();
}
