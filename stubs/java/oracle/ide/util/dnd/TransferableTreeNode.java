// Stand-in for the Oracle IDE's TransferableTreeNode: the drag flavor of one dragged tree node (a DefaultMutableTreeNode).
package oracle.ide.util.dnd;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.DefaultMutableTreeNode;

public class TransferableTreeNode
{
  public static final DataFlavor TREE_NODE_FLAVOR = new DataFlavor(DefaultMutableTreeNode.class, "Tree Node");
}
