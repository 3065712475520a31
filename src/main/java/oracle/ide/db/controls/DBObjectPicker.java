package oracle.ide.db.controls;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import oracle.ide.db.DBObjectTransferable;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.util.TreeNodeMaker;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBObject;

/**
 * Tree picker of DBObjects under a hidden root node. Sibling order, and the test for an existing
 * equal node, both come from m_dbRenderer.compare, so children added through findOrAddChild stay
 * sorted.
 */
public class DBObjectPicker extends AbstractTreePicker {

    /**
     * Shared zero-length result of getAllSelectableItems when the root has no children.
     */
    protected static final Transferable[] EMPTY = new DBObjectTransferable[] {};

    private PropertyChangeSupport m_pcs;
    private ActionListener m_actionListener;
    private Transferable[] m_selectionTrans;

    protected DBObjectRenderer m_dbRenderer;
    protected TreeNodeMaker m_nodeMaker;
    protected DefaultMutableTreeNode m_top;
    protected DefaultTreeModel m_treeModel;
    protected JTree m_tree;
    protected boolean m_remove;

    private void initFields() {

        m_dbRenderer = new DBObjectRenderer();
        m_nodeMaker = new TreeNodeMaker();
        m_top = new DefaultMutableTreeNode("DB_OBJECTS");
        m_treeModel = new DefaultTreeModel(m_top);
        m_tree = new JTree( m_treeModel );
    }

    /**
     * Creates a JTree picker.
     *
     * @param showChildren true if the tree nodes show their children.
     * @param remove true if items may be added to and removed from the tree.
     */
    public DBObjectPicker(boolean showChildren, boolean remove) {

        // Must run first, because setTree and setupTree use the tree, renderer and node maker
        // created here.
        initFields();

        setTree(m_tree);
        m_remove = remove;
        m_nodeMaker.setShowChildren(showChildren);
        // Runs after setShowChildren because root handles are shown only when children are.
        setupTree();
    }

    public TreeNodeMaker getNodeMaker() {

        return m_nodeMaker;
    }

    public void reloadTree() {

        m_treeModel.reload();
    }

    private void setupTree() {

        m_tree.setRootVisible(false);
        m_dbRenderer.setIncludeIcon(true);
        m_tree.setCellRenderer(m_dbRenderer);
        m_tree.setShowsRootHandles(m_nodeMaker.getShowChildren());
        m_tree.setScrollsOnExpand(true);
        // Lets several unrelated nodes be selected at once.
        m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    }

    public void clear() {

        m_top.removeAllChildren();
        m_treeModel.reload();
    }

    /**
     * Appends at the end without sorting or checking for an equal child.
     */
    public void addNode(DefaultMutableTreeNode node) {

        m_treeModel.insertNodeInto(node, m_top, m_top.getChildCount());
    }

    /**
     * Null entries are skipped. An object equal to an existing top-level node is not added again.
     */
    public void addDBObjects(DBObject[] objects) {

        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                findOrAddChild(m_top, objects[i], null);
            }
        }
    }

    /**
     * Adds passed in paths.
     *
     * @param list array of DBObject arrays
     */
    public void addDBObjectPaths(DBObject[][] list) {

        // Each row is a path from the top level down. Nodes already present for a prefix are
        // reused, so [schema, table] and [schema, view] share one schema node. An empty row adds
        // nothing.
        for (int i = 0; i < list.length; i++) {
            DefaultMutableTreeNode node = m_top;
            for (int j = 0; j < list[i].length; j++) {
                node = findOrAddChild(node, list[i][j], null);
            }
        }
    }

    /**
     * Adds the child if not found.
     */
    protected DefaultMutableTreeNode findOrAddChild(DefaultMutableTreeNode node, DBObject object,
                                                    List list)
    {
        return findOrAddChild(node, object, list, false);
    }

    /**
     * Adds the child if not found.
     */
    private DefaultMutableTreeNode findOrAddChild(DefaultMutableTreeNode node, DBObject object,
                                                  List list, boolean remove)
    {
        // With remove false, an equal child is returned as it is. With remove true, the equal
        // child is dropped and a new node from m_nodeMaker takes its place, which rebuilds its
        // subtree. Any other object goes before the first child that sorts after it, or last.
        // Example: children A, C, E and object D give index 2, so the order becomes A, C, D, E.
        int index = node.getChildCount();
        Enumeration en = node.children();
        int i = 0;
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)en.nextElement();
            int c = m_dbRenderer.compare(object, child.getUserObject());
            if (c == 0) {
                if (!remove)
                    return child;
                // The replacement keeps the position of the removed node.
                index = i;
                m_treeModel.removeNodeFromParent(child);
                break;
            }
            // insert before the first child that sorts after the object
            if (c < 1 && index == node.getChildCount())
                index = i;
            i++;
        }

        // add it
        DefaultMutableTreeNode np = m_nodeMaker.createTreeNode(object);
        m_treeModel.insertNodeInto(np, node, index);

        TreePath path = new TreePath(np.getPath());
        if (list != null)
            list.add(path);
        return np;
    }

    /**
     * Drops every element up to and including the root's user object. Example: [DB_OBJECTS,
     * schema, table] becomes [schema, table]. If the root is not found, index stays -1 and the
     * whole array is copied. A remaining element that is not a DBObject makes System.arraycopy
     * throw ArrayStoreException.
     */
    private DBObject[] trimPath(Object[] oa) {

        int index = -1;
        for (int i = 0; i < oa.length; i++) {
            if (oa[i].equals(m_top.getUserObject())) {
                index = i;
                break;
            }
        }
        int len = oa.length - (index + 1);
        DBObject[] da = new DBObject[len];
        System.arraycopy(oa, index + 1, da, 0, len);
        return da;
    }

    /**
     * Removes the node and then every ancestor it leaves childless, stopping at the root. Example:
     * removing the only column of a table also removes the table.
     */
    private void removeFromParent(DefaultMutableTreeNode node) {

        if (node == null || node == m_top || node.getParent() == null)
            return;
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
        m_treeModel.removeNodeFromParent(node);
        if (parent != null && parent.getChildCount() < 1)
            removeFromParent(parent);
    }

    /**
     * Sets passed in items to selected.
     */
    public void setSelectedItems(DBObject[] oa) {

        // Replaces the whole selection. Only top-level nodes are matched, and by equals rather
        // than by the renderer's compare. Objects without a node are ignored.
        TreeSelectionModel model = m_tree.getSelectionModel();
        model.clearSelection();
        for (int i = 0; i < oa.length; i++) {
            if (oa[i] != null)
                setSelected(oa[i], m_top, model);
        }
    }

    private void setSelected(DBObject uo, DefaultMutableTreeNode parent, TreeSelectionModel model) {

        Enumeration en = parent.children();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
            if (uo.equals(node.getUserObject())) {
                model.addSelectionPath(new TreePath(node.getPath()));
                return;
            }
        }
    }

    /**
     * Returns true if there are items to select from.
     */
    @Override
    public boolean isSelectableItemPresent() {
        return m_top.getChildCount() > 0;
    }

    /**
     * Adds passed in Transferable objects and selects the added top level
     * items. Nothing is added unless this picker allows removal.
     *
     * @param   ta Array of Transferable objects dropped on this target.
     * @return  always true.
     * @see     DBObjectTransferable
     */
    @Override
    public boolean addSelectedItems(Transferable[] ta) {

        // If removal is not allowed, nothing changes, yet true is still returned.
        if (m_remove) {
            m_tree.clearSelection();
            List list = new ArrayList();
            for (int i = 0; i < ta.length; i++) {
                // Any exception, including a ClassCastException for a Transferable of another
                // type, skips only that item.
                try {
                    DBObjectTransferable t = (DBObjectTransferable)ta[i];
                    DefaultMutableTreeNode node = m_top;
                    DBObject[] dba = t.getPath();
                    // A missing or one-element path is added at top level, replacing an equal
                    // node. Its new path is collected for selection.
                    if (dba == null || dba.length < 2)
                        findOrAddChild(node, t.getDBObject(), list, true);
                    else {
                        // Intermediate elements are reused or inserted, and only the last one
                        // replaces an equal node. Nodes added this way are not selected.
                        for (int j = 0; j < dba.length; j++)
                            node = findOrAddChild(node, dba[j], null, (j == dba.length - 1));
                    }
                } catch (Exception e) {}
            }
            int size = list.size();
            if (size > 0) {
                TreePath[] tpa = (TreePath[])list.toArray(new TreePath[size]);
                m_tree.setSelectionPaths(tpa);
            }
            return true;
        }
        return true;
    }

    /**
     * Removes selected items from the tree.
     */
    @Override
    public void removeSelectedItems() {

        if (m_remove) {
            TreePath[] paths = m_tree.getSelectionPaths();
            for (int i = 0; paths != null && i < paths.length; i++) {
                if (paths[i] != null)
                    removeFromParent((DefaultMutableTreeNode)paths[i].getLastPathComponent());
            }
        }
    }

    /**
     * Removes all selectable items.
     */
    @Override
    public void removeAllSelectableItems() {
        if (m_remove) {
            // A fresh root replaces the old one, so m_top is reassigned for later adds to reach
            // the tree.
            m_top = new DefaultMutableTreeNode("DB_OBJECTS");
            m_treeModel.setRoot( m_top );
            m_treeModel.reload();
        }
    }

    /**
     * Returns the primary data flavor of each selected item.
     *
     * @return null or one data flavor per selected item.
     */
    @Override
    public DataFlavor[] getSelectionDataFlavors() {
        Transferable[] tra = getSelectedItems();    // gets items from selected tree paths
        if (tra != null) {
            DataFlavor[] da = new DataFlavor[tra.length];
            for (int i = 0; i < da.length; i++)
                da[i] = ((DBObjectTransferable)tra[i]).getPrimaryFlavor();
            return da;
        }
        return null;
    }

    /**
     * This is implemented to create transferable objects based on the
     * given tree path.
     *
     * @param   path
     * @return  transferable with the DBObject and its path, or null if the
     *          node does not hold a DBObject.
     * @see DBObjectTransferable
     */
    @Override
    public Transferable createTransferable(TreePath path) {
        DBObjectTransferable trans = null;
        // The hidden root holds a String, so it yields null. The user-object path starts with the
        // root's label, which trimPath strips.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)path.getLastPathComponent();
        Object mainObject = parent.getUserObject();
        Object[] oa = parent.getUserObjectPath();
        if (mainObject != null && mainObject instanceof DBObject) {
            if (oa == null) {
                trans = new DBObjectTransferable( (DBObject)mainObject );
            } else {
                DBObject[] da = trimPath(oa);
                trans = new DBObjectTransferable((DBObject)mainObject, da);
            }
        }
        return trans;
    }

    /**
     * Returns the current items in this selectable list. Implementation is to
     * return an array of length zero or more.
     */
    @Override
    public Transferable[] getAllSelectableItems() {

        List list = new ArrayList();
        Enumeration en = m_top.children();
        while (en.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)en.nextElement();
            // Only top-level nodes are listed, without their paths, and each user object must be a
            // DBObject.
            DBObject dbo = (DBObject)node.getUserObject();
            list.add(new DBObjectTransferable(dbo));
        }

        if (list.size() > 0) {
            return (Transferable[])list.toArray(new Transferable[list.size()]);
        }
        return EMPTY;
    }

    /**
     * Given array of flavors this returns true if at least one of
     * the flavors is represented by DBObjectTransferable.
     *
     * @see DBObjectTransferable
     */
    @Override
    public boolean canAcceptFlavors(DataFlavor[] da) {

        // Null flavors are skipped, and an empty array gives false.
        for (int i = 0; i < da.length; i++) {
            if (da[i] != null && ModelUtil.areEqual(da[i].getRepresentationClass(), DBObjectTransferable.class))
                return true;
        }
        return false;
    }

    @Override
    public void valueChanged(TreeSelectionEvent e) {

        m_selectionTrans = null;
        super.valueChanged(e);
    }
}
