/*
 * Adds a Query Builder entry to context menus whose context resolves to an Oracle connection,
 * either through a database editor or a runnable source node, and handles that entry. Choosing it
 * shows a dialog wrapping a CustomizedQueryBuilder on the context's database. On confirmation, the
 * generated SQL is inserted at the caret of the text pane the menu came from. The single shared
 * instance is both the menu listener and the controller of the lazily created action, and
 * getDatabase serves both menu display and event handling.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.text.BadLocationException;

import oracle.bali.dbUI.queryBuilder.CustomizedQueryBuilder;
import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.Editor;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicEditorPane;

public class QueryBuilderContextMenu implements Controller, ContextMenuListener {
    /**
     * Command id shared by the action created in init and the check in handleEvent.
     */
    public static int QB_POPUP = Ide.findOrCreateCmdID("sqldev.qb.launch");
    private static QueryBuilderContextMenu _instance = null;
    private IdeAction _qbLaunch = null;
    private String _currText;

    private QueryBuilderContextMenu() {
    }

    public static synchronized QueryBuilderContextMenu getInstance() {
        if (_instance == null) {
            _instance = new QueryBuilderContextMenu();
        }
        return _instance;
    }
    
    /**
     * Resolves the connection for a context. An IDBEditor view supplies its own database;
     * otherwise a RunnableSourceNode's connection name is looked up in Connections. Any other
     * context, or a lookup that throws DBException, yields null, which callers treat as no
     * connection.
     */
    private Database getDatabase(Context context) {
        Database db = null;
        Node node = context.getNode();
        if (context.getView() instanceof IDBEditor) {
            db = ((IDBEditor)context.getView()).getDatabase();
        }
        else if (node instanceof RunnableSourceNode){
            try {
                db = Connections.getInstance().getDatabase(((RunnableSourceNode) node).getConnectionName());
            } catch (DBException e) {
                e.printStackTrace();
            }
        }
        return db;
    }

    /**
     * Handles only QB_POPUP. It returns true for that command whether or not a database was found,
     * so the event counts as consumed; every other command returns false.
     */
    public boolean handleEvent(IdeAction ideAction, Context context) {
        if (ideAction.getCommandId() == QB_POPUP) {
            Database db = getDatabase(context);
            if (db != null) {
                BasicEditorPane textPane = null;
                // textPane stays null unless the view is an Editor whose focus component is a
                // BasicEditorPane. That null later makes the OK action skip insertion.
                if (context.getView() instanceof Editor) {
                    Editor editor = (Editor)context.getView();
                    if (editor.getDefaultFocusComponent() instanceof BasicEditorPane) {
                        textPane = (BasicEditorPane)editor.getDefaultFocusComponent();
                        textPane.getText();
                    }
                    
                }
                final CustomizedQueryBuilder qb = new CustomizedQueryBuilder(new QueryBuilderDatabase(db));
                JPanel panel = new JPanel();
                panel.setLayout(new BorderLayout());
                panel.add(qb, BorderLayout.CENTER);
                panel.setMinimumSize(new Dimension(400,400));
                // Final copy so the anonymous listener can capture the pane.
                final BasicEditorPane editorPane = textPane;
                HelpSystem.getHelpSystem().registerTopic(panel, "f1_popupquerybuilder_html");
                UIUtils.showPanelAsDialog(panel, "Query Builder",  new ActionListener() {

                      public void actionPerformed(ActionEvent e) {
                          ((JEWTDialog)e.getSource()).closeDialog(true);
                          String displayString = qb.getSQLString();
                          // no editor to insert into when opened outside a text editor
                          if (editorPane == null) {
                              return;
                          }
                          // The SQL is inserted at the caret without replacing any selection; an
                          // invalid position is only logged.
                          int pos = editorPane.getCaretPosition();
                          try {
                              editorPane.getDocument().insertString(pos, displayString, null);
                            } 
                          catch (BadLocationException e1) {
                              e1.printStackTrace();
                          }
                      }
                });
            }
            else {
                MessageDialog.critical(Ide.getMainWindow(),
                                                    "Could not find a connection", 
                                                    "Query Builder Error", 
                                                    "f1_no_connection_html");

            }
            return true;
        }
        return false;
    }

    public boolean update(IdeAction ideAction, Context context) {
        return false;
    }

    public boolean handleDefaultAction(Context context) {
        return false;
    }

    public void menuWillHide(ContextMenu contextMenu) {
    }

    /**
     * Adds the item only when the context resolves to a database on an Oracle connection; other
     * connections and contexts get no entry.
     */
    public void menuWillShow(ContextMenu contextMenu) {
        Database db = getDatabase(contextMenu.getContext());
        if (db != null) {
            String connName = db.getConnectionName();
            if (!Connections.getInstance().isOracle(connName)){
                return;
            }
            // The action is created once, on the first qualifying menu, and reused afterwards.
            if (_qbLaunch == null) {
                init();
            }
            contextMenu.add(contextMenu.createMenuItem(_qbLaunch));            
        }
    }
    private void init() {
        // Registering this instance as controller routes the action's events to handleEvent.
        _qbLaunch = IdeAction.get(QB_POPUP, null, "Query Builder", null, null, null, null, true);
        _qbLaunch.addController(this);
    }    
}
