// Stand-in for the Oracle IDE's IdeActions: the host's own actions.
package oracle.ide.controller;

import oracle.ide.Ide;

public final class IdeActions
{
  private IdeActions()
  {
  }

  /** File > Reload: reads the selected nodes again from their URLs. */
  public static IdeAction getFileReloadNodesAction()
  {
    return IdeAction.get(Ide.findOrCreateCmdID("oracle.ide.cmd.RevertNodeCommand"), "oracle.ide.cmd.RevertNodeCommand",
                         "Reload", null, null, null, null, true);
  }
}
