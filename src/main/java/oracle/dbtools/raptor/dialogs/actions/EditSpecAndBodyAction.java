/*
 * Menu action that keeps the string passed to setArgs as its object type; launch has an empty
 * body.
 */
package oracle.dbtools.raptor.dialogs.actions;

public class EditSpecAndBodyAction extends AbstractMenuAction {
  
    private String _objectType;
  
    public EditSpecAndBodyAction() {
        super();
    }
  
    public void launch() {
    }

    public void setArgs(String arg) {
        _objectType = arg;
    }
}
