// Stand-in for JDeveloper's DebuggerHostDialog: asks for the host name or IP address the database connects the debugger to.
package oracle.jdevimpl.runner.debug;

import javax.swing.JOptionPane;

public final class DebuggerHostDialog
{
  private DebuggerHostDialog()
  {
  }

  /** The host typed, or the default when cancelled or left empty. */
  public static String showDebuggerHostDialog(String defaultHost)
  {
    Object answer = JOptionPane.showInputDialog(null,
        "Host name or IP address the database connects the debugger to:", "Debugger - Attach to Database",
        JOptionPane.QUESTION_MESSAGE, null, null, defaultHost);
    String host = answer != null ? answer.toString().trim() : "";
    return host.length() > 0 ? host : defaultHost;
  }
}
