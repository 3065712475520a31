/*
 * Menu action whose launch makes a new IDE context for the selected object's node and stores the
 * schema object there under ParentObject.
 */
package oracle.dbtools.raptor.dialogs.actions;

import oracle.ide.Context;

public class EditAction extends AbstractMenuAction {
  
  private String _objectType;
  
    public EditAction() {
        super();
    }
  
  public void launch() { 
    // provide selected object as the parent
    Context.newIdeContext(getDBObject().getNode()).setProperty("ParentObject", 
                                                    getDBObject().getSchemaObject());   
  }

  public void setArgs(String arg) {    
    _objectType = arg;
  }

}
