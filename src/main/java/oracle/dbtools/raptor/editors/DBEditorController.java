package oracle.dbtools.raptor.editors;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;

/**
 * Editor controller; whatever it does not claim goes to the editor manager's controller.
 */
public class DBEditorController implements Controller {
    private static DBEditorController s_instance = null;
    private Controller m_parent;


    /** Singleton
     *
     * @return the singleton instance of DBEditorController
     */
    public synchronized static DBEditorController getInstance() {
        // Created lazily under the class lock, so only one instance is ever made.
        if (s_instance == null) {
            s_instance = new DBEditorController(EditorManager.getEditorManager());
        }
        return s_instance;
    }

    /** Private constructor to prevent public instantiation
     *
     * @param parent the parent controller
     */
    private DBEditorController(Controller parent) {
        m_parent = parent;
    }

    /** 
     * Handle the specified IDE event
     *
     * @param ideAction the action indicating the event
     * @param context the event context
     *
     * @return true if the event was handled by this controller or one of its
     *         parents.
     */
    @Override
    public boolean handleEvent(IdeAction ideAction, Context context) {
        boolean rc=false;
        // a closed connection is handled by the action with command id 48
        int cmdid = ideAction.getCommandId();
        // The closed-connection command is re-dispatched through this same method as the other
        // action; the parent sees the original action only if that returns false.
        if (IDBEditor.CONN_CLOSED_CMD_ID == cmdid) {
            rc = handleEvent(IdeAction.get(48), context);
        }
       
        if (rc)
           return true;

        // Call the parent controller given the chance to
        // decide whether this event should be handled
        // by the parent controller.
        return m_parent.handleEvent(ideAction, context);
    }

    /** 
     * Determine whether the specified action should be handled.
     *
     * @param ideAction the action indicating the event
     * @param context the event context
     *
     * @return true if the event may be handled by this controller or
     *         one of its parents
     */
    @Override
    public boolean update(IdeAction ideAction, Context context) {
        // Nothing here claims an action, so availability is always decided by the parent
        // controller.
        boolean rc=false;

        
        if (rc)
           return true;
        
        return m_parent.update(ideAction, context);
    }


}
