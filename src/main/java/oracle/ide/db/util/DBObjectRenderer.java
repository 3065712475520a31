package oracle.ide.db.util;

import java.awt.Component;
import java.util.Comparator;

import javax.accessibility.AccessibleContext;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

import oracle.ide.db.DBIcons;
import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.SchemaObjectDescriptor;
import oracle.ide.db.UIArb;
import oracle.ide.resource.IdeIcons;
import oracle.ide.util.FastStringBuffer;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.sql.AliasFragment;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.DBObjectUsage;
import oracle.javatools.db.sql.FKUsage;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.FunctionDefinition;
import oracle.javatools.db.sql.JoinObject;
import oracle.javatools.db.sql.OrderByObject;
import oracle.javatools.db.sql.SQLFragment;

/**
 * A renderer that combines DB Objects and other SQLFragments with
 * Graphical appearance. DBObjectRenderer can render objects as
 * JLists, JTrees or JTables content. DBObjectRenderer also doubles
 * as a Comparator, and can be used sort a list of mixed SQLFragments.
 */
public class DBObjectRenderer
  implements Comparator, TreeCellRenderer, ListCellRenderer, TableCellRenderer
{
  /**
   * Built once when the class loads, so it uses the resource text available at that moment.
   */
  private static final String EMPTY = "<" + UIArb.getString(111) + ">";
  private TableCellRenderer _tableDelegate;
  private ListCellRenderer _listDelegate;
  private TreeCellRenderer _treeDelegate;
  private String _nullLabel;
  private DBObjectProvider _prov;
  private boolean _iconify;
  private boolean _typeCompare;
  
  public DBObjectRenderer() {
  }

  public DBObjectRenderer(boolean iconify) {
    _iconify = iconify;
  }

  /**
   * Return the current null label.
   * @return The label to use when name is null for DBObjects.
   */
  public String getNullLabel() {
    return _nullLabel;
  }
  
  /**
   * Set the NULL label. If a DBObject returns null for getName(), then
   * use this label as the object's name.
   * @param label The label to use.
   */
  public void setNullLabel(String label) {
    _nullLabel = label;
  }

  /**
   * Set the DBObjectProvider contextual object, to provide a mechanism
   * for quoting identifiers.
   * 
   * @param prov The provider context to use.
   */
  public void setProvider(DBObjectProvider prov) {
    _prov = prov;
  }
  
  /**
   * Turn on/off icons.
   * @param incl If TRUE, insert icons for display into tree, list and
   * tables.
   */
  public void setIncludeIcon(boolean incl) {
    _iconify = incl;
  }
  
  /**
   * JTable Rendering method.
   * 
   * @param tbl The table to render
   * @param val The table's value
   * @param sel Selected or not
   * @param hasF for focus
   * @param row The row
   * @param col The column
   */
  public Component getTableCellRendererComponent(JTable tbl, Object val, boolean sel,
                                                 boolean hasF, int row, int col) {
    // A DBObject is shown by name; a null name falls back to the null label, which may itself be
    // null.
    value: {
      if (val instanceof DBObject) {
        val = ((DBObject)val).getName();
        if (val == null) val = _nullLabel;
        break value;
      }
    }
      
    // Created lazily and reused, so every cell in the table shares one delegate component.
    if (_tableDelegate == null) {
      _tableDelegate = new DefaultTableCellRenderer();
    }
    return _tableDelegate.getTableCellRendererComponent(tbl, val, sel, hasF, row, col);
  }

  /**
   * JTree rendering method.
   * 
   * @param tree the tree to render
   * @param value The nodes value
   * @param sel Node is selected
   * @param expanded Node is expanded
   * @param lef Node is a leaf
   * @param row The row number
   * @param hasFocus This node has focus
   */
  public Component getTreeCellRendererComponent(JTree tree,
                                                Object value,
                                                boolean sel,
                                                boolean expanded,
                                                boolean lef,
                                                int row,
                                                boolean hasFocus) {
                                                
    if (_treeDelegate == null) {
      _treeDelegate = new DefaultTreeCellRenderer();
    }
    // The delegate sets default text and icon first; the branches below override only what they
    // need.
    JLabel label = (JLabel)_treeDelegate.getTreeCellRendererComponent(
      tree, value, sel, expanded, lef, row, hasFocus);
    String type = null;
    
    if (value instanceof DefaultMutableTreeNode) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      Object data = node.getUserObject();
      if (data instanceof SchemaObjectDescriptor) {
        SchemaObjectDescriptor desc = (SchemaObjectDescriptor)data;
        String n = desc.getName();
        label.setText(n);
        type = desc.getType();
      } else if (data instanceof AliasFragment) {
        // A FROM entry wrapping a join is shown as its join type followed by " JOIN", not by
        // alias.
        if ((data instanceof FromObject) &&
          (((FromObject)data).getExpression() instanceof JoinObject)) {
          JoinObject join = (JoinObject)((FromObject)data).getExpression();
          label.setText(join.getJoinType() + " JOIN");
          if (_iconify) label.setIcon(DBTypeDisplayRegistry.getNodeIcon("CONSTRAINT"));
        } else {
          setupAliasFragmentLabel(label, (AliasFragment)data);
        }
      } else if (data instanceof FKUsage) {
        String n = null;
        DBObjectID id = ((FKUsage)data).getObjectID();
        
        if (id != null) {
          try 
          {
            // If the ID cannot be resolved, the name stays null and no error is shown.
            if (id != null) n = id.resolveID().getName();
          } catch (DBException e) {}
        }
        // Add NAME(ALIAS);
        FromObject to = ((FKUsage)data).getRightFromObject();
        if (to != null) n += " (" + to.getName() + ")";
            
        label.setText(n);
        if (_iconify) label.setIcon(DBTypeDisplayRegistry.getNodeIcon("CONSTRAINT"));
      } else if (data instanceof SQLFragment) {
        SQLFragment frag = (SQLFragment)data;
        String n = frag.getSQLText();
        label.setText(n);
        setToolTipText(label, n);
        // SQL fragment icons are set even when icons are turned off.
        if (data instanceof ColumnUsage) {
          label.setIcon(DBIcons.getIcon(DBIcons.COLUMN));
        } else {
          label.setIcon(DBIcons.getIcon(DBIcons.FUNCTION));
        }
      } else if (data instanceof DBObject) {
        DBObject obj = (DBObject)data;
        
        String n = obj.getName();
        
        label.setText(n);
        String qual = DBUtil.getFullyQualifiedName(obj);
        setToolTipText(label, qual);

        // Constraint icons are set regardless of _iconify; other objects get a type icon below
        // only when icons are on.
        if (data instanceof FKConstraint) {
          label.setIcon(DBIcons.getIcon(DBIcons.FOREIGN_KEY));
        } else if (data instanceof CheckConstraint)  {
          label.setIcon(DBIcons.getIcon(DBIcons.CONSTRAINTS));
        }
        else if ((data instanceof PKConstraint) || (data instanceof UniqueConstraint)) {
          label.setIcon(DBIcons.getIcon(DBIcons.KEY));
        } else {
          type = obj.getType();
        }
      } else if ((data instanceof String) &&
        (_iconify) &&
        (!lef)) 
      {
        // Plain strings on non-leaf nodes are folder labels; the folder icon is looked up by that
        // string.
        Icon icon = DBTypeDisplayRegistry.getFolderIcon((String)data);
        if (icon == null) {
          label.setIcon(IdeIcons.getIcon(4));
        } else {
          label.setIcon(icon);
        }
      }
    }

    // If the registry has no icon for the type, the delegate's default icon is kept.
    if (_iconify && type != null) {
      Icon ic = DBTypeDisplayRegistry.getNodeIcon(type);
      if (ic != null) label.setIcon(ic);
    }
    return label;
  }

  /**
   * JList rendering method.
   * 
   * @param list The list to render
   * @param value Object within the list
   * @param sel Object is selected
   * @param hasF Object has focus
   */
  public Component getListCellRendererComponent(JList list, Object value,
                                                int row, boolean sel, boolean hasF) 
  {
    if (_listDelegate == null) {
      _listDelegate = new DefaultListCellRenderer();
    }
    Object val = value;
    String type = null;
    
    if (value instanceof SQLFragment) {
      SQLFragment frag = (SQLFragment)value;
      val = frag.getSQLText();
    } else if (value instanceof DBObject) {
      DBObject obj = (DBObject)value;
      type = obj.getType();
      val = obj.getName();
      // With a provider, names are quoted as identifiers; if quoting fails, the unquoted name is
      // used.
      if (_prov != null) {
        Object identifier = null;
        try {
          identifier = _prov.quoteIdentifier((String)val, false);
        } catch (DBException e) {
          identifier = val;
        }
        val = identifier;
      }
      
      // Covers both null and empty names; only a schema flagged as default gets a substitute
      // label.
      if (!ModelUtil.hasLength((String)val)) {
        // An unnamed default schema gets a descriptive label
        if (value instanceof Schema) {
          Schema schema = (Schema)value;
          if (schema.getProperty("isDefaultSchema", Boolean.FALSE).equals(Boolean.TRUE)) {
            val = UIArb.getString(98);
          }
        }
      }
      // Other unnamed objects fall back to the null label.
      if (val == null) val = _nullLabel;
    } else if (value instanceof SchemaObjectDescriptor) {
      SchemaObjectDescriptor desc = (SchemaObjectDescriptor)value;
      val = desc.getName();
      String osec = desc.getOriginalName();
      // A renamed object shows both names, e.g. "EMP2 (was EMP)".
      if (osec != null && !osec.equals(val)) {
        val = (String)val + " (was " + osec + ")";
      }
      type = desc.getType();
    }

    JLabel label = (JLabel)_listDelegate.getListCellRendererComponent(list, val, row, sel, hasF);

    
    if (_iconify && type != null) {
      // Unlike the tree renderer, a null icon from the registry is set here and clears the
      // delegate's icon.
      label.setIcon(DBTypeDisplayRegistry.getNodeIcon(type));
    }

    // Alias fragments replace the SQL text chosen above with their alias-based label.
    if (value instanceof AliasFragment) {
      setupAliasFragmentLabel(label, (AliasFragment)value);
    } else if ((value instanceof OrderByObject) &&
      (val == null || ((OrderByObject)value).getExpression() == null)) {
      label.setText(EMPTY);
    }
      
    return label;
  }
  
  /**
   * Compare two fragments values.
   * @param o1 The first operator
   * @param o2 The second operator
   */
  public int compare(Object o1, Object o2) 
  {
    // Sort order by kind is alias fragments, SQL fragments, function definitions, DBObjects, then
    // anything else. Only the sign of the result matters.
    if (o1 instanceof AliasFragment) 
    {
      if (o2 instanceof AliasFragment) 
      {
        return compare(((AliasFragment)o1).getName(), ((AliasFragment)o2).getName());
      } 
      else 
      {
        return -100;
      }
    }
    
    // Alias fragments are tested first, so an object that is both an alias fragment and a SQL
    // fragment is compared by name, not SQL text.
    if (o1 instanceof SQLFragment) 
    {
      if (o2 instanceof SQLFragment) 
      {
        return compare(((SQLFragment)o1).getSQLText(), ((SQLFragment)o2).getSQLText());
      } 
      else 
      {
        return -100;
      }
    }
    
    if (o1 instanceof FunctionDefinition) 
    {
      if (o2 instanceof FunctionDefinition) 
      {
        return compare(((FunctionDefinition)o1).getName(), ((FunctionDefinition)o2).getName());
      } 
      else if (o2 instanceof AliasFragment || o2 instanceof SQLFragment)
      {
        return 100;
      }
      else 
      {
        return -100;
      }
    }
    
    if (o1 instanceof DBObject) 
    {
      if (o2 instanceof FunctionDefinition || o2 instanceof AliasFragment ||
          o2 instanceof SQLFragment)
      {
        return 100;
      }
      if (o2 instanceof DBObject) 
      {
        return compare((DBObject)o1, (DBObject)o2);
      } 
      else 
      {
        return -100;
      }
    }
    
    if (o2 instanceof AliasFragment || o2 instanceof SQLFragment ||
        o2 instanceof FunctionDefinition || o2 instanceof DBObject)
    {
      return 100;
    }
    // Two objects of no known kind compare equal, so their relative order is left to the sort.
    return 0;
  }

  /**
   * Compare two DBObject-definitions.
   * @param obj1 The first operator
   * @param obj2 The second operator
   */
  public int compare(DBObject obj1, DBObject obj2) 
  {
    // With type comparison on, objects group by type string and then sort by name within each
    // type.
    if (_typeCompare) 
    {
      int tcomp = compare(obj1.getType(), obj2.getType());
      if (tcomp != 0) return tcomp;
    }
    return compare(obj1.getName(), obj2.getName());
  }

  /**
   * Compare two strings; null sorts after any other value.
   * @param aString The first operator
   * @param bString The second operator
   */
  private int compare(String aString, String bString) 
  {
    // Nulls sort last, e.g. compare(null, "A") returns 1.
    if (aString == null) 
    {
      if (bString == null) 
      {
        return 0;
      }
      return 1;
    }
    if (bString == null) 
    {
      return -1;
    }
    // Case-sensitive: "B" sorts before "a".
    return aString.compareTo(bString);
  }

  /**
   * Turn on/off type-compare for DBObjects. If TRUE, then objects of a
   * different type sort BEFORE name.
   * 
   * @param val Whether or not to turn on/off type-based sorting.
   */
  public void setCompareByType(boolean val) {
    _typeCompare = val;
  }
    
  private void setupAliasFragmentLabel(JLabel label, AliasFragment o) 
  {
    String alias = o.getAlias();
    SQLFragment expression = o.getExpression();
    String expStr = null;
    
    if (expression != null) 
    {
      expStr = expression.getSQLText();
    }
    FastStringBuffer buff = new FastStringBuffer();

    // With an alias the text reads "alias (expression)", e.g. "E (EMP)"; without one it is the
    // expression, or the empty placeholder.
    if (ModelUtil.hasLength(alias)) 
    {
      buff.append(alias);
      buff.append(" (");
      buff.append(expStr);
      buff.append(")");
    } 
    else 
    {
      if (ModelUtil.hasLength(expStr)) 
      {
        buff.append(expStr);
      } 
      else 
      {
        buff.append(EMPTY);
      }
    }
    label.setText(buff.toString());

    // Change icon
    if (_iconify) 
    {
      // The icon changes only for object usages with an ID; otherwise the icon already on the
      // label stays.
      if (expression instanceof DBObjectUsage) 
      {
        DBObjectID id = ((DBObjectUsage)expression).getObjectID();

        if (id != null) 
        {
          Icon icon = DBTypeDisplayRegistry.getNodeIcon(id.getType());
          label.setIcon(icon);
        }
      }
    }
  }
  /**
   * Set the tool tip text for a component. The AccessibleName on the
   * component's AccessibleContext is set to the text (or the empty string
   * if the text is null), and the AccessibleDescription to the empty string.
   *
   * @param component a JComponent, must not be null
   * @param text the tool tip
   */
  public static void setToolTipText(JComponent component, String text)
  {
     component.setToolTipText(text);
     AccessibleContext ac = component.getAccessibleContext();
     if (null != ac)
     {
        // The accessible name is never set to null; a null tooltip gives an empty name.
        ac.setAccessibleName(null == text ? "" : text);
        ac.setAccessibleDescription("");
     }
  }

   /**
    * Converts the DBObject model into a TreeNode.
    * @param dbo The object to convert.
    * @param recurse Unused.
    * @return A renderable object.
    */
   public static DefaultMutableTreeNode createTreeNode(final DBObject dbo, boolean recurse) {
      return createTreeNode(dbo, recurse, null);
   }
  
   /**
    * Create a DefaultMutableTreeNode from a DBObject.
    * @param dbo The object to render.
    * @param recurse Unused.
    * @param ignore An array of types to avoid while recursing. Nullable.
    */
   public static DefaultMutableTreeNode createTreeNode(final DBObject dbo, boolean recurse,
                                                       String[] ignore) 
   {
      // The recurse flag is not passed on; only the ignore list reaches TreeNodeMaker.
      return new TreeNodeMaker(true, ignore).createTreeNode(dbo);
   }
  
   /**
    * Create a DefaultMutableTreeNode from a SQLFragment.
    * @param frag The object to render.
    * @param recurse Unused.
    * 
    */
   public static DefaultMutableTreeNode createTreeNode(final SQLFragment frag,
                                                       boolean recurse) 
   {
      return new TreeNodeMaker(true).createTreeNode(frag);
   }
}
