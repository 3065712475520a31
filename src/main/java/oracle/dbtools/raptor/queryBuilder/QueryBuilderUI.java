/*
 * Query Builder panel: a vertical split with the graphical view builder on top and, below it, a
 * tab pane holding the generated SQL text and a data panel that runs it. Diagram edits mark the
 * table listener dirty, and updateSQL then regenerates a select statement from the selected
 * columns, tables and relationships. The result is written both to the text area and as the data
 * panel's single query. updateDiagram goes the other way, feeding the text back into the builder
 * and rebuilding the diagram, and the shared _updating flag keeps the two directions from
 * triggering each other.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.dnd.DBUIDnDSupport;
import oracle.bali.dbUI.viewBuilder.ViewBuilder;
import oracle.bali.dbUI.viewBuilder.ViewBuilderCustomizer;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayPanel;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.queryBuilder.component.SQLTextArea;
import oracle.dbtools.raptor.queryBuilder.component.ViewBuilderScrollPane;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryBuilderFactory;
import oracle.javatools.db.sql.SQLQueryException;

public class QueryBuilderUI extends JSplitPane {
    private ViewBuilder _vb;
    private SQLTextArea _sqlTextArea;
    private ViewBuilderScrollPane _vbPane;
    /**
     * Keyed by the CONTEXT_ constants. It holds the database, the SQL query builder and the
     * default schema; the last two may be null if creating them failed.
     */
    private Map _context;
    /**
     * True while either direction of synchronization runs; updateSQL returns at once while it is
     * set.
     */
    boolean _updating = false;
    private TableListener _tableListener;
    private DisplayPanel _panel;
    /**
     * Single-element query list handed to the data panel's model; updateSQL replaces its contents.
     */
    private ArrayList<Query> _qList;

    public final static String CONTEXT_PROVIDER = "provider";
    public final static String CONTEXT_BUILDER = "builder";
    public static final String CONTEXT_SCHEMA = "schema";
    
    public QueryBuilderUI(Database database) {
        super(JSplitPane.VERTICAL_SPLIT);

        Schema schema = null;
        SQLQueryBuilder builder = null;
        // A failure here is only printed, leaving builder and schema null in the context map.
        try {
            schema = database.getDefaultSchema();
            builder = SQLQueryBuilderFactory.createBuilder(database, schema);
        } catch (SQLQueryException e) {
            e.printStackTrace();
        } catch (DBException e) {
            e.printStackTrace();
        }

        _context = new HashMap();
        _context.put(CONTEXT_PROVIDER, database);
        _context.put(CONTEXT_BUILDER, builder);
        _context.put(CONTEXT_SCHEMA, schema);
        
        setTopComponent(createViewBuilder());
        setDividerLocation(getDividerLocation() - getHeight() / 2);
        setOneTouchExpandable(true);
        CustomTabbedPane tabbedPane = new CustomTabbedPane();
        tabbedPane.addTab(null, "SQL", createSQLTextArea());
        
        DisplayModel dm = new DisplayModel();
        _qList = new ArrayList<Query>();
        // Starts with one empty query, so the data panel has a query before any SQL is generated.
        _qList.add(new Query());
        _qList.get(0).setSql("");
        dm.setQueries(_qList);
        dm.setConnName(database.getConnectionName());
        dm.setConnection(database.getConnection());
        _panel = new DisplayPanel(dm, null);
       
        // set the connection on the display panel's main UI as well
        _panel.getMainUI().setConn(database.getConnection());
        _panel.getMainUI().setConnName(database.getConnectionName());
        
        tabbedPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                //refresh the results when the selected tab changes
                if(_sqlTextArea.getText().length() > 10) {
                    // Text of 10 characters or fewer, including the empty initial state, is not
                    // run.
                    _panel.getMainUI().refresh(true);
                }
                }
       });
        tabbedPane.addTab(null, "Data", _panel);
        setBottomComponent(tabbedPane);
        // Registers the drop provider so navigator tables can be dragged into the builder.
        DBUIDnDSupport.registerDBUITransferableProvider(new QueryBuilderTransferableProvider());
    }

    private JComponent createViewBuilder() {
        // The builder may be created only once per panel; a second call throws.
        if (_vb != null) {
            throw new IllegalStateException("Attempt to initialize View Builder twice");
        }

        _vb = new ViewBuilder();
        _vbPane = new ViewBuilderScrollPane(this, _vb);

        setMinimumSize(new Dimension(200, 100));
        
        // One listener observes table, property and relationship changes, and updateSQL checks its
        // dirty flag.
        _tableListener = new TableListener(this);
        _vb.addTableListener(_tableListener);
        _vb.addPropertyChangeListener(_tableListener);
        _vb.addRelationshipListener(_tableListener);

        ViewBuilderCustomizer customizer = new QueryBuilderCustomizer(this);
        _vb.setCustomizer(customizer);

        return _vbPane;
    }
    
    /*
     * builds the SQL text view which is located underneath the view builder
     */
    private SQLTextArea createSQLTextArea() {
        _sqlTextArea = new SQLTextArea(this);
        // The user cannot type here; the content comes from updateSQL or from SQL loaded by the
        // editor.
        _sqlTextArea.setEditable(false);
        _sqlTextArea.addFocusListener(new FocusAdapter() {
            public void focusLost(final FocusEvent e) {
                // Leaving the text area pushes its text back into the diagram.
                updateDiagram();
            }
        });
        return _sqlTextArea;
    }

    public Map getContext()
    {
        return _context;
    }

    SQLQueryBuilder getSQLQueryBuilder()
    {
        return (SQLQueryBuilder)getContext().get(CONTEXT_BUILDER);
    }

    public void updateDiagram()
    {
        try {
            // Set while the builder and diagram are rebuilt, so updateSQL calls made during
            // reconstruction return without overwriting the text.
            _updating = true;       
            _sqlTextArea.updateBuilder();
            _vbPane.reconstruct();
            // Cleared before updateSQL, which would otherwise return immediately; finally clears
            // it again if reconstruction throws.
            _updating = false;
            updateSQL();
        } 
        finally
        {
            _updating = false;
        }
    }

    public void updateSQL()
    {
        this.updateSQL(false);
    }
    public void updateSQL(boolean force)
    {
        // A call made while another update runs does nothing.
        if (_updating) {
            return;
        }
        
        // Without force, nothing is regenerated unless the table listener reports a change.
        if (!force && !_tableListener.isDirty()) {
            return;
        }
        _updating = true;
        try { 
            Column selectedColumns[] = _vb.getSelectedColumns();
            Table tables[] = _vb.getTables();
            Relationship relationships[] = _vb.getRelationships();
            
            // Example: selected columns EMP.ENAME and DEPT.DNAME, tables EMP and DEPT whose schema
            // prints as HR, and one type 0 relationship from EMP.DEPTNO to DEPT.DEPTNO. These give
            // select, the two qualified columns separated by comma, newline and tab, then from
            // HR.EMP, HR.DEPT, then where EMP.DEPTNO = DEPT.DEPTNO.
            StringBuilder sql = new StringBuilder("select \t");
            
            for (int ii = 0; ii < selectedColumns.length; ii++) {
                if (ii > 0) {
                    sql.append(",\n\t");
                }
                sql.append(selectedColumns[ii].getTable().getName());
                sql.append(".");
                sql.append(selectedColumns[ii].getName());
            }
            sql.append("\nfrom\t");
            for (int ii = 0; ii < tables.length; ii++) {
                if (ii > 0) {
                    sql.append(",\n\t");
                }
                if (tables[ii].getSchema() != null) {
                    sql.append(tables[ii].getSchema());
                    sql.append(".");
                }
                sql.append(tables[ii].getName());
                
            }
            // The where keyword appears only when at least one relationship exists; further
            // conditions are joined with and.
            if ( relationships.length > 0 ) {
                sql.append("\nwhere \t");
            }
            for (int ii = 0; ii < relationships.length; ii++) {
                if (ii > 0) {
                    sql.append("\n and \t");
                }
                // Only the first column on each side is used, so each relationship contributes a
                // single comparison.
                sql.append(relationships[ii].getColumn(0).getTable().getName());
                sql.append(".");
                sql.append(relationships[ii].getColumn(0).getName());
                // map the relationship type to its comparison operator
                if ( relationships[ii].getRelationshipType() == 0) {
                    sql.append(" = ");
                }
                else if ( relationships[ii].getRelationshipType() == 2) {
                    sql.append(" > ");
                }
                else if ( relationships[ii].getRelationshipType() == 5) {
                    sql.append(" >= ");
                }
                else if ( relationships[ii].getRelationshipType() == 3) {
                    sql.append(" < ");
                }
                else if ( relationships[ii].getRelationshipType() == 4) {
                    sql.append(" <= ");
                }
                else if ( relationships[ii].getRelationshipType() == 1) {
                    sql.append(" <> ");
                }
                sql.append(relationships[ii].getReferencedColumn(0).getTable().getName());
                sql.append(".");
                sql.append(relationships[ii].getReferencedColumn(0).getName());
            }
            // The same string goes to the text area and to the data panel's single query.
            getSqlTextArea().setText(sql.toString());
            if (_qList == null) {
                _qList = new ArrayList<Query>();
            }
            // The list is rebuilt rather than appended to, so the data panel always sees exactly
            // one query.
            _qList.clear();
            _qList.add(new Query());
            _qList.get(0).setSql(sql.toString());
            _panel.getModel().setQueries(_qList);
            _panel.getMainUI().setQuery(_qList.get(0));
            _panel.getMainUI().setDirty(true);
        }
        finally { 
            // Runs even when generation throws, so the flag and the dirty state are always reset
            // and later edits can regenerate.
            _updating = false;
            _tableListener.setDirty(false);
        }
        
    }
    
    public SQLTextArea getSqlTextArea()
    {
        return _sqlTextArea;
    }
    /**
     * Replaces only the field; the focus listener and the tab set up in the constructor stay with
     * the original component.
     */
    public void setSqlTextArea(SQLTextArea sqlTextArea)
    {
        this._sqlTextArea = sqlTextArea;
    }
}
