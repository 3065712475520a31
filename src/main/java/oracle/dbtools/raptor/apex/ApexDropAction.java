/*
 * Drops an APEX application chosen in the navigator. launch counts the application's
 * supporting-object rows; a count of "1" opens a dialog offering to run the uninstall script
 * first, any other count asks a plain confirmation. dropApp runs an anonymous PL/SQL block with
 * workspace and application ids taken from the object's dictionary, then commits. runUninstall
 * runs the uninstall script in a ScriptRunner under a cancellable progress dialog, streams its
 * output into an editor pane, and drops the application only if the script reports no error. _sr
 * is shared between run and the cancel handler.
 */
package oracle.dbtools.raptor.apex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.apex.importer.ApexImportArb;
import oracle.dbtools.raptor.apex.importer.ApexImporter;
import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.scriptrunner.OutputRedirector;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.util.IdeUtil;
import oracle.ide.webbrowser.URLHyperlinkButton;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdbc.OracleCallableStatement;

public class ApexDropAction extends AbstractMenuAction {
    /**
     * Counts supporting-object rows for one application; launch runs it with the object's
     * dictionary, which also holds APPLICATION_ID.
     */
    static final String COUNT_SQL = "select count(1) script from APEX_APPLICATION_SUPP_OBJECTS" +
                                    "   where application_id = :APPLICATION_ID";
    /**
     * Sets the security group before removing the application; the named binds :SGID and
     * :APPLICATION_ID are filled in dropApp.
     */
    static final String DROP_SQL = "begin " +
                                   "  wwv_flow_api.set_security_group_id(p_security_group_id=>:SGID); " +
                                   "wwv_flow_api.remove_flow(:APPLICATION_ID); " +
                                   "end;";
    private String _args;
    
    private static final Logger LOGGER = Logger.getLogger(ApexDropAction.class.getName());    

    /**
     * Read when the confirmation dialog closes, to choose uninstall-then-drop or drop only.
     */
    private JCheckBox _run;
    /**
     * The runner of the latest run call; the cancel handler and doWork use it once run has created
     * it.
     */
    private ScriptRunner _sr;
    /**
     * Captured in launch so that the preview link can reach the connection and the application id.
     */
    private DBObject _dbo;

    public void launch() {
        _dbo = this.getDBObject();
        int scriptFlag = 0;
        String scriptCount =
            DBUtil.getInstance().executeReturnOneCol(getDBObject().getConnectionName(), COUNT_SQL,
                                                     getDBObject().getDictionary());
        // The match is on the exact string, so a count of "2" takes the plain confirmation path,
        // just as "0" does.
        if (scriptCount.equals("1")) {
            scriptFlag = 1;
        }
        if (scriptFlag != 0) {
            dropAppUninstall();
        } else {
            // The prompt appends the object name to the message; dropApp runs only on OK, and its
            // result is not used here.
            if (MessageDialog.confirm(Ide.getMainWindow(),
                                                    ApexImportArb.getString(ApexImportArb.CONFIRM_DROP_APPLICATION) + ":"+ getDBObject().getObjectName(),
                                                    ApexImportArb.getString(ApexImportArb.CONFIRM_DROP_APPLICATION),
                                                    "f1_dropapexapplication")) {
                dropApp();
            }
        }

    }


    private void dropAppUninstall() {
        _run = new JCheckBox(ApexImportArb.getString(ApexImportArb.RUN_UNINSTALL));
        JLabel lb =
            new JLabel(ApexImportArb.getString(ApexImportArb.CONFIRM_DROP_APPLICATION));
     
        // GridBag rows 0 to 2 of column 0 hold the message, the note naming the application and
        // the checkbox; the preview link sits in column 1 beside the checkbox.
        JPanel jPanel = new JPanel(new GridBagLayout());
        jPanel.add(lb,
                     new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                            GridBagConstraints.HORIZONTAL, new Insets(2, 1, 2, 0), 0,
                                            0));

        jPanel.add(new JLabel(ApexImportArb.getInstance().formatImpl(ApexImportArb.CONTAINS_UNINSTALL_SCRIPT, getDBObject().getObjectName())),
                     new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(2, 1, 2, 0), 0,
                                                   0));        
        jPanel.add(_run,
                     new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(2, 1, 2, 0), 0,
                                                   0));
        
            URLHyperlinkButton button = new URLHyperlinkButton();
            button.setText("Preview Script");
            // Each click reads the uninstall script from the database again through showPreview.
            button.addMouseListener(new MouseAdapter(){
              public void mouseClicked(MouseEvent e) {
                showPreview();
              }
            });

        jPanel.add(button,
                     new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL, new Insets(2, 1, 2, 0), 0,
                                                   0));
        ActionListener lis = new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Cancel does neither action; OK with the box checked runs the uninstall, which
                // drops afterwards, and OK without it drops directly. The dialog closes in every
                // case.
                boolean ok = !((JEWTDialog) e.getSource()).isCancelled();
                if (ok && _run.isSelected()) {
                     runUninstall();
                } else if (ok && !_run.isSelected()){
                   dropApp();
                }
                ((JEWTDialog) e.getSource()).closeDialog(true);
            }
        };
        UIUtils.showPanelAsDialog(jPanel, ApexImportArb.getString(ApexImportArb.CONFIRM_DROP_APPLICATION), lis);
    }

    /**
     * Returns true after the commit and false after passing an SQLException to ExceptionHandler;
     * the statement is closed either way, and a failure to close is ignored.
     */
    private boolean dropApp() {
        OracleCallableStatement s = null;
        try {
            // The cast to OracleCallableStatement gives access to setBigDecimalAtName, which binds
            // by placeholder name rather than by position.
            s = (OracleCallableStatement) this.getDBObject().getConnection().prepareCall(DROP_SQL);
            // Both dictionary values must be BigDecimal, or the cast throws ClassCastException
            // before the call runs.
            s.setBigDecimalAtName("SGID", (BigDecimal) this.getDBObject().getDictionary().
                                  get("WORKSPACE_ID"));
            s.setBigDecimalAtName("APPLICATION_ID", (BigDecimal) this.getDBObject().getDictionary().
                                  get("APPLICATION_ID"));
            s.execute();
            // Commits on the object's connection, so any other pending work on that connection is
            // committed too.
            this.getDBObject().getConnection().commit();
            return true;
        } catch (SQLException e) {
            ExceptionHandler.handleException(e);
            return false;
        } finally {
                try {
                    if(s!=null)
                    {
                      s.close();
                    }
                } catch (SQLException e) {
                }
        }
    }
    
    public void setArgs(String arguments) {
        this._args = arguments;
    }
    
    public void runUninstall() {
      // Script, commit and rollback all use this one connection, so a cancel undoes only what the
      // script had not yet committed.
      final Connection runConn = this.getDBObject().getConnection();

      final BasicEditorPane codeArea = EditorFactory.createIdeEditorPane();   
      final DBObject dbo = this.getDBObject();
           
      final DelayedProgressRunnable dpr =
        new DelayedProgressRunnable(ApexImportArb.getString(ApexImportArb.RUN_UNINSTALL), null, 500, null, codeArea);
      // Starts the output pane empty so that only this run's output is shown in it.
      codeArea.setText("");
      final IDelayedProgressRunnable runner = new IDelayedProgressRunnable() {
        public void cancel() {
          // Interrupts the runner and sets the flag; doWork then skips the commit and the drop,
          // and finish rolls back.
          _sr.interrupt();
          _isCanceled = true;
        }
        private volatile boolean _isCanceled = false;
        
        public Object doWork() {
          Object ret = null;
          // run blocks until the script thread ends, so the checks below see the finished run.
          run(codeArea, ApexImporter.getUnInstallScript(runConn,(BigDecimal)dbo.getDictionary().get("APPLICATION_ID")) , runConn, dpr);
          if (_isCanceled) {
            return ret;
          }
          try {
            // A failed commit is ignored; the error checks below still decide whether the drop
            // happens.
            runConn.commit();
          } catch (SQLException e) {
          }
          int sqlError = _sr.getScriptRunnerContext().getSqlError();
          String sqlerrMess = (String) _sr.getScriptRunnerContext().getProperty("sqldev.last.err.name");
          // The drop needs all three conditions: a zero SQL error code, no last error name
          // property, and a script that did not exit. Failing any of them shows the error in the
          // output pane and keeps the application.
          if (sqlError == 0 && sqlerrMess == null && !_sr.getScriptRunnerContext().getExited()) {
            // The dropped message appears only when dropApp returns true; a failed drop is
            // reported by ExceptionHandler instead.
            if (dropApp())
              MessageDialog.information(Ide.getMainWindow(), ApexImportArb.getString(ApexImportArb.APPLICATION_DROPPED), ApexImportArb.getString(ApexImportArb.APPLICATION_DROPPED),null);            
          } else {
            ScriptUtils.showError(codeArea);
          }         
          return ret;
        }
        // Rolls back only after a cancel; a normal finish leaves the committed work in place.
        public void finish(Object ret) {
          if (_isCanceled) {
            try {
              runConn.rollback();
            }
            catch (SQLException e) {
              LOGGER.severe("Could not rollback");
            }
          }
        }
        public void preWork() {}
      };
      // The progress dialog is set up and started on the Swing event thread.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          dpr.setRunnable(runner);
          dpr.setCancellable(true);
          dpr.start();
        }
        
      });
    }
    
    private void run(BasicEditorPane codeArea,String script,Connection conn,DelayedProgressRunnable dpr) {
        // A new runner is built for each call, replacing the one in _sr.
        _sr = new ScriptRunner(script, conn);

        codeArea.setEditable(true);
        _sr.setScriptRunnerContext(new ScriptRunnerContext());
        // Substitution and scanning are turned off so the script text runs without variable
        // substitution.
        _sr.getScriptRunnerContext().setSubstitutionChar('^');
        _sr.getScriptRunnerContext().setSubstitutionOn(false);
        _sr.getScriptRunnerContext().setScanOn(false);

        /* pipe the script runner output to our own stream */
        PipedInputStream is = new PipedInputStream();
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new PipedOutputStream(is));
        } catch (IOException e) {
      LOGGER.throwing(ScriptUtils.class.getName(), "running", e);
        }
        _sr.setOut(os);

        // The runner starts before the reader so that the pipe has a writer by the time reading
        // begins.
        _sr.start();
        OutputRedirector w = new OutputRedirector(is, codeArea.getDocument(), codeArea);
        w.setName("Script output reader");
        
        w.setProgressPanel(dpr.getProgressPanel());
        w.start();

        codeArea.setEditable(false);
        // Polls every 500 ms until the runner thread ends; an interrupt is swallowed and the wait
        // goes on.
        while (_sr.isAlive()) {
          try {
            Thread.sleep(500);
          } catch (InterruptedException e) {
          }          
        }
    }
    
    /**
     * Fetches the uninstall script afresh and shows it in a scrolling editor inside a dialog
     * centered on the main window.
     */
    private void showPreview() {
        String script = ApexImporter.getUnInstallScript(_dbo.getConnection(),(BigDecimal)_dbo.getDictionary().get("APPLICATION_ID"));
        BasicEditorPane codeArea = EditorFactory.createIdeEditorPane();
        JScrollPane sp = new JScrollPane(codeArea);
        codeArea.setText(script);
        sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        JEWTDialog dialog =
          OnePageWizardDialogFactory.createJEWTDialog(sp, null, "Uninstall Script", 0x2);
        dialog.setSize(600, 300);
        dialog.pack();
        IdeUtil.centerWindow(Ide.getMainWindow(), dialog);
        dialog.setVisible(true);

    }
}
