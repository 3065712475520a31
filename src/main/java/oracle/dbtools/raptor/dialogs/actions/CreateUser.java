package oracle.dbtools.raptor.dialogs.actions;

import oracle.dbtools.raptor.dialogs.user.UserDialog;

public class CreateUser extends AbstractMenuAction {
  
  public CreateUser() {
    super();
  }
  
  /**
   * Opens the user dialog in create mode. Any exception, including one from getConnection, is only
   * printed.
   */
  public void launch() {
      //make a new dialog
    UserDialog dialog = new UserDialog();
      try{
          dialog.showDialog(getDBObject().getConnection(), null); // the first arg is the database connection, no name is given for a new user
      } catch( Exception e){
          e.printStackTrace();
      }
  }

  public void setArgs(String arg) {}

}
