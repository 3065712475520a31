/*
 * Builds the window title from the main window's title, adding " : " and the node's long label
 * when the view is an editor whose context holds a node.
 */
package oracle.dbtools.raptor;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.TitleProvider;
import oracle.ide.editor.Editor;
import oracle.ide.model.Node;
import oracle.ide.view.View;

public class RaptorTitleProvider
  implements TitleProvider {

  public RaptorTitleProvider() {
    super();
  }

  public String getTitle(final View view) {
    Ide.getActiveWorkspace();
    Ide.getActiveProject();
    
    StringBuffer sb = new StringBuffer();
    sb.append(Ide.getMainWindow().getMainTitle());
    
    if (view instanceof Editor) {
      Context context = ((Editor) view).getContext();
      
      // Easy access to the Node:
      Node node = context.getNode();
      // Views that are not editors, and editors without a node, get the main title alone.
      if (node != null) {
        String desc = node.getLongLabel();
        sb.append(" : ").append(desc);
      }
    }
    
    return sb.toString();
  }
}
