/*
 * Shows a query's columns as a check-box tree under an "All" root so the user can pick the columns
 * to export. Names and types come from a result set. That is either the one held by a table whose
 * model is a ResultSetTableModel, or one obtained by running the SQL on the named connection with
 * list binds, map binds or none. BLOB and CLOB columns get no checkbox, and ORA_ROWSCN and ROWID
 * are left out of the tree. getSelectedColumns turns the checks into a select list.
 */
package oracle.dbtools.raptor.dialogs.export;

import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SpringLayout;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.SpringUtilities;
import oracle.ide.controls.tree.CustomJTree;
import oracle.ide.controls.tree.JMutableTreeNode;
import oracle.ide.controls.tree.JTreeCellData;
import oracle.ide.controls.tree.TreeCellCheckedListener;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.TriStateBoolean;

public class ColumnPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private CustomJTree _tree;
	private DefaultTreeModel _model;
	private DefaultMutableTreeNode _root;
	private String _sql;
	/**
	 * Connection name passed to DBUtil and Connections for running the query and quoting column
	 * names.
	 */
	private String _conn;
	/**
	 * At most one bind set is used: the list wins over the map, and an empty map counts as none.
	 */
	private List _bindList = null;
	private Map _bindMap = null;
	private JTable _table;
	
	/**
	 * Each constructor sets its binds and table before showPanel, because showPanel runs the query
	 * immediately.
	 */
	public ColumnPanel(String conn,String sql,JTable table) {
		_table=table;
		showPanel(conn,sql);
	}
	
	public ColumnPanel(String conn,String sql,List bindList,JTable table) {
		_bindList=bindList;
		_table=table;
		showPanel(conn,sql);
	}    

	public ColumnPanel(String conn,String sql,Map bindMap,JTable table) {
		_bindMap=bindMap;
		_table=table;
		showPanel(conn,sql);
	}
	
	/**
	 * The root starts checked, while each column node is created unchecked. makeCompactGrid stacks
	 * the label above the scroll pane as two rows in one column.
	 */
	public void showPanel(String conn,String sql) {
		_sql=sql;
		setLayout(new SpringLayout());
	    _conn=conn;
	    _root = createCheck("All",true,true);
	    _model = new DefaultTreeModel(_root);
	    _tree = new CustomJTree(_model);
	    _tree.setSize(200,200);

	    addColumnsToTree();
	    _tree.expandRow(0);
	    
	    add(new JLabel("Columns"));
	    add(new JScrollPane(_tree));
	    
	    HelpSystem.getHelpSystem().registerTopic(this,  
                "f1_exporttablecolumnselect_html");              
        
	    SpringUtilities.makeCompactGrid(this, 2, 1, 0, 0, 2, 2);
	}
	
	/**
	 * Any failure goes to ExceptionHandler, and the tree keeps whatever columns were added before
	 * it.
	 */
	private void addColumnsToTree() {
        java.sql.PreparedStatement curStmt = null;
        java.sql.ResultSet rset = null;
        java.sql.Connection connection = null;
        try {
        	if (_table!=null && _table.getModel() instanceof ResultSetTableModel)
        		rset = ((ResultSetTableModel)_table.getModel()).getResultSet();
            else {
            	// An empty bind list still goes through the list overload; an empty map falls
            	// through to a plain prepared statement.
            	if (_bindList!=null) {
            		rset = DBUtil.getInstance().executeQuery(_conn,_sql,_bindList);
            	}
            	else if (_bindMap!=null && _bindMap.size()>0) {
            		rset = DBUtil.getInstance().executeQuery(_conn,_sql,_bindMap);
            	}
            	else {
            		connection = Connections.getInstance().getConnection(_conn);
            		curStmt = connection.prepareStatement(_sql);
            	
            		rset = curStmt.executeQuery();
            	}
            }
            boolean check;
            // JDBC column indexes start at 1, so for 3 columns the loop runs with i = 1, 2, 3.
            for (int i=1,n=rset.getMetaData().getColumnCount()+1;i<n;i++) {
            	// BLOB and CLOB nodes are created disabled without a checkbox, so they can never
            	// be chosen one by one.
            	switch(rset.getMetaData().getColumnType(i)) {
            		case Types.BLOB:
            		case Types.CLOB:
            			check=false;
            			break;
            		default:
            			check=true;
            			break;
            	}
            	// Pseudo-columns are left out, so they never reach the select list or getColCount.
            	if (!(rset.getMetaData().getColumnName(i).equals("ORA_ROWSCN") ||
            			rset.getMetaData().getColumnName(i).equals("ROWID")))
            		_root.add(createCheck(rset.getMetaData().getColumnName(i),false,check));
            }
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        } finally {
            try {
            	// A result set borrowed from the table model is left open, because the table still
            	// uses it; only a result set obtained here is closed. Errors on close are ignored.
            	if (rset != null && !(_table!=null && _table.getModel() instanceof ResultSetTableModel)) {
                	rset.close();
            	}
                if (curStmt != null) {
                	curStmt.close();
                }
            } catch (SQLException e) {}  
        }

	}
	
	/**
	 * Returns " * " when the root is checked. Otherwise it joins the checked names, quoted through
	 * addQuotes, in tree order; for example, A and C checked gives quoted A + ", " + quoted C. The
	 * result is null when nothing is checked.
	 */
	public String getSelectedColumns() {
		String sql=null;
		JTreeCellData data = (JTreeCellData)_root.getUserObject();
	    TriStateBoolean checkState = data.getCheckBoxState();
	    if (checkState == TriStateBoolean.TRUE) {
	    	sql=" * ";
	    }
	    else {
			for (int i=0;i<_root.getChildCount();i=i+1) {
				String colName = ((JTreeCellData)((JMutableTreeNode)_root.getChildAt(i)).getUserObject()).getText();
				TriStateBoolean checked = ((JTreeCellData)((JMutableTreeNode)_root.getChildAt(i)).getUserObject()).getCheckBoxState();
				if (sql==null && checked == TriStateBoolean.TRUE)
					sql = DBUtil.getInstance().addQuotes(_conn,colName);
				else if (checked == TriStateBoolean.TRUE)
					sql = sql+", "+DBUtil.getInstance().addQuotes(_conn,colName);
			}
	    }
		return sql;
	}
	
	/**
	 * The checkbox state is set only for enabled nodes; a disabled node has neither a checkbox nor
	 * a state.
	 */
	private JMutableTreeNode createCheck(String lab,boolean state,boolean enabled) {
	    JTreeCellData data = new JTreeCellData(lab);
	    data.setCheckBoxEnabled(enabled);
	    data.setTextEnabled(true);
	    data.setHasCheckBox(enabled);
	    if (enabled)
	    	data.setCheckBoxState(state?TriStateBoolean.TRUE:TriStateBoolean.FALSE);
	    return new JMutableTreeNode(data);
	  }
	
	public void addTreeCellCheckedListener(TreeCellCheckedListener l) {
	    _tree.addTreeCellCheckedListener(l);
	}
	
	/**
	 * Counts the nodes in the tree, which excludes ORA_ROWSCN and ROWID.
	 */
	public int getColCount() {
		return _root.getChildCount();
	}
}
