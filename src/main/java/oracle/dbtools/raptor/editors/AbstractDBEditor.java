/*
 * Base for database object editors: it turns the IDE context node into a DBObject and exposes that
 * object's name, schema, id, type, schema object and connection to subclasses. loadDBData, or
 * setDbObject, must run before the name getters and getStatus, which read the stored DBObject
 * directly. The status text built here is what ActiveViewStatusChanger shows when the editor
 * becomes active.
 */
package oracle.dbtools.raptor.editors;

import java.sql.Connection;

import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.model.Node;
import oracle.javatools.db.SchemaObject;
import oracle.jdeveloper.cm.dt.browser.jdbc.DatabaseNode;

public abstract class AbstractDBEditor extends Editor implements IViewStatus {

    private DBObject _dbObject;

    private Toolbar _toolbar;

    @Override
    public Toolbar getFixedTopMargin(){
        // Created lazily on first request and then reused, so subclasses such as Grants clear and
        // refill this same instance.
        if (_toolbar==null) _toolbar=new Toolbar();
        return _toolbar;
    }

    /**
     * Takes the connection from the context node itself when it is a database or viewer node,
     * falls back to the loaded DBObject, and returns null when none applies.
     */
    public Connection getConnection() {
        Connection _conn = null;
        Node n = getContext().getNode();
        if (n instanceof DatabaseNode)
        {
          _conn = ((DatabaseNode)n).getDatabase().getConnection();
        }
        else if (n instanceof IViewerNode)
        {
          _conn = ((IViewerNode)n).getDBObject().getConnection();
        }
        else if (getDbObject() != null)
        {
          _conn = getDbObject().getConnection();
        }
        return _conn;
      }
    
    public void loadDBData() {
        Context cntxt = getContext();
        setDbObject(new DBObject(cntxt.getNode()));
    }
    
    public String getObjectName() {
        return getDbObject().getObjectName();
    }
    
    public String getSchemaName() {
        return getDbObject().getSchemaName();
    }
    
    public String getObjectId() {
        return getDbObject().getObjectId();
    }
    
    public String getObjectType() {
        return getDbObject().getObjectType();
    }
        
    public SchemaObject getSchemaObject() {
        return getDbObject().getSchemaObject();
    }


    public DBObject getDbObject() {
        return _dbObject;
    }
    
    public void setDbObject(DBObject dbObject) {
        this._dbObject = dbObject;
    }


    public String getStatus() {
        return _dbObject.getConnectionName()+" "+_dbObject.getObjectName();
    }


}
