/*
 * Source tree for the quick-pick shuttle: under each relation it lists columns and FK constraints,
 * following FKs deeply. A transferred column or relation therefore comes with the path through
 * which it was reached. Tooltips mark relation and FK nodes, FK constraints cannot themselves be
 * transferred, and the view being edited is left out of the listed objects.
 */
package oracle.ide.db.panels.sql;

import java.awt.Component;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.ide.db.DBObjectTransferable;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.DBObjectSourcePicker;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.View;

/** A source picker that shows columns and FK constraints under each
  * relation. Used for the quick picks action, for example.
  */
public class QuickPickSourcePicker extends DBObjectSourcePicker
{
  private View m_view;


  /** Create a picker with the given provider. */
  public QuickPickSourcePicker(DBObjectProvider provider,
                               boolean useImends,
                               boolean allowMulti)
  {
    super(provider, useImends, allowMulti);
    // Installs the tooltip-setting renderer with icons; the registration further down is what lets
    // the tree show those tooltips.
    m_dbRenderer = new Renderer();
    m_dbRenderer.setIncludeIcon(true);
    m_tree.setCellRenderer(m_dbRenderer);
    // Show columns and FK constraints as children, following FKs deeply.
    m_nodeMaker.setDeepFKs(true);
    m_nodeMaker.setChildTypes(new String[]{"COLUMN", "FKConstraint"});
    
    ToolTipManager.sharedInstance().registerComponent(m_tree);
  }

  public void removeSelectedItems()
  {
    //if one selected item and it's a Table/View then expand it
    TreePath[] selected = m_tree.getSelectionPaths();
    // With exactly one relation selected, its node is expanded before the superclass handles the
    // selection; other selections pass through unchanged.
    if (selected != null && selected.length == 1){
      Object obj = ((DefaultMutableTreeNode)selected[0].getLastPathComponent()).getUserObject();
      if (obj instanceof Relation)
        m_tree.expandPath(selected[0]);
    }
    super.removeSelectedItems();
  }
  
  
  private class Renderer extends DBObjectRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasFocus)
    {
      JComponent toRet = 
        (JComponent)super.getTreeCellRendererComponent(tree, value, sel,
                                                       expanded, leaf, row,
                                                       hasFocus);
      if (value instanceof DefaultMutableTreeNode){
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        Object obj = node.getUserObject();
        // Other nodes get a null tooltip because the renderer component is reused across rows and
        // would otherwise keep the previous row's text.
        if (obj instanceof Relation)
          setToolTipText(toRet, UIArb.getString(190));
        else if (obj instanceof FKConstraint)
          setToolTipText(toRet, UIArb.getString(191));
        else
          setToolTipText(toRet, null);
      }
      return toRet;
    }
  }

  /** Hide the view being edited from the list. */
  protected SchemaObject[] filterAndSort(SchemaObject[] list)
  {
    if (m_view != null && list != null){
      //remove the view we got
      int viewPos = -1;
      // Matches by name only, and only the first View with that name is removed.
      for (int i = 0; i < list.length; i++){
        if (list[i] instanceof View &&
            list[i].getName().equals(m_view.getName())){
          viewPos = i;
          break;
        }
      }
      if (viewPos >= 0){
        SchemaObject[] newList = new SchemaObject[list.length - 1];
        System.arraycopy(list, 0, newList, 0, viewPos);
        // Example: with length 5 and the view at index 2, newList has 4 slots. The first copy
        // takes indexes 0–1, and this copy moves list[3..4] into newList[2..3] (4 − 2 = 2
        // elements).
        System.arraycopy(list, viewPos + 1, newList, viewPos, newList.length - viewPos);
        list = newList; 
      }
    }
    return super.filterAndSort(list);
  }

  
  /** Filter out FK constraints. */
  public Transferable createTransferable(TreePath p)
  {
    DBObjectTransferable trans =
      (DBObjectTransferable)super.createTransferable(p);
    // FK constraint nodes give a null transferable, so only relations and columns can be moved.
    if (trans.getDBObject() instanceof FKConstraint)
      trans = null;
    return trans;
  }


  /**
   * Read by filterAndSort; QuickPickObjectsPanel sets it when the edited object is a View.
   */
  public void setView(View view){
    m_view = view;
  }
  
}
