// Stand-in for the Oracle IDE's close command (made by name through CommandProcessor): closes the context's nodes.
package oracle.ide.cmd;

import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.model.Element;
import oracle.ide.model.Node;

public class CloseNodeCommand extends Command
{
  public CloseNodeCommand()
  {
    super(Ide.findOrCreateCmdID(CloseNodeCommand.class.getName()), 0);
  }

  public int doit() throws Exception
  {
    Element[] sel = getContext().getSelection();
    if (sel.length == 0 && getContext().getNode() != null)
    {
      sel = new Element[] { getContext().getNode() };
    }
    for (Element e : sel)
    {
      if (e instanceof Node)
      {
        ((Node) e).close();
      }
    }
    return OK;
  }
}
