package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.dialogs.user.UserDialog;

public class EditUser extends AbstractMenuAction {
  
  public EditUser() {
    super();
  }
  
  /**
   * The user edited is the object's schema name. Any exception, including one from getConnection,
   * is only printed.
   */
  public void launch() {
      //make a new dialog
    UserDialog dialog = new UserDialog();
      try{
          dialog.showDialog(getDBObject().getConnection(), getDBObject().getSchemaName()); // the first arg is the database connection, and the second arg is the name of the user to be edited
      } catch( Exception e){
          e.printStackTrace();
      }
  }

  public void setArgs(String arg) {}

}
