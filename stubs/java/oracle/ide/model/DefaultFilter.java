// Stand-in for the Oracle IDE's DefaultFilter: supplies, orders and updates the children of one navigator tree node.
package oracle.ide.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.tree.TreeNode;

import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;

public class DefaultFilter
{
  private TNode _owner;

  public DefaultFilter()
  {
  }

  /** The tree node whose children this filter supplies. */
  public TNode getOwner()
  {
    return _owner;
  }

  public void setOwner(TNode owner)
  {
    _owner = owner;
  }

  /** The owner element's children; a Node is opened first. */
  public Iterator getChildren()
  {
    Element data = _owner.getData();
    if (data instanceof Node)
    {
      ((Node) data).ensureOpen();
    }
    Iterator it = data.getChildren();
    return it != null ? it : Collections.emptyList().iterator();
  }

  /** Orders the child tree nodes by label, ignoring case. */
  public Comparator getComparator()
  {
    return new Comparator()
    {
      public int compare(Object a, Object b)
      {
        return String.valueOf(((TNode) a).getShortLabel()).compareToIgnoreCase(String.valueOf(((TNode) b).getShortLabel()));
      }
    };
  }

  /** Forgets the children it supplied (the tree node was collapsed for good or refreshed). */
  public void closeChildren()
  {
  }

  /** Whether getChildren may be slow and runs off the event thread. */
  protected boolean loadInThread()
  {
    return false;
  }

  /** For the tree: loadInThread seen from outside the package. */
  public final boolean isLoadInThread()
  {
    return loadInThread();
  }

  public TNode childrenAdded(UpdateMessage message, TNode node, TreeExplorer explorer)
  {
    for (Object child : message.getAddObjects())
    {
      explorer.addChild((Element) child, node, explorer.getTreeModel());
    }
    return node;
  }

  public TNode childrenRemoved(UpdateMessage message, TNode node, TreeExplorer explorer)
  {
    for (Object child : message.getRemoveObjects())
    {
      TNode t = explorer.searchTNodeBreadthFirst((Element) child, node);
      if (t != null && t != node)
      {
        explorer.removeChild(t, explorer.getTreeModel());
      }
    }
    return node;
  }

  public boolean canRefresh(TNode[] nodes)
  {
    return true;
  }

  public boolean canUpdate(TNode node, UpdateMessage message)
  {
    return true;
  }

  /** Has the tree draw the node again (its label or icon changed). */
  protected void refreshExplorerNode(TNode node)
  {
    if (node instanceof TreeNode)
    {
      node.getOwner().getTreeModel().nodeChanged((TreeNode) node);
    }
  }

  /** Called before the tree reloads the nodes' children. */
  public void refresh(TNode[] nodes)
  {
  }
}
