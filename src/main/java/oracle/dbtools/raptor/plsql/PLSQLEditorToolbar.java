/*
 * Code editor plugin that fills the editor toolbar when installed. Database-backed objects get
 * compile actions, plus run and debug for most object types. File-based PL/SQL nodes get compile
 * actions and a connection combo box, kept in sync with the node's connection name in both
 * directions. All actions are local to the editor; their command ids are the ones PLSQLController
 * registers on, so its update governs their enabled state.
 */
package oracle.dbtools.raptor.plsql;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.RaptorDnD;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ToggleAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.ui.search.SearchField;
import oracle.jdeveloper.compiler.CompArb;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdevimpl.runner.debug.DbgArb;
import oracle.jdevimpl.runner.run.RunArb;

/**
 * PLSQLEditorToolbar
 * Plugin for the code editor. Adds run, debug and compile actions to the toolbar,
 * and a connection selector for PL/SQL files.
 *
 */
public class PLSQLEditorToolbar implements EditorPlugin {

    public void propertyChange(PropertyChangeEvent evt) {
    }

    public void deinstall(BasicEditorPane e) {
    }

    public void install(BasicEditorPane e) {
        CodeEditor editor = CodeEditor.getCodeEditor(e);
      
        Toolbar toolbar = editor.getToolbar();
        new RaptorDnD(e);

        (editor).getContext().getNode();
        // A database URL selects the object-based path; otherwise a PlSqlNode is treated as a file
        // that needs a chosen connection.
        if (DBURLFormatHelper.isDBURL(((editor).getContext().getNode()).getURL())) {
            DBObject dbObject = new DBObject((editor).getContext().getNode());
            String objType = dbObject.getObjectType();
            // A null object type or XML SCHEMA gets no actions at all.
            if (objType != null && !"XML SCHEMA".equals(objType)) {
                // Triggers, types and package bodies get compile actions only, not run or debug.
                if (!"TRIGGER".equals(objType) && !"TYPE".equals(objType) && !"PACKAGE BODY".equals(objType)) {
                    // RUN/DEBUG
                    addRunActions(editor, toolbar, dbObject);
                }
                
                // COMPILE/COMPILE WITH DEBUG
                addCompileActions(editor, toolbar);
            }
        } else if ((editor).getContext().getNode() instanceof PlSqlNode) {
            addCompileActions(editor, toolbar);
            // Add DB selector
            final DBConnectionComboBox dbSelector = new DBConnectionComboBox();
            
            // If the first toolbar component is the search field, it is fixed at 150 pixels wide
            // to leave room for the selector.
            Component findPanel = toolbar.getComponent(0);
            if (findPanel instanceof SearchField ) {
                findPanel.setMinimumSize(new Dimension(150,findPanel.getHeight()));
                findPanel.setPreferredSize(new Dimension(150,findPanel.getHeight()));
            }
            
            // The glue pushes the connection combo box to the right end of the toolbar.
            toolbar.add(Box.createHorizontalGlue());

            toolbar.add(dbSelector.getJComboBox());
            final PlSqlNode node = (PlSqlNode)(editor).getContext().getNode();
            dbSelector.getJComboBox().addItemListener(new ItemListener() {
                // The most recently deselected connection that was open, used to roll back a
                // failed selection.
                private Object lastConn;
  
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // On selection, getCurrentDatabase tries to obtain the connection; only if it
                    // succeeds is the name stored on the node.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        try {
                            dbSelector.getCurrentDatabase();
                            node.setConnectionName(dbSelector.getCurrentConnectionName());
                        } catch (DBException e1) {
                            // Reports the wrapped cause when it is an Exception, else the
                            // DBException itself.
                            ExceptionHandler.handleException(e1.getCause() instanceof Exception ? (Exception)e1.getCause() : e1);
                            // Falls back to the last open connection, or clears the selection with
                            // index -1 when there is none.
                            if (lastConn != null) {
                                dbSelector.setCurrentConnection((String)lastConn);
                            } else {
                                dbSelector.getJComboBox().setSelectedIndex(-1);
                            }
                        }
                        // Refreshes the toolbar so the actions reflect the new connection.
                        View.updateToolbarActions(toolbar);
                    } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                        // Only open connections are remembered, so a rollback targets one that was
                        // usable.
                        if (Connections.getInstance().isConnectionOpen((String)e.getItem())) {
                            lastConn = e.getItem();
                        }
                    }
                }
            });
            
            // When the node notifies observers, for example PLSQLController's connChanged message
            // after a script run, the combo box follows the node's connection name.
            node.attach(new Observer(){
                @Override
                public void update(Object observable, UpdateMessage arg) {
                    dbSelector.setCurrentConnection(node.getConnectionName());
                }
            });
        }
        
        // Runs in every branch, so the initial enabled state comes from the controllers.
        View.updateToolbarActions(toolbar);
        
    }

    /**
     * addRunActions - Adds the run and debug actions to the code editor.
     * 
     * @param editor - {@link CodeEditor} - Used to create the action
     * @param toolbar {@link Toolbar} - the action will be added to
     * @param dbObject
     */
    private void addRunActions(CodeEditor editor, Toolbar toolbar,DBObject dbObject) {
        // add run and debug icons
        boolean enable = dbObject.getSchemaObject()!=null;
        // Run and debug start disabled when the DBObject has no schema object.
        ToggleAction a = (ToggleAction)createLocalAction(editor, RunArb.getIcon(3), Translate.translate("Run"), Ide.findOrCreateCmdID("RunSelectionCommand"),enable);
        toolbar.add(a);
        
        a = (ToggleAction)createLocalAction(editor, DbgArb.getIcon(5), Translate.translate("Debug"), Ide.findOrCreateCmdID("DebugSelectionCommand"),enable);
        toolbar.add(a);
    }

    /**
     * addCompileActions - Adds compile actions to the toolbar.
     * 
     * @param editor
     * @param toolbar
     */
    private void addCompileActions(CodeEditor editor, Toolbar toolbar) {
        // add compile and compile for debug icons
        ToggleAction a = (ToggleAction)createLocalAction(editor, CompArb.getIcon(19), Translate.translate("Compile"), JCompiler.MAKE_SELECTED_CMD_ID,true);
        // Compile actions always start enabled.
        toolbar.add(a);
        
        a = (ToggleAction)createLocalAction(editor, CompileArb.getIcon(CompileArb.COMPILE_DEBUG_ICON), StringUtils.stripMnemonic(CompileArb.getString(CompileArb.COMPILE_DEBUG_MENU_LABEL)), PLSQLController.COMPILE_DEBUG_COMMAND,true);
        toolbar.add(a);      
    }

    /**
     * Creates an action bound to this view, with the icon, the tooltip and the initial enabled
     * state.
     */
    private IdeAction createLocalAction(View view, Icon icon, String label, int commandId, boolean enabled) {
        IdeAction ideAction = IdeAction.newLocalAction(commandId, view);

        ideAction.putValue(AbstractAction.SMALL_ICON, icon);
        ideAction.putValue(AbstractAction.SHORT_DESCRIPTION, label);
        ideAction.setEnabled(enabled);
        return ideAction;
    }
}
