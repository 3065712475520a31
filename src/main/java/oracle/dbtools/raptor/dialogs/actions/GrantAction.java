/*
 * Menu action that opens the generic grant editor on the selected object to grant privileges.
 */
package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.dialogs.grants.GenericGrantEditor;

public class GrantAction extends AbstractMenuAction {
  
  public void launch() {
     new GenericGrantEditor( getDBObject()).grantPrivileges();
  }

  public void setArgs(String arg) {    
  }
}
