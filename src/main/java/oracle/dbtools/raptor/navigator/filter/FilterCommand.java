/*
 * Handles the navigator filter command for object folders and the other-schemas folder. doit finds
 * the filter attached to the first selected tree node and lets its folder prompt the user. Only
 * when the prompt reports the filter as applied does it run a follow-up IDE action, expand the
 * selected node and refresh its overlay.
 */
package oracle.dbtools.raptor.navigator.filter;

import oracle.dbtools.raptor.navigator.AbstractDatabaseFilter;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorController;
import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.ide.Context;
import oracle.ide.controller.Command;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;

/**
 * Raptor Navigator filter command.
 *
 */
public class FilterCommand extends Command
{
  /**
   * Constructor
   */
  public FilterCommand()
  {
    super(DatabaseNavigatorController.FILTER_CMD_ID, 1);
  }

  /**
   * @see Command#doit()
   */
  public int doit() throws Exception
  {
    // 0 once the filter has been applied, 1 otherwise
    int result = 1;
    Context ctx = getContext();

    Element node = ctx.getElement();
    // Any other element skips the prompt and leaves the result at 1.
    if (node instanceof ObjectFolder || node instanceof OtherSchemasFolder) {
      TNode fldrNode = ExplorerContext.getFirstTNode(ctx);
      
      if (fldrNode != null) {        
        AbstractDatabaseFilter filter = (AbstractDatabaseFilter)fldrNode.findChildFilter();
        if (filter != null) {
          boolean  applied = filter.getFolderInstance().promptForFilter();
          if (applied) {
              result =  0;
          } 
        }
      }
    } 

    if (result == 0) {
        // The action found under the fixed id 51 runs against the same context, and is skipped if
        // none is registered.
        IdeAction action = IdeAction.find(51);
        if (action != null) {
          action.performAction(ctx);
        }
        TNode tnode = ExplorerContext.getSingleTNode(ctx);
        // If the context yields no single node, the expand and overlay refresh are skipped but 0
        // is still returned.
        if (tnode != null) {
          tnode.getOwner().expand(tnode, false);
          DatabaseOverlayClient.updateOverlay(tnode.getData());
        }
	}
    return result;
  }
}
