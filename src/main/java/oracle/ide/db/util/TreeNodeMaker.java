package oracle.ide.db.util;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.sql.DBObjectUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.JoinObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SelectObject;
import oracle.javatools.db.sql.SelectObjectUsage;
import oracle.javatools.db.sql.SynonymUsage;

/**
 * Utility methods to help determine which tree nodes you can show under a
 * parent tree node.
 */
public class TreeNodeMaker {

  
  // if true, show all child nodes
  private boolean m_showChildren;
  
  // when showing child nodes, if the array is not null,
  // only show the DBObjects marked by the array of Strings
  private String[]          m_childTypes;
  
  // when deep dependencies are on the table, show the parent
  private boolean   m_fkDeep;

  /**
   * Utility constructor.
   */
  public TreeNodeMaker() {
    super();
  }

  /**
   * Constructor to set if we should show the children if created via the
   * {@link #createTreeNode}
   * 
   * @param showChildren if true, show children
   */
  public TreeNodeMaker(boolean showChildren) {
    super();
    m_showChildren = showChildren;
  }

  /**
   * Constructor to set if we should show the children if created via the
   * {@link #createTreeNode} and only show certain children.
   * 
   * @param showChildren if true, show children
   * @param childTypes if not null, show children if they are any of this type
   */
  public TreeNodeMaker(boolean showChildren, String[] childTypes) {
    super();
    m_showChildren = showChildren;
    m_childTypes = childTypes;
  }

  /**
   * Sets if we should show the children if created via the {@link #createTreeNode}.
   * 
   * @param show if true, show children
   */
  public void setShowChildren(boolean show) {
    m_showChildren = show;
  }

  /**
   * Returns if we should show the children if created via the {@link #createTreeNode}.
   * 
   * @return if true, show children
   */
  public boolean getShowChildren() {
    return m_showChildren;
  }

  /**
   * Sets if we should show the children if created via the
   * {@link #createTreeNode} and only show certain children.
   * 
   * @param childTypes if not null, show children if they are any of this type
   */
  public void setChildTypes(String[] childTypes) {
    m_childTypes = childTypes;
  }
  
  /**
   * If true, shows two levels deep in the tree when creating
   * a tree node via {@link #createTreeNode(DBObject)}.
   * 
   * @param fkDeep if true, show two levels deep
   */
  public void setDeepFKs(boolean fkDeep) {
    m_fkDeep = fkDeep;
  }

  /**
   * Creates a new tree node and adds children if {@link #m_showChildren} is true.
   */
  public DefaultMutableTreeNode createTreeNode(DBObject obj) {

    // if this node is a foreign key or a table, make it lazy for speed
    if (obj instanceof FKConstraint || obj instanceof Table) {
      // Tables and foreign keys are always lazy, whatever m_showChildren says; their children are
      // built on first access.
      return new LazyTreeNode(obj);
    }

    DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);

    // if we should show children, create all
    if (m_showChildren) {
      // Each child goes back through createTreeNode, so nested tables and foreign keys become lazy
      // too.
      createChildNodes(obj, node);
    }

    return node;
  }
  
  /**
   * Creates the child tree nodes of an object.
   * 
   * @param obj the object to get children from
   * @param node the parent tree node
   */
  private void createChildNodes(DBObject obj, DefaultMutableTreeNode node) {

    // if we do not know the types that we want to show,
    // show all
    if (m_childTypes == null) {
      // A null m_childTypes means every owned object is shown.
      DBObject[] children = obj.getOwnedObjects();
      for (int i = 0; i < children.length; i++) {
        DefaultMutableTreeNode newNode = createTreeNode(children[i]);
        if (newNode != null) {
          node.add(newNode);
        }
      }
    } else { // only show a given type of node
      for (int i = 0; i < m_childTypes.length; i++) {
        // Children are grouped in the order of m_childTypes, one query per type.
        DBObject[] objs = obj.getOwnedObjects(new String[]{m_childTypes[i]});
        for (int j = 0; j < objs.length; j++) {
          DefaultMutableTreeNode newNode = createTreeNode(objs[j]);
          if (newNode != null) {
            node.add(newNode);
          }
        }
      }
    }
  }

  /**
   * Creates a new tree node for a {@link SQLFragment} and adds children if
   * m_showChildren is true. It does not add column nodes.
   */
  public DefaultMutableTreeNode createTreeNode(SQLFragment obj) {
    return createTreeNode(obj, false);
  }

  /**
   * Creates a new tree node for a {@link SQLFragment} and adds children if
   * {@link #m_showChildren} is true. If showCols is true, it will also add
   * nodes for the columns.
   */
  public DefaultMutableTreeNode createTreeNode(SQLFragment obj, boolean showCols) {
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(obj);

    // if we should show children, create all
    if (obj instanceof FromObject && m_showChildren) {
      SQLFragment expr = ((FromObject)obj).getExpression();
      if (expr instanceof JoinObject) {
        // Join sides become child nodes recursively, without column nodes.
        DefaultMutableTreeNode leftNode = createTreeNode(((JoinObject)expr).getLeftExpression());
        DefaultMutableTreeNode rightNode = createTreeNode(((JoinObject)expr).getRightExpression());
        node.add(leftNode);
        node.add(rightNode);
      }
    }

    // if we want to show columns, add these to the node
    if (showCols && obj instanceof FromObject) {
      SQLFragment expr = ((FromObject)obj).getExpression();
      if (expr != null) {
        if (expr instanceof DBObjectUsage) {
          Relation rel = null;
          if (expr instanceof RelationUsage) {
            DBObjectID id = ((RelationUsage)expr).getObjectID();
            if (id != null) {
              try {
                rel = (Relation)id.resolveID();
              } catch (DBException dbe) {
              }
            }
          } else if (expr instanceof SynonymUsage) {
            SchemaObject o = ((SynonymUsage)expr).getReferencedObject();
            if (o instanceof Relation) {
              rel = (Relation)o;
            }
          }

          if (rel != null) {
            Column[] dbobj = rel.getColumns();
            // getColumns may give null here; then no column nodes are added.
            for (int i = 0; dbobj != null && i < dbobj.length; i++) {
              node.add(createTreeNode(dbobj[i]));
            }
          }
        } else if (expr instanceof SQLQuery) {
          SelectObject[] objs = ((SQLQuery)expr).getSelectObjects();
          for (int i = 0; i < objs.length; i++) {
            // Each select item is wrapped together with its FromObject so the node keeps its
            // source.
            node.add(createTreeNode(new SelectObjectUsage(objs[i], (FromObject)obj)));
          }
          return node;
        } 
      }
    }
    return node;
  }
  
  /**
   * Represents a node that is initialized lazily (speedy).
   */
  private class LazyTreeNode extends DefaultMutableTreeNode {
    
    // if true, the children have been initialized for this node
    private boolean m_init;
    
    /**
     * Utility constructor.
     * 
     * @param object the user object of the node
     */
    LazyTreeNode(DBObject object) {
      super(object);
    }
    
    /** 
     * {@inheritDoc}
     */
    public boolean isLeaf() {
      // Always non-leaf, so the tree offers to expand before children are loaded. A node with no
      // children still shows as expandable.
      return false;
    }
    
    /**
     * Initializes the children of this node.
     */
    private void init() {
      if (!m_init) {
        try {
          // The flag is set before loading because add() goes through insert(), which calls init()
          // again. Set later, that call would load the children a second time. A failure is never
          // retried either.
          m_init = true;
          
          DBObject userOb = (DBObject) getUserObject();
          
          // if this is a foreign key, add the referenced relation
          if (userOb instanceof FKConstraint) {
            if (m_fkDeep) {
              // A foreign key's only child is the relation of the constraint it references, and
              // only when m_fkDeep is set. Otherwise the node stays empty.
              DBObject cons = ((FKConstraint) userOb).getReferenceID().resolveID();
              if (cons != null && cons instanceof Constraint) {
                 add(createTreeNode(((Constraint)cons).getRelation()));
              }
            }
          } else if (m_showChildren) { // mignt be other kind
            // Other lazy nodes (tables) load their owned objects only when m_showChildren is set.
            createChildNodes(userOb, this);
          }
        } catch (DBException dbe) {
          // The node keeps whatever children were added before the failure.
          dbe.printStackTrace();
        }
      }
    }

    /** 
     * {@inheritDoc}
     */
    public Enumeration children() {
      // Every child accessor loads first, so any query from the tree model sees the full child
      // list.
      init();
      return super.children();
    }

    /** 
     * {@inheritDoc}
     */
    public TreeNode getChildAfter(TreeNode node) {
      init();
      return super.getChildAfter(node);
    }

    /** 
     * {@inheritDoc}
     */
    public TreeNode getChildAt(int i) {
      init();
      return super.getChildAt(i);
    }

    /** 
     * {@inheritDoc}
     */
    public TreeNode getChildBefore(TreeNode node) {
      init();
      return super.getChildBefore(node);
    }

    /** 
     * {@inheritDoc}
     */
    public int getChildCount() {
      init();
      return super.getChildCount();
    }

    /** 
     * {@inheritDoc}
     */
    public TreeNode getLastChild() {
      init();
      return super.getLastChild();
    }

    /** 
     * {@inheritDoc}
     */
    public void insert(MutableTreeNode arg0, int arg1) {
      // Loading before inserting puts the existing children first and stops the load from running
      // after the insert.
      init();
      super.insert(arg0, arg1);
    }
  }
}
