/*
 * Menu action that opens the registered create editor for the object type passed to setArgs, with
 * the selected schema object as the starting point.
 */
package oracle.dbtools.raptor.dialogs.actions;

import oracle.ide.Context;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.javatools.db.Database;
import oracle.javatools.db.SchemaObject;

public class CreateAction extends AbstractMenuAction {
  
  private String _objectType;
  
  public CreateAction() {
    super();
  }
  
  public void launch() {      
    // _objectType must have been set through setArgs before launch, since it selects the factory.
    SchemaObject schObj = getDBObject().getSchemaObject();
    Database db = getDBObject().getDatabase();
    assert (db != null);
    assert (schObj != null);
    DBEditorFactoryRegistry.getCreateFactory(db, _objectType)
        .createDBObject(schObj.getSchema(), db, _objectType, schObj, true);
  }

  public void setArgs(String arg) {   
    _objectType = arg;
  }

    @Override
    public boolean isEnabled(Context context) {
        // Enabled only when the object has both a database and a schema object and a create
        // factory is registered for _objectType.
        boolean enabled = false;
        SchemaObject schObj = getDBObject().getSchemaObject();
        Database db = getDBObject().getDatabase();
        if( db != null && schObj != null){
             enabled=DBEditorFactoryRegistry.getCreateFactory(db, _objectType)!=null;
        }
        return enabled;
    }
}
