// Stand-in for the Oracle IDE's command that reloads a node from its source.
package oracle.ide.cmd;

import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class RevertNodeCommand extends Command
{
  public RevertNodeCommand()
  {
    super(Ide.findOrCreateCmdID(RevertNodeCommand.class.getName()), 0);
  }

  /** Closes the node and opens it again, dropping unsaved changes. */
  public static void reload(Node node)
  {
    boolean wasOpen = node.isOpen();
    try
    {
      node.close();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    if (wasOpen)
    {
      node.ensureOpen();
    }
  }

  public int doit()
  {
    for (Element e : getContext().getSelection())
    {
      if (e instanceof Node)
      {
        reload((Node) e);
      }
    }
    return OK;
  }
}
