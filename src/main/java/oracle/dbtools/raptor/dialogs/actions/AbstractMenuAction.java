/*
 * Base for context menu actions. A caller sets the DBObject, the context and an argument string
 * before calling launch, which subclasses implement using getDBObject. isEnabled defaults to true
 * and setArgs(Object[]) ignores its input.
 */
package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;

public abstract class AbstractMenuAction {
  
  private DBObject _dbObject;
  private Context _ctx; 
  
  public AbstractMenuAction() {
    super();
  }
  
  public void setDBObject(DBObject dbObject) {
    _dbObject = dbObject;
  }
  
  public DBObject getDBObject() {
    return _dbObject;
  }
    
  public void setArgs(Object[] args) {
    
  }
      
  public abstract void launch();
  
  public abstract void setArgs(String arg);
  
  public void setContext(Context ctx) {
    _ctx = ctx;
  }
  
  public Context getContext() {
    return _ctx;
  }

    public boolean isEnabled(Context context) {
         return true;
    }
}
