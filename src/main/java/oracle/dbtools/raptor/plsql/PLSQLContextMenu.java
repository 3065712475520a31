package oracle.dbtools.raptor.plsql;

import javax.swing.JMenuItem;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Element;
import oracle.ideimpl.db.explorer.BaseElement;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.jdeveloper.compiler.JCompiler;

/**
 * 
 * PLSQLContextMenu implements ContextMenuListener to add the Compile menu items to the db navigator as well as the editors context menu
 * 
 */
public class PLSQLContextMenu implements ContextMenuListener {

    /**
     * Shared controller singleton. The menu items it caches are reused by both context menus.
     */
    private PLSQLController _controller = PLSQLController.getInstance();

    public PLSQLContextMenu() {
        initializeListeners();
    }

    /**
     * Initialize the listeners
     */
    private void initializeListeners() {
        EditorManager.getEditorManager().getContextMenu().addContextMenuListener(this);
        DatabaseNavigatorManager.getInstance().getContextMenu().addContextMenuListener(this);
    }

    /**
     * Callback when the context menu is about to be shown.
     * 
     * @param cm
     *            indicates the context menu comon properties
     */
    public void menuWillShow(ContextMenu cm) {

        // Only menus for runnable source nodes are changed; all other menus are left as built.
        if (cm.getContext().getNode() instanceof RunnableSourceNode) {
            // Drops any menu item whose IdeAction has command id 57 before the compile items are
            // added.
            for (int i = 0; i < cm.getGUI(true).getComponentCount(); i++) {
                if (cm.getGUI(true).getComponent(i) instanceof JMenuItem) {
                    if (((JMenuItem)cm.getGUI(true).getComponent(i)).getAction() != null &&
                        (((IdeAction)((JMenuItem)cm.getGUI(true).getComponent(i)).getAction()).getCommandId() == 57)) {
                        cm.getGUI(true).remove(i);
                    }  
                }
            }
            
            Context context = cm.getContext();
            if (context.getView() != null) {
                Element[] selection = context.getSelection();
                // Compile items are added only when every selected element is a PlSqlNode. A mixed
                // or empty selection gets none.
                if (selection != null && selection.length > 0) {
                    boolean allNodesArePlSql = true;
                    for (int i = 0; allNodesArePlSql && i < selection.length; i++) {
                        if (!(selection[i] instanceof PlSqlNode)) {
                            allNodesArePlSql = false;
                        }
                    }
                    
                    // add the actions
                    if (allNodesArePlSql) {
                        IdeAction actionComp = IdeAction.find(JCompiler.MAKE_SELECTED_CMD_ID);
                        if (actionComp != null) {
                            // Sets the enable state before the item is shown.
                            _controller.update(actionComp, context);
                            // Each item is created on first use and then re-added to every later
                            // menu.
                            if (_controller.compileMenu == null) {
                                _controller.compileMenu = cm.createMenuItem(actionComp, JDeveloperMenuConstants.WEIGHT_RUN_RUN_FILE);
                            }
                            cm.add(_controller.compileMenu, JDeveloperMenuConstants.SECTION_RUN_CTXT_MENU);

                            if (_controller.compileDebugMenu == null) {
                                _controller.compileDebugMenu = cm.createMenuItem(_controller.actionCompileDebug, JDeveloperMenuConstants.WEIGHT_RUN_RUN_FILE);
                            }

                            cm.add(_controller.compileDebugMenu, JDeveloperMenuConstants.SECTION_RUN_CTXT_MENU);
                        }
                    }
                }
            }
        }
    }

    /**
     * Callback when the context menu is about to be hidden (ie/ after it has been closed).
     * 
     * @param cm
     *            indicates the context menu comon properties
     */
    public void menuWillHide(ContextMenu cm) {
    }

    /**
     * Callback when default action should be invoked (ie/ when the user double clicks on a node.)
     * 
     * @param cntxt
     *            indicates the context menu comon properties
     * @return boolean returns true if the default action has been handled, false otherwise
     */
    public boolean handleDefaultAction(Context cntxt) {
        // Only the last selected element is handled. Returns false when that element is not a
        // BaseElement.
        Element[] elements = cntxt.getSelection();
        if (elements.length > 0 && elements[elements.length - 1] instanceof BaseElement) {
            ((BaseElement)elements[elements.length - 1]).handleDoubleClick();
            return true;
        }
        return false;
    }
}
