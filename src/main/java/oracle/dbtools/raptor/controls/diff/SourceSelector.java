/*
 * Shows a connection chooser above a checkbox tree so the user can pick database objects from the
 * connection user's schema. The constructor preselects the active database editor's connection,
 * and each selection sets _db and rebuilds the tree through initTree. The root lists six object
 * types, each given a "Loading...." placeholder child. Expanding a node runs populateChildren,
 * which swaps the placeholder for nodes listed from the database and tags each node with a type
 * string that getType later reads back.
 */
package oracle.dbtools.raptor.controls.diff;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;

import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.SpringUtilities;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.controls.tree.CustomJTree;
import oracle.ide.controls.tree.JMutableTreeNode;
import oracle.ide.controls.tree.JTreeCellData;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.TriStateBoolean;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabase;

/**
 * Panel to select an arbitrary set of source objects.
 */
public class SourceSelector extends JPanel {
	private static final long serialVersionUID = 1L;
	public DBConnectionComboBox _dbComboBox;
	private OracleDatabase _db;
	private CustomJTree _tree;
	private DefaultTreeModel _model;
	private DefaultMutableTreeNode _root;
	private JScrollPane _sp;

	public SourceSelector() {
		// Registers the panel under a help topic so context help can find it.
		HelpSystem.getHelpSystem().registerTopic(this, "f1_diffsource_html");

		this.setLayout(new SpringLayout());
		String conn = null;

		// Only an active editor of type IDBEditor that has a database supplies a connection name;
		// otherwise conn stays null.
		if ((EditorManager.getEditorManager()).getCurrentEditor() instanceof IDBEditor
				&& ((IDBEditor) EditorManager.getEditorManager().getCurrentEditor())
						.getDatabase() != null) {
			conn = ((IDBEditor) EditorManager.getEditorManager().getCurrentEditor()).getDatabase()
					.getConnectionName();
		}
		JLabel connL = new JLabel();
		connL.setText(Translate.translate("Connection:"));
		this.add(connL);
		_dbComboBox = new DBConnectionComboBox();
		this.add(_dbComboBox.getJComboBox());
		JLabel treeL = new JLabel();
		treeL.setText(Translate.translate("Objects:"));
		this.add(treeL);

		// Starts empty; initTree puts each new tree into this viewport.
		_sp = new JScrollPane();
		_sp.setMinimumSize(new Dimension(200, 200));
		this.add(_sp);
		_dbComboBox.getJComboBox().addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent evt) {
				// Deselect events are ignored, so a switch of connection rebuilds the tree only
				// once.
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					try {
						_db = (OracleDatabase) _dbComboBox.getCurrentDatabase();
						initTree();
					} catch (DBException e) {
						// A DBException that wraps another Exception is reported through its
						// cause.
						ExceptionHandler.handleException(
								(e.getCause() instanceof Exception ? (Exception) e.getCause() : e));
					}
				}
			}

		});
		// needs to be after where _db gets set in above.
		if (conn != null) {
			_dbComboBox.setCurrentConnection(conn);
		} else {
			// Index -1 leaves nothing selected, so _db stays null and the tree is not built until
			// the user picks a connection.
			_dbComboBox.getJComboBox().setSelectedIndex(-1);
		}
		// Lays out four components in one column with a vertical gap of 2 pixels.
		SpringUtilities.makeCompactGrid(this, 4, 1, 0, 0, 0, 2);

	}

	/**
	 * Null until a connection has been selected.
	 */
	public CustomJTree getTree() {
		return _tree;
	}

	public OracleDatabase getDatabase() {
		return _db;
	}

	/**
	 * The root is created once and emptied on later calls, but the model and tree are new each
	 * time. The model must exist first because addTypes inserts through _tree.getModel().
	 */
	private void initTree() {
		if (_root == null) {
			_root = createCheck("Objects", "MY", false, false);
		} else {
			_root.removeAllChildren();
		}
		_model = new DefaultTreeModel(_root);
		_tree = new CustomJTree(_model);

		addTypes((JMutableTreeNode) _root);
		// Children load only when a node is about to expand; errors are printed rather than shown.
		_tree.addTreeWillExpandListener(new TreeWillExpandListener() {

			@Override
			public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
			}

			@Override
			public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
				try {
					populateChildren((JMutableTreeNode) event.getPath().getLastPathComponent(),
							event.getSource());
					((JMutableTreeNode) event.getPath().getLastPathComponent()).sortChildren();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
		_sp.setViewportView(_tree);

	}

	/**
	 * The type string becomes the cell's user object, which getType and populateChildren read
	 * back.
	 */
	private JMutableTreeNode createCheck(String text, String type, boolean checkBox,
			boolean visible) {
		JTreeCellData data = new JTreeCellData(text);
		data.setCheckBoxEnabled(checkBox);
		data.setTextEnabled(true);
		data.setHasCheckBox(checkBox);
		data.setUserObject(type);
		data.setCheckBoxState(visible);
		return new JMutableTreeNode(data);
	}

	/**
	 * Always shows an enabled checkbox; nodeType sets its initial state.
	 */
	private JMutableTreeNode createCheck(String text, String type, boolean nodeType) {
		return createCheck(text, type, true, nodeType);
	}

	private void addTypes(JMutableTreeNode root) {
		JMutableTreeNode node;
		// Adds nothing while no database is known; only six object types are kept.
		if (_db != null) {
			for (String s : _db.listObjectTypes()) {
				if (s.equals("VIEW") || s.equals("PROCEDURE") || s.equals("PACKAGE")
						|| s.equals("MATERIALIZED VIEW") || s.equals("FUNCTION")
						|| s.equals("TABLE")) {

					node = createCheck(s, "OBJECT_TYPE", false);
					// A placeholder that populateChildren looks for and replaces on first
					// expansion.
					node.add(new JMutableTreeNode("Loading...."));
					((DefaultTreeModel) _tree.getModel()).insertNodeInto(node, root,
							root.getChildCount());
				}
			}
		}
	}

	/**
	 * Returns the schema of the current connection's user
	 * 
	 * @param child
	 * @return schema
	 * @throws DBException
	 */
	public Schema getSchema(JMutableTreeNode child) throws DBException {
		// The node is not used; the schema is the one named after the current connection's user.
		return _dbComboBox.getCurrentDatabase()
				.getSchema(_dbComboBox.getCurrentDatabase().getUserName());
	}

	/**
	 * Return type selected
	 * 
	 * @param child
	 * @return TYPE e.g. VIEW
	 * @throws DBException
	 */
	public String getType(JMutableTreeNode child) throws DBException {
		String type = null;

		// Walks from the node itself up to the root and stops at the first match. For root(MY) >
		// TABLE(OBJECT_TYPE), expanding TABLE gives "TABLE" at once. Object nodes carry their type
		// as user object and are passed over. If nothing matches, null is returned.
		for (int i = child.getPath().length - 1; type == null && i > -1; i--) {

			JMutableTreeNode node = (JMutableTreeNode) child.getPath()[i];
			if (((JTreeCellData) node.getUserObject()).getUserObject() != null) {
				String name = (String) ((JTreeCellData) node.getUserObject()).getUserObject();

				if (name.equals("OBJECT_TYPE")) {
					type = ((JTreeCellData) node.getUserObject()).getText();
				} else if (name.equals("SCHEMA") || name.equals("MY")) {
					type = "SCHEMA";
				}
			}
		}
		return type;
	}

	protected void populateChildren(final JMutableTreeNode child, Object source)
			throws Exception
	{
		// Don't do anything if the
		// "Loading" node isn't the
		// child.
		JMutableTreeNode kid = (JMutableTreeNode) ((DefaultTreeModel) _tree.getModel()).getChild(
				child, 0);

		// New children start with the parent's checkbox state, so a checked type expands into
		// checked objects.
		boolean selected = ((JTreeCellData) child.getUserObject())
				.getCheckBoxState() == TriStateBoolean.TRUE ? true : false;

		String type = ((JTreeCellData) kid.getUserObject()).getText();

		// Only the placeholder triggers loading, so later expansions do not list the objects
		// again.
		if (type != null && type.equals("Loading....")) {

			((DefaultTreeModel) _tree.getModel()).removeNodeFromParent(kid);
			JMutableTreeNode node;
			String nodeType = (String) ((JTreeCellData) child.getUserObject()).getUserObject();

			Schema schema = getSchema(child);
			if (_db == null) {
				_db = (OracleDatabase) _dbComboBox.getCurrentDatabase();
			}
			// "MY" adds the type nodes again, "OTHERS" adds a node per schema except the default
			// one, and any other node lists its objects.
			if (nodeType.equals("MY")) {
				addTypes(child);
			} else if (nodeType.equals("OTHERS")) {
				for (Schema s : _db.listSchemas()) {
					if (!_db.getDefaultSchema().equals(s)) {
						node = createCheck(s.toString(), "SCHEMA", selected);
						((DefaultTreeModel) _tree.getModel()).insertNodeInto(node, child,
								child.getChildCount());
						addTypes(node);
					}
				}
			} else {
				String t = getType(child);
				String[] objects = _db.listObjects(t, schema);
				if (objects.length > 0) {
					for (int i = 0; i < objects.length; i++) {
						node = createCheck(objects[i], t, selected);
						((DefaultTreeModel) _tree.getModel()).insertNodeInto(node, child,
								child.getChildCount());
					}
				}
			}
			_tree.expandPath(_tree.getSelectionPath());

		}
	}

	/**
	 * Builds a fresh tree from the current _db, which drops all loaded children and checks.
	 */
	public void reset() {
		initTree();
	}

}
