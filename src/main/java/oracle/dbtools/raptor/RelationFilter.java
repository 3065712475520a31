package oracle.dbtools.raptor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.ide.explorer.TNode;
import oracle.ide.model.Locatable;
import oracle.javatools.db.Column;
import oracle.jdeveloper.cm.dt.browser.jdbc.RelationNode;

/**
 * RelationFilter - implements the filter for TNodes of RelationNode
 * types.  Their columns are displayed as ColumnTreeNode children.
 */
public final class RelationFilter
  extends BaseRaptorFilter {

  /**
   * Builds one ColumnTreeNode per column of the owner's relation, in the order getColumns returns
   * them. The owner's data must be a RelationNode or the cast fails.
   */
  public Iterator getChildren() {
    List children = new ArrayList();
    
    RelationNode node = (RelationNode) getOwner().getData();
    
    for (Column column : node.getRelation().getColumns()) {
      children.add(new ColumnTreeNode(column.getName(), node));
    }
    
    return children.iterator();
  }
  
  /**
   * Every selection can be refreshed, including an empty one.
   */
  public boolean canRefresh(TNode[] selection) {
    return true;
  }
  
  public Comparator getComparator() {
    return null;
  }
  
  public void refresh(TNode[] nodes) {
    for (TNode node : nodes) {
      refreshExplorerNode(node);
    }
  }
  
  /**
   * Locatable data is keyed by its URL, column nodes by their
   * short label; anything else has no key.
   */
  protected Object getKey(Object data) {
    Object key = null;
    
    if (data instanceof Locatable) {
      key = ((Locatable) data).getURL();
    } else if (data instanceof ColumnTreeNode) {
      key = ((ColumnTreeNode) data).getShortLabel();
    }
    
    return key;
  }
}
