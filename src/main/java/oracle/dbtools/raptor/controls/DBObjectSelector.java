/*
 * Builds a panel for picking database objects: a connection combo box above a checkbox tree that
 * fills in lazily. Selecting a connection loads its OracleDatabase into _db and rebuilds the tree
 * through initTree. The tree starts with My Objects and Other Users nodes, each holding a
 * "Loading...." placeholder. Expanding a node calls populateChildren, which swaps the placeholder
 * for object types, schemas or object names and then sorts the children. Each node's JTreeCellData
 * carries a tag such as MY, OTHERS, SCHEMA or OBJECT_TYPE, and getSchema and getType read these
 * tags along a node's path to decide what to list.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;

import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.SpringUtilities;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.controls.tree.CustomJTree;
import oracle.ide.controls.tree.JMutableTreeNode;
import oracle.ide.controls.tree.JTreeCellData;
import oracle.ide.editor.EditorManager;
import oracle.ide.util.TriStateBoolean;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabase;

public class DBObjectSelector extends JPanel {
    private static final long serialVersionUID = 1L;
    private DBConnectionComboBox _dbComboBox;
    private JMutableTreeNode _myObjects;
    private JMutableTreeNode _otherUsers;
    /**
     * Set on each connection selection. If it is still null, populateChildren fetches it on the
     * first expansion.
     */
    private OracleDatabase _db;
    private CustomJTree _tree;
    private DefaultTreeModel _model;
    /**
     * Kept across rebuilds: initTree empties it rather than creating a new root.
     */
    private DefaultMutableTreeNode _root;
    private JScrollPane _sp;

    public DBObjectSelector() {
         
        this.setLayout(new SpringLayout());
        
        // Try to find the current connection
        String currEd = null;
        // Only a current editor that is an IDBEditor supplies a starting connection name.
        if (EditorManager.getEditorManager().getCurrentEditor() instanceof IDBEditor) {
            // See if we can use current editor for connection info
            currEd = ((IDBEditor) EditorManager.getEditorManager().getCurrentEditor()).getDatabase().getConnectionName();
        }

        this.add(new JLabel(Translate.translate("Connection:")));
        _dbComboBox = new DBConnectionComboBox();
        this.add(_dbComboBox.getJComboBox());

        this.add(new JLabel(Translate.translate("Objects:")));

        _sp = new JScrollPane();
        _sp.setMinimumSize(new Dimension(200, 200));
        this.add(_sp);

        // Registered before the initial selection below is applied, so a selection change made
        // there is handled the same way as one made by the user.
        _dbComboBox.getJComboBox().addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ev) {
                if (ev.getStateChange() == ItemEvent.SELECTED) {
                    try {
                        // The cast assumes the selected connection is an Oracle database. A
                        // DBException is passed to ExceptionHandler as its cause when that cause
                        // is an Exception, and as itself otherwise.
                        _db = (OracleDatabase) _dbComboBox.getCurrentDatabase();
                        initTree();
                    } catch (DBException e) {
                        ExceptionHandler.handleException((e.getCause() instanceof Exception)?(Exception)e.getCause():(Exception)e);
                    }
                }
            }

        });

        if (currEd != null) {
            _dbComboBox.setCurrentConnection(currEd);
        } else {
            // With no editor connection, index -1 clears whatever DBConnectionComboBox
            // preselected, such as its blank entry, so no tree is built until a connection is
            // chosen.
            _dbComboBox.getJComboBox().setSelectedIndex(-1);
        }
        // Four rows in one column match the four components added above: two labels, the combo box
        // and the scroll pane.
        SpringUtilities.makeCompactGrid(this, 4, 1, //rows, cols
                0, 0, //initX, initY
                0, 2);//xPad, yPad
        
    }
    public CustomJTree getTree() {
        return _tree;
    }
    public OracleDatabase getDatabase() {
        return _db;
    }

    private void initTree() {
        if (_root == null) {
            _root = this.createCheck("All", "SCHEMA_EXPORT", false, false);
        } else {
            _root.removeAllChildren();
        }
        _myObjects = this.createCheck("All My Objects", "MY", false, false);
        // Each expandable node gets a "Loading...." child so the tree shows it as expandable.
        // populateChildren replaces that child on the first expansion.
        _myObjects.add(new JMutableTreeNode("Loading...."));
        _otherUsers = this.createCheck("Other Users", "OTHERS", false, false);
        _root.add(_myObjects);
        _root.add(_otherUsers);
        _otherUsers.add(new JMutableTreeNode("Loading...."));
        
        // A new model and a new tree are made on every rebuild and placed in the scroll pane, so
        // getTree returns a different instance after each connection change or reset.
        _model = new DefaultTreeModel(_root);
        _tree = new CustomJTree(_model);
        _tree.addTreeWillExpandListener(new TreeWillExpandListener() {

            public void treeWillCollapse(TreeExpansionEvent evt) throws ExpandVetoException {

            }

            public void treeWillExpand(TreeExpansionEvent evt) throws ExpandVetoException {
                try {
                    populateChildren((JMutableTreeNode) evt.getPath().getLastPathComponent(), evt.getSource());
                    JMutableTreeNode node = ((JMutableTreeNode) evt.getPath().getLastPathComponent());
                    // Children are sorted after populateChildren adds them. Failures are only
                    // printed, so the expansion still goes ahead.
                    node.sortChildren();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        _sp.setViewportView(_tree);
    }

    /**
     * The type string becomes the JTreeCellData user object, which getSchema, getType and
     * populateChildren later compare against.
     */
    private JMutableTreeNode createCheck(String name, String type, boolean hasBox, boolean checked) {
        JMutableTreeNode node = null;
        JTreeCellData tcd = null;

        tcd = new JTreeCellData(name);
        tcd.setCheckBoxEnabled(hasBox);
        tcd.setTextEnabled(true);
        tcd.setHasCheckBox(hasBox);
        tcd.setUserObject(type);
        tcd.setCheckBoxState(checked);
        node = new JMutableTreeNode(tcd);
        return node;
    }
    private JMutableTreeNode createCheck(String name, String type, boolean checked) {
        // This overload always shows an enabled checkbox.
        return createCheck(name,type,true,checked);
    }

    private void addTypes(JMutableTreeNode schemaNode) {
        JMutableTreeNode childrenForTypes = null;
        Iterator<String> it = null;
        if (_db != null) {
            it = _db.listObjectTypes().iterator();
            while (it.hasNext()) {
                String name = it.next();
                // Ignore RECYCLEBIN, no sense in being able to add from it
                // Ignore Directory, not treating it as a schema object
                if(name.equals("RECYCLEBIN") || name.equals("DIRECTORY") ) {
                    continue;
                }
                JMutableTreeNode currOtherTypes = this.createCheck(name, "OBJECT_TYPE", false);
                
                currOtherTypes.add(new JMutableTreeNode("Loading...."));
                ((DefaultTreeModel) _tree.getModel()).insertNodeInto(currOtherTypes, schemaNode, schemaNode.getChildCount());
            }
        }
    }

    public Schema getSchema(JMutableTreeNode node) throws DBException {
        Schema ret = null;
        TreeNode[] path = node.getPath();

        // Walks from the root down to the node, and each MY or SCHEMA tag found replaces the
        // result, so the tag nearest the node wins. For example, for TABLE under schema HR under
        // Other Users, the HR node gives _db.getSchema("HR"). The result is null when no such tag
        // is on the path.
        for (int i = 0, len = path.length; i < len; i++) {
            JMutableTreeNode p = (JMutableTreeNode) path[i];
            if (((JTreeCellData) p.getUserObject()).getUserObject() != null) {
                String userObject = (String) ((JTreeCellData) p.getUserObject()).getUserObject();
                if (userObject.equals("MY"))    ret = _db.getDefaultSchema();
                else if (userObject.equals("SCHEMA")) ret = _db.getSchema(((JTreeCellData) p.getUserObject()).getText());
            }
        }
        return ret;
    }
    public String getType(JMutableTreeNode node) throws DBException {
        String ret = null;

        // Walks from the node up to the root and stops at the first tag that decides: OBJECT_TYPE
        // gives the node's text, and SCHEMA or MY give "SCHEMA". For example, a TABLE type node
        // gives "TABLE", while an object leaf tagged TABLE matches nothing and the walk moves on
        // to its TABLE parent.
        for (int i = node.getPath().length-1; ret == null && i > -1; i--) {
            JMutableTreeNode p = (JMutableTreeNode) node.getPath()[i];
            if (((JTreeCellData) p.getUserObject()).getUserObject() != null) {
                String userObject = (String) ((JTreeCellData) p.getUserObject()).getUserObject();
                if (userObject.equals("OBJECT_TYPE"))    ret = ((JTreeCellData) p.getUserObject()).getText();
                else if (userObject.equals("SCHEMA")) ret = "SCHEMA";
                else if (userObject.equals("MY")) ret = "SCHEMA";
            }
        }
        return ret;
    }
    protected void populateChildren(JMutableTreeNode node/* current */, Object source)
            throws Exception {

        JMutableTreeNode child = (JMutableTreeNode) ((DefaultTreeModel) _tree.getModel()).getChild(node, 0);
        // Checkbox state of the expanded node itself, since the child's parent is that node. New
        // children inherit this state.
        boolean checked = ((JTreeCellData) ((JMutableTreeNode) child.getParent()).getUserObject()).getCheckBoxState() == TriStateBoolean.TRUE;
        String userObject = null;

        String text = ((JTreeCellData) child.getUserObject()).getText();
        // Only a node whose first child is still the placeholder gets loaded, so each node is
        // filled once. Schema nodes under Other Users already received their types from addTypes,
        // so expanding them adds nothing here.
        if (text != null && text.equals("Loading....") == true) {
            
            ((DefaultTreeModel) _tree.getModel()).removeNodeFromParent(child);

            // Determine what the current node is, to determine what action to take
            userObject = (String)((JTreeCellData) node.getUserObject()).getUserObject();
            // s is computed in every case but is used only by the object listing in the last
            // branch.
            Schema s = getSchema(node);
            Iterator<Schema> it = null;
            if (_db == null)
                _db = (OracleDatabase) _dbComboBox.getCurrentDatabase();
            if (userObject.equals("MY")) {
                addTypes(node);
            } else if (userObject.equals("OTHERS")) {
                it = java.util.Arrays.asList(_db.listSchemas()).iterator();
                while (it.hasNext()) {
                    Schema temp = it.next();
                    // The login user's own schema is skipped because My Objects already covers it.
                    if (_db.getDefaultSchema().equals(temp) == false) {
                        JMutableTreeNode currTypes = this.createCheck(temp.toString(), "SCHEMA", checked);
                        ((DefaultTreeModel) _tree.getModel()).insertNodeInto(currTypes, node, node.getChildCount());
                        addTypes(currTypes);
                    }
                }
            } else {            
                String type = getType(node);
                // Lists objects of that type in schema s, for example type TABLE in HR. Each name
                // becomes a leaf tagged with the type string itself.
                String[] names = _db.listObjects(type, s);
                if (names.length > 0) {
                    JMutableTreeNode currTypes = null;
                    for (int i = 0; i < names.length; i++) {
                        currTypes = this.createCheck(names[i], type, checked);
                        ((DefaultTreeModel) _tree.getModel()).insertNodeInto(currTypes, node, node.getChildCount());
                    }
                }
            }
            _tree.expandPath(_tree.getSelectionPath());
        }

    }

    /**
     * Rebuilds the tree from scratch, discarding every loaded child and every checkbox state.
     */
    public void reset() {
        initTree();
            
    }
}
