// Stand-in for the Oracle IDE's TreeCellCheckedListener: told when the user checks or unchecks a node of a CustomJTree.
package oracle.ide.controls.tree;

import java.util.EventListener;

public interface TreeCellCheckedListener extends EventListener
{
  /** The check box of the node was toggled (its descendants and ancestors are already updated). */
  void treeCellChecked(JMutableTreeNode node);
}
