// Stand-in for the Oracle IDE's save command (made by name through CommandProcessor): saves the context's node.
package oracle.ide.cmd;

import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.model.Node;

public class SaveCommand extends Command
{
  public SaveCommand()
  {
    super(Ide.findOrCreateCmdID(SaveCommand.class.getName()), 0);
  }

  public int doit() throws Exception
  {
    Node node = getContext().getNode();
    if (node == null)
    {
      return CANCEL;
    }
    if (oracle.jdeveloper.compiler.JCompiler.getInstance().compileOnSave(getContext()))
    {
      return OK;   // a database node is saved by compiling it
    }
    node.save();
    return OK;
  }
}
