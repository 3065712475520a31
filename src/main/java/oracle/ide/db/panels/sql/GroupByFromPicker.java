/*
 * Tree picker for the source side of the GROUP BY shuttle: each FROM object of the query builder
 * is a top-level node with its column nodes beneath. setBuilder rebuilds the tree and drops the
 * cached item list, and getAllSelectableItems rebuilds that list lazily by walking both levels.
 * createTransferable turns a selected column path into a GroupByTransferable that pairs the column
 * with its FROM object. The methods that add or remove items change nothing, so the tree's content
 * changes only through setBuilder.
 */
package oracle.ide.db.panels.sql;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import oracle.ide.db.controls.AbstractTreePicker;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.util.TreeNodeMaker;
import oracle.javatools.db.Column;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.RelationUsage;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryBuilder;

public class GroupByFromPicker extends AbstractTreePicker
{
   private DBObjectRenderer m_dbRenderer;
   private TreeNodeMaker m_nodeMaker;
   private DefaultMutableTreeNode m_top;
   private DefaultTreeModel m_treeModel;
   private JTree m_tree;
   private Transferable[] m_all;
   /**
    * Maps each transferable made by createTransferable to the column node it came from.
    */
   private Map m_nodes;
   /**
    * GroupByToPicker compares flavors by identity, so both pickers must use this exact instance.
    */
   static DataFlavor TRANSFERABLE_FLAVOR = new DataFlavor(GroupByFromPicker.GroupByTransferable.class, "Column");

   private void initFields()
   {
      m_dbRenderer = new DBObjectRenderer();
      m_nodeMaker = new TreeNodeMaker(false);
      m_nodes = new HashMap();
   }

   public GroupByFromPicker()
   {
      this.initFields();
      this.m_top = new DefaultMutableTreeNode("DB_OBJECTS");
      this.m_treeModel = new DefaultTreeModel(this.m_top);
      this.m_tree = new JTree(this.m_treeModel);
      this.setTree(this.m_tree);
      this.m_tree.setRootVisible(false);
      this.m_dbRenderer.setIncludeIcon(true);
      this.m_tree.setCellRenderer(this.m_dbRenderer);
      this.m_tree.setShowsRootHandles(true);
      this.m_tree.setScrollsOnExpand(true);
      // Mode 4 is TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION, so several unconnected column
      // nodes can be selected at once.
      this.m_tree.getSelectionModel().setSelectionMode(4);
   }

   public void setBuilder(SQLQueryBuilder builder)
   {
      this.m_top.removeAllChildren();
      // Dropping the cache makes getAllSelectableItems rebuild from the new nodes instead of
      // returning columns of the previous builder.
      this.m_all = null;
      RelationUsage[] relationUsages = builder.getRelationUsages();

      for(int i = 0; i < relationUsages.length; ++i)
      {
         // Each relation usage adds the node made from its parent fragment; later code reads that
         // node's user object as a FromObject and its children's as Column.
         this.m_top.add(this.m_nodeMaker.createTreeNode((SQLFragment)relationUsages[i].getParent(), true));
      }

      // reload tells the tree that the root's children changed; without it the view keeps showing
      // the old nodes.
      this.m_treeModel.reload();
   }

   public Transferable[] getAllSelectableItems()
   {
      if (this.m_all == null)
      {
         List list = new ArrayList();
         Enumeration fromNodes = this.m_top.children();

         while(fromNodes.hasMoreElements())
         {
            DefaultMutableTreeNode fromNode = (DefaultMutableTreeNode)fromNodes.nextElement();
            // Assumes exactly two levels, FromObject then Column; any other user object would
            // raise a ClassCastException.
            FromObject from = (FromObject)fromNode.getUserObject();
            Enumeration columnNodes = fromNode.children();

            while(columnNodes.hasMoreElements())
            {
               DefaultMutableTreeNode columnNode = (DefaultMutableTreeNode)columnNodes.nextElement();
               Column column = (Column)columnNode.getUserObject();
               list.add(new GroupByFromPicker.GroupByTransferable(column, from));
            }
         }

         // For example, FROM objects with 3 and 2 column nodes give 5 transferables, in tree
         // order, cached until the next setBuilder.
         this.m_all = (Transferable[])list.toArray(new Transferable[list.size()]);
      }

      return this.m_all;
   }

   public boolean addSelectedItems(Transferable[] transferables)
   {
      return true;
   }

   public void removeSelectedItems()
   {
   }

   public void removeAllSelectableItems()
   {
   }

   public Transferable createTransferable(TreePath treePath)
   {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
      Object obj = node.getUserObject();
      // Only column leaves yield a transferable; a selected FROM node returns null.
      if (obj instanceof Column)
      {
         // A column node's parent is always a FROM node, whose user object supplies the pairing.
         FromObject from = (FromObject)((DefaultMutableTreeNode)node.getParent()).getUserObject();
         GroupByFromPicker.GroupByTransferable trans = new GroupByFromPicker.GroupByTransferable((Column)obj, from);
         this.m_nodes.put(trans, node);
         return trans;
      }
      else
      {
         return null;
      }
   }

   class GroupByTransferable implements Transferable
   {
      private Column m_col;
      private FromObject m_from;

      GroupByTransferable(Column col, FromObject from)
      {
         this.m_col = col;
         this.m_from = from;
      }

      public Column getColumn()
      {
         return this.m_col;
      }

      public FromObject getFromObject()
      {
         return this.m_from;
      }

      public Object getTransferData(DataFlavor dataFlavor)
      {
         // The column is returned for any flavor, without checking it against TRANSFERABLE_FLAVOR.
         return this.m_col;
      }

      public DataFlavor[] getTransferDataFlavors()
      {
         return new DataFlavor[]{GroupByFromPicker.TRANSFERABLE_FLAVOR};
      }

      public boolean isDataFlavorSupported(DataFlavor dataFlavor)
      {
         return dataFlavor == GroupByFromPicker.TRANSFERABLE_FLAVOR;
      }
   }
}
