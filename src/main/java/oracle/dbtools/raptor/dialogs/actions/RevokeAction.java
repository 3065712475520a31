/*
 * Menu action that opens the generic grant editor on the selected object to revoke privileges.
 */
package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.dialogs.grants.GenericGrantEditor;

public class RevokeAction extends AbstractMenuAction {
  
  public void launch() {
     new GenericGrantEditor( getDBObject()).revokePrivileges();
  }

  public void setArgs(String arg) {    
  }
}
