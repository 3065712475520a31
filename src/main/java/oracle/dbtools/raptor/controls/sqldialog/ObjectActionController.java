/*
 * Routes IDE menu actions that carry an ObjectAction either to a prompt-and-SQL dialog or to a
 * pluggable AbstractMenuAction class, and then tells registered listeners to update the UI.
 * handleEvent resolves a connection name and a bind map from the context, a DBObject or the
 * selected node. It connects when the action requires it, then either calls processAction or
 * launches the configured class. processAction shows a tabbed dialog whose OK listener runs
 * processDialog, which validates prompt values, runs the SQL, closes the dialog, shows a
 * confirmation and calls postProcessAction. The listener list is static and is shared by the
 * single instance that getInstance returns.
 */
package oracle.dbtools.raptor.controls.sqldialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.net.URL;
import java.sql.PreparedStatement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JPanel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.display.IDisplay;
import oracle.dbtools.raptor.controls.validators.IValidator;
import oracle.dbtools.raptor.controls.validators.ValidatorRegistry;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.AbstractConnectionNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionCanceledException;
import oracle.jdeveloper.cm.dt.CmUtil;

public class ObjectActionController implements Controller {
    
    /**
     * Created lazily in getInstance; the private constructor keeps outside code from making a
     * second controller.
     */
    private static ObjectActionController _instance = null;

    /**
     * Created by the first addListener call and null until then; postProcessAction notifies nobody
     * while it is null.
     */
    private static ArrayList<IObjectActionListener> _listeners = null;
    
    /**
     * Synchronized so that concurrent first calls still create only one controller.
     */
    public static synchronized Controller getInstance() {
        if (_instance == null) {
            _instance = new ObjectActionController();
        }
        return _instance;
    }

    /**
     * Add listener for executed actions that may affect the UI
     * 
     * @param listener
     */
    public static void addListener(IObjectActionListener listener) {
        if (_listeners == null) {
            _listeners = new ArrayList<IObjectActionListener>();
        }
        _listeners.add(listener);
    }

    /**
     * Remove listener
     * 
     * @param listener
     */
    public static void removeListener(IObjectActionListener listener) {
        if (_listeners != null) {
            _listeners.remove(listener);
        }
    }

    private ObjectActionController() {

        
    }

    /**
     * Returns false when the IDE action holds no ObjectAction under ObjectAction.KEY, leaving it
     * to other controllers; otherwise returns true, even when connecting fails or the action class
     * cannot be loaded.
     */
    public boolean handleEvent(IdeAction action, Context context) {

        ObjectAction oa =
            (ObjectAction)action.getValue("ObjectAction.KEY");

        if (oa != null) {

            Object target = null;
            Map<String, Object> binds = null;
            DBObject dbo = null;

            String conn_name = null;
            
            // The connection name comes from the first source present: a DBObject in the context,
            // a connection name in the context, a DBObject on the action's menu item, or the
            // context node's URL, which is read by CmUtil for connection-manager URLs and by
            // DBURLFormatHelper otherwise.
            if (context.getProperty("ObjectAction.DBOBJECT") != null) {
                dbo = (DBObject)context.getProperty("ObjectAction.DBOBJECT");
                conn_name = dbo.getConnectionName();
            } else if (context.getProperty("ObjectAction.CONN_NAME") != null) {
                conn_name = (String)context.getProperty("ObjectAction.CONN_NAME");
            } else {
                
                if (oa.getMenuItem().getClientProperty("ObjectAction.DBOBJECT") != null) {
                    dbo = (DBObject)oa.getMenuItem().getClientProperty("ObjectAction.DBOBJECT");
                    conn_name = dbo.getConnectionName();                    
                } else {
                    URL url = context.getNode().getURL();
                    conn_name = CmUtil.isCMUrl(url)? CmUtil.getConnName(url):DBURLFormatHelper.getConnectionName(url);
                }
            }

            // When the action comes from a display, binds are taken from that display at the mouse
            // point of the triggering event; a missing or non-mouse event passes a null point.
            if (context.getProperty("ObjectAction.TARGET.KEY") != null && context.getProperty("ObjectAction.TARGET.KEY") instanceof IDisplay) {

                InputEvent e = (InputEvent)context.getProperty("ObjectAction.EVENT");

                Point p = null;
                if (e != null && e instanceof MouseEvent) {
                    p = ((MouseEvent)e).getPoint();

                }
                
                binds = ((IDisplay)context.getProperty("ObjectAction.TARGET.KEY")).getBinds(p);
            } else {

                // Binds are built from the node only when no DBObject was found; a DBObject from
                // the context or menu item leaves binds null, and processAction then uses that
                // object's dictionary instead.
                if (dbo == null) {
                    dbo = new DBObject(context.getNode());
                    binds = dbo.getDictionary();
                    conn_name = dbo.getConnectionName();
                }

            }
            
            String className = oa.getClassName();

            try {
                // Connecting first means a cancelled login ends the action without a message. Any
                // other connection failure is reported, wrapped for the navigator, before
                // returning.
                if (oa.isConnectionRequired()) {
                    Connections.getInstance().getConnection(conn_name);
                }
            } catch (ConnectionCanceledException e) {
                // the user cancelled the connection, so the action is not run
                return true;
            } catch (CMException e) {
                ExceptionHandler.handleException(
                    new AbstractConnectionNode.ExceptionWrapper(e));
                return true;
            }

            
            // With no class name the action is declarative and runs through the prompt dialog;
            // processAction asks for the connection again itself.
            if (className == null) {


                try {
                    processAction(oa, conn_name, binds, dbo);
                } catch (ConnectionCanceledException e) {
                } catch (CMException e) {
                    ExceptionHandler.handleException(e);
                }
            } else {

                try {

                    // A ready-made action object stored on the IDE action is preferred; otherwise
                    // the class is loaded by name through this class's loader and built with its
                    // no-argument constructor.
                    AbstractMenuAction ma = 
                        (AbstractMenuAction)action.getValue("ObjectAction.CLASS");
                    
                    if (ma == null) {
                        ma = (AbstractMenuAction)ObjectActionController.class.getClassLoader().loadClass(className).newInstance();
                    }
                    
                    
                    // The DBObject, context and arguments must all be set before launch, because
                    // the launched action works from them.
                    ma.setDBObject(dbo);
                    ma.setContext(context);
                    ma.setArgs(oa.getClassArgs());
                    ma.launch();
                    
                    // Listeners are notified only when the launched action leaves a DBObject and
                    // the action needs a connection; prompt values are passed as null on this
                    // path.
                    DBObject return_dbo = ma.getDBObject();
                    
                    if (return_dbo != null) {

                         if (oa.isConnectionRequired()) {
                            postProcessAction(conn_name, oa, return_dbo.getDictionary(), null, dbo);
                         }
                        
                    }


                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

            }

            return true;
        }

        return false;
    }

    /**
     * Connects, then seeds the prompt panel from binds or, when binds is null, from the DBObject's
     * dictionary, so at least one of the two must be non-null.
     */
    public void processAction(ObjectAction oa, String conn_name, Map<String, Object> binds, DBObject dbo) throws CMException {

        //connect if necessary
        Connections.getInstance().getConnection(conn_name);

        SQLPromptPanel promptPanel = new SQLPromptPanel(oa, conn_name, binds == null? dbo.getDictionary():binds);
        
        // When both binds and a DBObject are given, setDictionary is called twice and the
        // DBObject's dictionary is applied last.
        if (binds != null) {
            promptPanel.setDictionary(binds);
        }
        
        if (dbo != null) {
            promptPanel.setDictionary(dbo.getDictionary());
        }

        final ActionSqlPanel asp = new ActionSqlPanel(promptPanel);

        // Final copies let the anonymous listener below capture these arguments.
        final String f_conn_name = conn_name;
        final ObjectAction f_oa = oa;
        final DBObject f_dbo = dbo;
        
        // Shows the prompts and the generated SQL as two tabs. On OK the dialog event goes to
        // processDialog, which casts the event source to the JEWTDialog it closes on success.
        UIUtils.showPanelAsTabbedDialog(new JPanel[] {promptPanel, asp}, new String[] {"Prompts", "SQL"}, oa.getTitle(), new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                
                processDialog(ae, asp, f_oa, f_conn_name, f_dbo);

            }
        }, new SQLDialogHelpProvider(oa.getHelp()));

        
    }

    /**
     * Only class-based actions that have no controller class get their enabled state set, by
     * building a fresh AbstractMenuAction and asking isEnabled. Any other action, or a failure
     * while loading, building or asking, returns false and leaves the state unchanged.
     */
    public boolean update(IdeAction action, Context context) {

        ObjectAction oa =
            (ObjectAction)action.getValue("ObjectAction.KEY");

        if (oa != null) {
            
            String className = oa.getClassName();
            String controllerClassName = oa.getControllerClassName();
            
            if (className != null && controllerClassName == null) {

                try {

                    AbstractMenuAction ma = (AbstractMenuAction)ObjectActionController.class.getClassLoader().loadClass(className).newInstance();
                    // The DBObject is looked up in the same order as in handleEvent: context
                    // property, then menu-item client property, then a new DBObject built from the
                    // context node.
                    DBObject dbo = (DBObject)context.getProperty("ObjectAction.DBOBJECT");                    
                    
                    if (dbo == null) {
                        
                        dbo = (DBObject)oa.getMenuItem().getClientProperty("ObjectAction.DBOBJECT");
                        
                        if (dbo == null) {
                            dbo = new DBObject(context.getNode());
                        }
                        
                    }

                    ma.setDBObject(dbo);
                    ma.setContext(context);
                    ma.setArgs(oa.getClassArgs());
                    action.setEnabled(ma.isEnabled(context));
                    return true;

                } catch (Exception e) {

                    return false;
                }
            }
        }

        return false;
    }


    /**
     * When validation fails nothing runs, so the dialog stays open for corrections.
     */
    private void processDialog(ActionEvent ae, ActionSqlPanel asp, ObjectAction oa, String conn_name, DBObject dbo) {

        if (validateValues(conn_name, asp, oa)) {

            // A sql type of script, in any case, sends the text to the script runner. The dialog
            // is closed before the confirmation and the listener notification.
            if (oa.getSqlType() != null && oa.getSqlType().equalsIgnoreCase("script")) {

                ScriptUtils.runAsScript(new StringReader(asp.getSQL()), conn_name);
                ((JEWTDialog)ae.getSource()).closeDialog(false);
                processConfirm(oa, asp, conn_name);
                postProcessAction(conn_name, oa, asp.getDictionary(), asp.getPromptPanel().getValues(), dbo);

            } else {

                // Raise-error mode is set on the shared DBUtil instance before the statement is
                // prepared.
                DBUtil dbUtil = DBUtil.getInstance();
                dbUtil.setRaiseError(true);

                PreparedStatement pstmt = null;

                pstmt =
                        dbUtil.prepareExecute(conn_name,
                                              asp.getSQL().trim(),
                                              asp.getBinds());
                // A null statement ends the handler with the dialog still open.
                if (pstmt == null) {
                    return;
                }

                try {
                    // The dialog is closed, the confirmation shown and listeners notified only
                    // after execute returns. An exception skips all three and is reported while
                    // the dialog stays open.
                    pstmt.execute();
                    Log.log(asp.getSQL());
                    ((JEWTDialog)ae.getSource()).closeDialog(false);

                    processConfirm(oa, asp, conn_name);
                    postProcessAction(conn_name, oa, asp.getDictionary(), asp.getPromptPanel().getValues(), dbo);

                } catch (Exception ex) {
                    ExceptionHandler.handleException(ex);

                } finally {
                    // The statement is closed on both success and failure, and an error from close
                    // is ignored.
                    if (pstmt != null) {
                        try {
                            pstmt.close();
                        } catch (Exception ex) {
                            //nothing to do
                        }
                        pstmt = null;
                    }
                }

            }
        }


    }

    /**
     * Each panel value is checked against the ObjectActionPrompt at the same index in
     * oa.getPrompts(), so the values must line up with the prompts. All errors are collected into
     * one message and shown in a single error dialog.
     */
    private boolean validateValues(String conn_name, ActionSqlPanel asp, ObjectAction oa) {

        boolean is_valid = true;
        StringBuilder err_msg = new StringBuilder();

        ArrayList<String> values = asp.getPromptPanel().getValues();
        String value = null;
        IValidator validator = null;
        // One-slot array, reused for each prompt, that holds the current value as argument {0} of
        // the validator's MessageFormat pattern.
        Object[] args = new Object[1];

        for (int i = 0; i < values.size(); i++) {

            ObjectActionPrompt prompt =
                                oa.getPrompts().get(i);
            value = values.get(i);

            // Required prompts of type prompt, or with no type, make the result invalid when their
            // value is blank.
            if ((prompt.getType().equals("prompt") || prompt.getType().equals("")) && prompt.isRequired()) {
                
                if (values.get(i) == null || values.get(i).trim().length() == 0) {
                    is_valid = false;
                }
            }

            // Confirm prompts get no message checks. For the others, a blank required value adds
            // "<label> is required." and skips the validator; otherwise a validator named on the
            // prompt is fetched from ValidatorRegistry. For example, a message "{0} is invalid"
            // with value abc appends "abc is invalid".
            if (!prompt.getType().equals("confirm")) {

                if (prompt.isRequired() &&
                    (value == null || value.trim().equals(""))) {
                    err_msg.append(prompt.getPrompt() +
                                   " is required.\n");
                    is_valid = false;
                } else {
                    if (prompt.getValidator() != null) {
                        validator =
                                 (IValidator)ValidatorRegistry.getValidator(prompt.getValidator());
                        if (!validator.isValid(conn_name, values.get(i))) {
                            args[0] = value;
                            err_msg.append(MessageFormat.format(validator.getMessage(),
                                                                args));
                            is_valid = false;
                        }
                    }
                }

            }
        }

        if (!is_valid) {
            MessageDialog.error(asp, err_msg.toString(), "Error", null);
            
        }

        return is_valid;
        
    }
    
    
    
    /**
     * Notifies the listeners so they can remove the object from the parent UI,
     * reload it or reload its parent, depending on the action
     * @param conn_name
     * @param oa
     * @param dict
     * @param prompt_values
     * @param dbo
     */
    private void postProcessAction(String conn_name, ObjectAction oa, Map<String, Object> dict, ArrayList<String> prompt_values, DBObject dbo) {
        
        // Listeners are called in three passes (remove from parent, reload, reload parent), each
        // pass only when the action asks for it. An exception from one listener is swallowed so
        // the remaining listeners are still called.
        if (_listeners != null) {

            if (oa.isRemoveFromParent()) {
                for (IObjectActionListener listener: _listeners) {
                    try {
                        listener.removedFromParent(conn_name, oa, dict, prompt_values, dbo);
                    } catch (Exception e) {
                        //do nothing
                    }
                }
            }
            
            if (oa.getReload()) {
                for (IObjectActionListener listener: _listeners) {
                    try {
                        listener.reload(conn_name, oa, dict, prompt_values, dbo);
                    } catch (Exception e) {
                        //do nothing
                    }
                }
            }
            
            
            if (oa.getReloadParent()) {
                for (IObjectActionListener listener: _listeners) {
                    try {
                        listener.reloadParent(conn_name, oa, dict, prompt_values, dbo);
                    } catch (Exception e) {
                        //do nothing
                    }
                }
            }
            
            
        }
        
        
    }
    
    
    /**
     * The title is the configured confirm title with dictionary substitutions, or a translated
     * "Success " when none is set. The body defaults to the action title followed by " Succeeded".
     */
    public void processConfirm(ObjectAction oa, ActionSqlPanel asp, String conn_name) {

        PropertyPanel pp = new PropertyPanel();
        pp.removeAll();
        String title = null;
        ActionSql as = new ActionSql();
        String confirm_title = oa.getConfirmTitle();

        if (confirm_title == null) {
            title = Translate.translate("Success ");
        } else {
            title = as.manualSubs(confirm_title, asp.getDictionary());
        }

        String value = oa.getTitle() + " Succeeded";

        // A confirm text gets dictionary substitution, then prompt substitution from the panel's
        // text values and the action defaults. If confirm SQL is also set, it is processed against
        // the dictionary and run, and the returned map fills more placeholders in the text.
        if (oa.getConfirm() != null && !oa.getConfirm().equals("")) {
            value =
                    as.processPrompts(as.manualSubs(oa.getConfirm(), asp.getDictionary()),
                                      asp.getPromptPanel().getTextValues(),
                                      oa.getDefaults());

            if (oa.getConfirmSql() != null && !oa.getConfirmSql().equals("")) {
                as.setSql(oa.getConfirmSql());
                as.setDict(asp.getDictionary());
                as.processSql();

                //do the substitution
                value =
                        as.manualSubs(value, DBUtil.getInstance().executeReturnHashMap(conn_name,
                                                                                       as.getSql(),
                                                                                       as.getBinds()));
            }

        }

        pp.addSingleComp(value);
        
        UIUtils.showPanelAsDialog(pp, title, null, 1);

    }

    


}
