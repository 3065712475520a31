/*
 * Navigator window for database objects. It keeps its own title name, suppresses the blank-space
 * popup menu, wraps the default controller in a DatabaseNavigatorController, and adds a default
 * save location to the context of a selected node.
 */
package oracle.dbtools.raptor.navigator;

import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.EventObject;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.model.Node;
import oracle.ide.net.URLFactory;
import oracle.ideri.navigator.DefaultNavigatorWindow;

public class NavWindow extends DefaultNavigatorWindow {

    private URL _lastSaveAsLocation = null;
    private String m_title;
    
    protected NavWindow(Context context, String windowTitle, String title) {
        super(context, windowTitle);
        m_title = title;
    }

    public String getTitleName()
    {
        return m_title;
    }

    protected void showPopupInBlankSpace(ContextMenu menu, MouseEvent event) {
        // No blank space menu
    }
    
    protected Controller createController(Controller super_controller) {
        return new DatabaseNavigatorController(super_controller);
    }
    
    private Controller m_controller;

    /**
     * Built on the first call from the superclass controller and reused after that.
     */
    public Controller getController() {
        if(m_controller == null)
            m_controller = createController(super.getController());

        return m_controller;
    }

    @Override
    public Context getContext(EventObject eventobject) {
        Context context = super.getContext(eventobject);
        Node n = context.getNode();
        // Without a node or a node URL, the context is returned unchanged.
        if(n == null || n.getURL() == null) {
            return context;
        }
        String selected_file = DBURLFormatHelper.getName(n.getURL());
        if(selected_file != null) {
            try {
                // The base directory is the user's home directory, set once and kept in this
                // field. A node named EMP yields a "selectedURL" of EMP.sql under that directory.
                if(_lastSaveAsLocation == null)
                    _lastSaveAsLocation = URLFactory.newFileURL(System.getProperty("user.home"));

                context.setProperty("selectedURL", URLFactory.newURL(_lastSaveAsLocation, selected_file + ".sql"));
            }
            // Ignore any exceptions - worst case we just won't have a default.
            catch (Exception e) {
            }
        }
        return context;
    }
}
