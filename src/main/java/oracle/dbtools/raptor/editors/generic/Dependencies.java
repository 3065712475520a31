/*
 * Shows two stacked result grids for one database object: the objects it depends on and the
 * objects that depend on it, both found by hierarchical queries over public_dependency. getGUI
 * builds the panels once from the object in the current context. update reloads the object and
 * re-queries only when its schema object has changed. Both table models share one bind list
 * holding just the object id.
 */
package oracle.dbtools.raptor.editors.generic;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dbtools.raptor.ResultsPanel;
import oracle.dbtools.raptor.editors.AbstractDBEditor;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.model.UpdateMessage;

public class Dependencies extends AbstractDBEditor {
    JPanel _jpanel;
    ResultsPanel _panel;
    ResultSetTableModel _model;
    ResultsPanel _panel2;
    ResultSetTableModel _model2;
    
    /**
     * Object whose dependencies updateContent last queried; null until then, which forces the
     * first update to query.
     */
    private DBObject _lastDBObject;

    /**
     * Walks downward from the bound object id, listing every object it references directly or
     * transitively, leaving out objects owned by SYS or SYSTEM and anything named DUAL; type_link
     * is the type with spaces turned into underscores.
     */
    public static final String DEPENDANTS =  "SELECT B.OBJECT_ID,\n"+
    "       b.owner, \n"+
    "       b.object_type, \n"+
    "       b.object_name, \n"+
    "       b.status, \n"+
    "       replace(b.object_type,' ','_') type_link \n"+
    "  FROM sys.all_objects a,\n"+
    "       sys.all_objects b,\n"+
    "       (SELECT object_id, referenced_object_id\n"+
    "        FROM public_dependency\n"+
    "        START WITH object_id = ?\n"+
    "        CONNECT BY PRIOR referenced_object_id = object_id) c\n"+
    " WHERE a.object_id = c.object_id\n"+
    "   AND b.object_id = c.referenced_object_id\n"+
    "   AND a.owner NOT IN ('SYS', 'SYSTEM')\n"+
    "   AND b.owner NOT IN ('SYS', 'SYSTEM')\n"+
    "   AND a.object_name <> 'DUAL'\n"+
    "   AND b.object_name <> 'DUAL'";

    /**
     * Walks the other way, listing objects that reference the bound id directly or transitively;
     * type_link also maps PACKAGE_BODY to PACKAGE.
     */
    public static final String REF =  "SELECT owner, object_type, object_name, object_id, status , "+
        "decode(replace(object_type,' ','_'),'PACKAGE_BODY','PACKAGE',replace(object_type,' ','_')) type_link   FROM sys.all_objects   WHERE object_id IN (  SELECT object_id              FROM public_dependency  CONNECT BY PRIOR object_id = referenced_object_id  START WITH referenced_object_id = ? )"; 

    
    private void init() {
        loadDBData();
       
        // Panels and models are built only on the first call; later getGUI calls just reload the
        // DBObject and return the same panel.
        if (_jpanel==null){
           _jpanel = new JPanel();
            GridLayout grid = new GridLayout(2,1);
           _jpanel.setLayout(grid);
            
            _panel = new ResultsPanel();
            _panel.getToolbar().add(new JLabel("References"));
            ArrayList binds = new ArrayList();
            binds.add(getObjectId());
            _model = new ResultSetTableModel(getConnection(),null,DEPENDANTS,binds);
            _panel.setTableModel(_model);

            _panel2 = new ResultsPanel();
            _panel2.getToolbar().add(new JLabel("Referenced By"));
            _model2 = new ResultSetTableModel(getConnection(),null,REF,binds);
            _panel2.setTableModel(_model2);

            _jpanel.add(_panel);
            _jpanel.add(_panel2);

        }
        
    }
    
    protected void updateContent() {
        // Schema objects are compared by identity, so a new but equal instance still causes a
        // re-query.
        if ((_lastDBObject == null)||(getDbObject().getSchemaObject()!=_lastDBObject.getSchemaObject())) {  
            ArrayList binds = new ArrayList();
            binds.add(getDbObject().getObjectId());
            _model = new ResultSetTableModel(getConnection(),null,DEPENDANTS,binds);
            _panel.setTableModel(_model);

            _model2 = new ResultSetTableModel(getConnection(),null,REF,binds);
            _panel2.setTableModel(_model2);
            _lastDBObject = getDbObject();
        }
    }


    public void open() {
    }

    public Component getGUI() {
        init();
        return _jpanel;
    }

    public void update(java.lang.Object arg0, UpdateMessage arg1) {
        loadDBData();
        updateContent();
    }

}
