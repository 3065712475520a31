/*
 * Lists the privileges granted on a database object, column-level and table-level, in one result
 * grid, with a grant editor in the fixed toolbar that can change them. init serves both getGUI and
 * update: it reloads the object, refreshes the grid when the context node has changed, and
 * rebuilds the grant editor for the new object. When the grant editor reports a privilege change,
 * the grid is queried again.
 */
package oracle.dbtools.raptor.editors.generic;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

import oracle.dbtools.raptor.ResultsPanel;
import oracle.dbtools.raptor.dialogs.grants.GenericGrantEditor;
import oracle.dbtools.raptor.dialogs.grants.PrivListener;
import oracle.dbtools.raptor.editors.AbstractDBEditor;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.ide.model.UpdateMessage;

public class Grants extends AbstractDBEditor {

    private JPanel _jpanel;
    private ResultsPanel _panel;
    private ResultSetTableModel _model;
    private GenericGrantEditor _grantEditor;
    /**
     * Context node seen by the last init, compared by identity to detect a switch to another
     * object.
     */
    private Object _grantNode;

    private ArrayList _binds;

    /**
     * The schema name binds to GRANTOR and the object name to TABLE_NAME, once in each half of the
     * union, so the bind list holds four values in the order schema, name, schema, name.
     */
    public static final String GRANTS =  "Select PRIVILEGE, GRANTEE, GRANTABLE, GRANTOR, COLUMN_NAME object_name\n"+
                                            "from sys.all_col_privs\n"+
                                            "where GRANTOR = ?\n"+
                                            " and TABLE_NAME =  ? \n"+
                                            "union all\n"+
                                            "Select PRIVILEGE, GRANTEE, GRANTABLE, GRANTOR, table_NAME object_name\n"+
                                            "from sys.all_tab_privs\n"+
                                            "where GRANTOR = ?\n"+
                                            " and TABLE_NAME = ?";

    private void init() {
        getToolbar();
        boolean changed = _grantNode != getContext().getNode();
        _grantNode = getContext().getNode();
        loadDBData();
        // A refresh needs the panel and binds from an earlier init, so the first call skips it and
        // builds them below.
        if (_panel != null && changed) {
            updateContent();
        }
           
        if (_jpanel==null){
           _jpanel = new JPanel();
            GridLayout grid = new GridLayout(1,1);
           _jpanel.setLayout(grid);
            
            _panel = new ResultsPanel();
            
            _binds = new ArrayList();
            _binds.add(getSchemaName());
            _binds.add(getObjectName());
            _binds.add(getSchemaName());
            _binds.add(getObjectName());
            _model = new ResultSetTableModel(getConnection(),null,GRANTS,_binds);
            _panel.setTableModel(_model);
            _jpanel.add(_panel);
        } 
        
        if (_grantEditor==null || changed){
            // The toolbar outlives each grant editor, so the old editor's controls are removed
            // before the new one fills it.
            getFixedTopMargin().removeAll();
            _grantEditor = new GenericGrantEditor(this, getFixedTopMargin(), getDbObject());
            _grantEditor.addPrivListener(new PrivListener(){
                public void privledgesChanges() {
                    Grants.this.updateContent();
                }
            });
        }
    }
    
    protected void updateContent() {
        _binds.set(0, getSchemaName());
        _binds.set(1, getObjectName());
        _binds.set(2, getSchemaName());
        _binds.set(3, getObjectName());
        _model = new ResultSetTableModel(getConnection(),null,GRANTS,_binds);
        _panel.setTableModel(_model);
    }
    
    public void open() {
    }

    public Component getGUI() {
        init();
        return _jpanel;
    }

    public void update(java.lang.Object observerable, UpdateMessage message) {
        init();

    }

}
