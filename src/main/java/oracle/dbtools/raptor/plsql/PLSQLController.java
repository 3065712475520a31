/*
 * Singleton controller for the compile, compile-for-debug, run-selection and debug-selection
 * commands. The constructor resolves the command ids and registers itself as controller on the
 * matching actions. update sets the enabled state, and handleEvent performs the work. For a
 * database-backed node, handleEvent saves it with the PL/SQL debug-info option temporarily forced
 * on or off. A file-based node is run as a script, and its connection is then updated. compileMenu
 * and compileDebugMenu are public fields that the context menu fills once and reuses.
 */
package oracle.dbtools.raptor.plsql;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.feedback.FeedbackManager;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.jdeveloper.compiler.CompArb;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdevimpl.cm.dt.config.ConnectionOptions;

/**
 * 
 * PLSQLController manages and dispatches the handling of the Compile Menu Items
 * 
 */
public class PLSQLController implements Controller {
    
    /**
     * Used only to record script failures in handleEvent.
     */
    private Logger logger = Logger.getLogger(PLSQLController.class.getName()); 

    /**
     * LOCK guards the lazy creation of the single _controller instance in getInstance.
     */
    private static final Object LOCK = new Object();
    private static PLSQLController _controller;

    /**
     * Resolved when the class loads; PLSQLEditorToolbar creates its local compile-for-debug action
     * with this same id.
     */
    public static final int COMPILE_DEBUG_COMMAND = Ide.findOrCreateCmdID("oracle.dbdev.compilemenu.CompileAddin.COMPILE_DEBUG");

    // menu used to compile
    public JMenuItem compileMenu;

    /**
     * Looked up by name in the constructor; update and createActions compare against or register
     * on these ids.
     */
    private int cmdRun;
    private int cmdDebug;
    /**
     * Public so that PLSQLContextMenu can build its compile-for-debug menu item from it.
     */
    public IdeAction actionCompileDebug;
    public  JMenuItem compileDebugMenu = null;

    /**
     * constructor
     */
    private PLSQLController() {
        super();
        cmdRun = Ide.findOrCreateCmdID("RunSelectionCommand");
        cmdDebug = Ide.findOrCreateCmdID("DebugSelectionCommand");
        // Must run after cmdRun and cmdDebug are set, because createActions registers this
        // controller on those ids.
        createActions();
    }

    /**
     * create the singleton
     * 
     * @return the PLSQLController instance
     */
    public static PLSQLController getInstance() {
        // Holding the lock makes only the first caller construct the controller; later callers get
        // the same instance.
        synchronized(LOCK) {
            if (_controller == null) {
                _controller = new PLSQLController();
            }
        }
        return _controller;
    }

    /**
     * create the actions
     */
    private void createActions() {

        // The Run menu's text is passed to the make-selected action below.
        JMenu runMenu = MenuManager.getJMenu("Run");
        // Adding this controller lets update and handleEvent receive the make-selected (compile)
        // command.
        IdeAction.get(JCompiler.MAKE_SELECTED_CMD_ID, null, ConnectionArb.getString(278), runMenu.getText(), null,
                      CompArb.getInstance(),6,null,true).addController(this);
        
        // The label and the mnemonic come from the same string; for example, "Compile for &Debug"
        // gives the label "Compile for Debug" and the key code for D.
        actionCompileDebug = IdeAction.get(COMPILE_DEBUG_COMMAND, StringUtils.stripMnemonic(CompileArb.getString(CompileArb.COMPILE_DEBUG_MENU_LABEL)),
                                                                  new Integer(StringUtils.getMnemonicKeyCode(CompileArb.getString(CompileArb.COMPILE_DEBUG_MENU_LABEL))));
        actionCompileDebug.addController(this);
        
        // Registering on run and debug lets update disable them for nodes flagged invalid.
        IdeAction.addController(cmdRun, this);
        IdeAction.addController(cmdDebug, this);
    }
        

    /**
     * update the activation and enable state
     * 
     * @param ideAction
     *            command id
     * @param cntxt
     *            context
     * @return boolean enable state
     */
    public boolean update(IdeAction ideAction, Context cntxt) {
        int commandId = ideAction.getCommandId();
        
         // Run and debug are handled only as local actions of a code editor; any other case falls
         // through and returns false.
         if (commandId == cmdRun || commandId == cmdDebug) {
             if (ideAction.isLocalAction() && cntxt.getView() instanceof CodeEditor) {
                 // invalid?
                 if (cntxt.getNode() instanceof PlSqlNode) {
                     // The INVALID property is parsed with Boolean.valueOf, so "true" in any case
                     // disables the action, while null or any other text enables it.
                     ideAction.setEnabled(!Boolean.valueOf((String) ((PlSqlNode)cntxt.getNode()).getProperty("INVALID")));
                 }
                 
                 
                 // Returns true even for non-PL/SQL nodes, leaving their enabled state unchanged.
                 return true;
             }
         } else if (commandId == JCompiler.MAKE_SELECTED_CMD_ID) {
         // always enable compile
         ideAction.setEnabled(true);
         return true;
        } else if (commandId == COMPILE_DEBUG_COMMAND) {
            ideAction.setEnabled(true);
            return true;
        }
        // Returns false for commands this controller does not claim.
        return false;
    }

    /**
     * handles action event
     * 
     * @param ideAction
     *            command id
     * @param cntxt
     *            context
     * @return boolean good?
     */
    public boolean handleEvent(IdeAction ideAction, Context cntxt) {
        DBConfig.getInstance();
        // Stays false for other commands and for nodes that are not PlSqlNode.
        boolean good = false;
        
        int command = ideAction.getCommandId();
        if (command == JCompiler.MAKE_SELECTED_CMD_ID || command == COMPILE_DEBUG_COMMAND) {
        
            Node node = cntxt.getNode();
            if (node instanceof PlSqlNode) {
                // A database URL means the object lives in the database and is compiled by saving
                // it; any other node is run as a script.
                if (DBURLFormatHelper.isDBURL(node.getURL())) {
                    node.ensureOpen();
                    // Marking the node dirty makes the save below write the source even when the
                    // text is unchanged.
                    node.markDirty(true);
                    
                    ConnectionOptions opt = (ConnectionOptions)Ide.getSettings().getData("ConnectionOptions");
                    // Keeps the user's setting so it can be restored; this default is used only
                    // when no ConnectionOptions exist.
                    boolean ppsd = true;
                    if (opt != null) {
                        ppsd = opt.isGeneratePlSqlDebugInfo();
                        // Debug info is turned on only for the compile-for-debug command, so a
                        // plain compile is forced to false.
                        opt.setGeneratePlSqlDebugInfo(command == COMPILE_DEBUG_COMMAND);
                    }
                                        
                    Command saveCommand = CommandProcessor.createCommand("oracle.ide.cmd.SaveCommand", cntxt);
                    if ( saveCommand != null ) {
                        try {
                          // The IDE save command performs the actual compile of the database
                          // object.
                          CommandProcessor.getInstance().invoke(saveCommand);
                        } catch (Exception e){
                            // The exception is reported, not rethrown, so the debug-info setting
                            // below is still restored.
                            FeedbackManager.reportException(e);
                        }
                    }
                    
                    if (opt != null) {
                        opt.setGeneratePlSqlDebugInfo(ppsd);
                    }
                    
                    if (cntxt.getView() != null) {
                        // Refreshes the toolbar so that run and debug pick up the node's updated
                        // state through update.
                        View.updateToolbarActions(cntxt.getView().getToolbar());
                    }
                } else {
                    try {
                        // Runs the node's text with its current connection; the connection name
                        // returned then becomes the node's connection.
                        String user = ScriptUtils.runAsScript(((PlSqlNode)node).getReader(), ((PlSqlNode)node).getConnectionName(), node.getURL());
                        ((PlSqlNode)node).setConnectionName(user);
                    } catch (IOException e) {
                        logger.log(Level.SEVERE, "run plsql node", e);
                    }
                    // Observers such as the toolbar's connection selector re-read the node's
                    // connection name, even after an IO failure.
                    node.notifyObservers(node, new UpdateMessage(UpdateMessage.newMessageID("connChanged"), node));
                }
                // Reported as handled for any PlSqlNode, whether or not the save or the script
                // succeeded.
                good = true;
            }
        }
        return good;
    }
}
