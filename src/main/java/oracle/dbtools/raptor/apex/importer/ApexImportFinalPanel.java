/*
 * Final wizard page that prepares the rewritten export script, shows a summary and runs the script
 * against the target connection. onEntry resolves the connections and rebuilds the page: init
 * passes values stored by earlier pages to ApexImporter.processFile, which writes a temp .sql
 * file, and lists them as label pairs. Moving forward runs that file through ScriptRunner in a
 * cancellable progress dialog, optionally followed by the application's install scripts, then
 * shows errors or a success message. The runner in _sr and the _finished flag are shared by the
 * page, the background work and cancellation.
 */
package oracle.dbtools.raptor.apex.importer;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dbtools.raptor.controls.progress.DelayedProgressRunnable;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.scriptrunner.OutputRedirector;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdeveloper.cm.CMException;

/**
 * @pre
 * <code>
 *   context.get("CONTEXT") == IDE Context
 *   context.get("FILENAME") != null (this is a file name)
 * </code>
 *
 */
@SuppressWarnings("serial")
public class ApexImportFinalPanel extends DefaultTraversablePanel {

    private static final Logger LOGGER = Logger.getLogger(ApexImporter.class.getName());

    private Context _ctx;
    private DBObject _dbo;
    private TraversableContext _dataCtx;
    private String _filename;
    private BasicEditorPane _codeArea;
    private JButton _go;
    private GridBagConstraints _gbc;
    private File _fileTo;
    private Connection _fromConn;
    private Connection _toConn;
    private boolean _running = false;
    /**
     * Set once a run succeeds so that a later forward exit does not run the script again; onEntry
     * clears it.
     */
    private boolean _finished = false;

    /**
     * The runner most recently created by run; each call replaces it, so after the install script
     * runs, cancel and the error checks in doWork act on that second run.
     */
    private ScriptRunner _sr;
    
    public ApexImportFinalPanel() {
      setLayout(new GridBagLayout());
      setDefaultTitle(ApexImportArb.getString(ApexImportArb.FINISH_TITLE));
    }

    /**
     * Adds one summary row: gridy moves down before adding, so the first pair on a fresh page
     * lands on row 1, with the label in column 0 and the value in column 1. A String value is
     * wrapped in a JLabel; anything else, null included, takes the Component branch.
     */
    public void addPair(String l, Object v) {
        _gbc.gridy++;
        add(new JLabel(l), _gbc);
        _gbc.gridx++;
        if (v instanceof String) {
            add(new JLabel(v.toString()), _gbc);
        } else{
            add((Component) v, _gbc);
        }
        _gbc.gridwidth = 1;
        _gbc.gridx = 0;
    }

    /**
     * Clears _finished and the layout state, and removeAll runs before init, so entering the page
     * again rebuilds the summary and the temp file instead of appending rows.
     */
    public void onEntry(TraversableContext context) {
        _finished = false;
        _gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                      new Insets(2, 1, 2, 0), 0, 0);
        
        _ctx = (Context) context.get("CONTEXT");
        _dbo = (DBObject) _ctx.getProperty("DB_OBJECT");
        _dataCtx = context;
        _filename = (String) context.get("FILENAME");
        _fromConn = _dbo.getConnection();
        if (context.get("connection") == null) {
          _toConn = _fromConn;
        } else {
          try {
            _toConn = Connections.getInstance().getConnection((String)context.get("connection"));
          } catch (CMException e) {}
        }
        this.removeAll();   
        init();
    }

    /**
     * Requires "offset" in the wizard context, since toString is called on it; the other values
     * may be null and are passed on as they are. The target connection's user name becomes p_owner
     * and is also shown as the parse-as schema.
     */
    public void init() {
      Map<String,String> m = new HashMap<String,String>();
      m.put("p_alias", (String)_dataCtx.get("p_alias"));
      m.put("p_build_status", (String)_dataCtx.get("p_build_status"));
      m.put("p_id", (String)_dataCtx.get("p_id"));
      m.put("p_name", (String)_dataCtx.get("p_name"));
      m.put("offset", _dataCtx.get("offset").toString());
      m.put("sgid", (String)_dataCtx.get("sgid"));
      String owner = null;
      try {
        owner = _toConn.getMetaData().getUserName();
      } catch (SQLException e) {}
      m.put("p_owner", owner);
      File in = null;
      try {
        in = new File(_filename);
        // The rewritten script goes to a fresh temp file named apex...sql, whose path is shown as
        // the review-file row.
        _fileTo = File.createTempFile("apex", ".sql");
      } catch (IOException e) {
        ExceptionHandler.handleException(e);
      }
      ApexImporter.processFile(in, _fileTo, m);
      if (_dataCtx.get("connection") != null) {
        addPair(ApexImportArb.getString(ApexImportArb.CONN_PROMPT), (String)_dataCtx.get("connection"));
      }
      addPair(ApexImportArb.getString(ApexImportArb.PARSE_AS), owner);
      if (_dataCtx.get("connection") != null) {
        addPair(ApexImportArb.getString(ApexImportArb.WORKSPACE_PROMPT), (String)_dataCtx.get("workspace_name"));
      }
      addPair(ApexImportArb.getString(ApexImportArb.NEW_ID), (String)_dataCtx.get("p_id"));
      addPair(ApexImportArb.getString(ApexImportArb.APP_NAME), (String)_dataCtx.get("p_name"));
      addPair(ApexImportArb.getString(ApexImportArb.ALIAS_NAME), (String)_dataCtx.get("p_alias"));
      addPair(ApexImportArb.getString(ApexImportArb.RUN_OPTIONS), (String)_dataCtx.get("p_build_status"));
      addPair(ApexImportArb.getString(ApexImportArb.REVIEW_FILE), _fileTo.getAbsolutePath());
      
    }

    /**
     * runFileInDialog starts the script run asynchronously, and the TraversalException with no
     * message then keeps the wizard on this page; a successful run disposes the wizard itself
     * through the "WIZ" entry.
     */
    public void onExit(TraversableContext context) throws TraversalException {
       // only run when moving forward (direction 1)
       if (_finished || context.getDirection() != 1) {
         return;
       }
       runFileInDialog(context, _fileTo, _toConn, ApexImportArb.getString(ApexImportArb.COMPLETE_TITLE), ApexImportArb.getString(ApexImportArb.COMPLETE));
       throw new TraversalException(null);
    }    
    
   /**
   * Run the file and show the results in an IDE dialog. 
   * @param runMe   File to run. The file will run with @file
   */
  public void runFileInDialog(final TraversableContext ctx, final File runMe, final Connection runConn, final String title,
                              final String message) {
     
    final BasicEditorPane codeArea = EditorFactory.createIdeEditorPane();
    final String completedMsg = message;
    final String completedTitle = title;
    final DelayedProgressRunnable dpr =
        new DelayedProgressRunnable("Installing", null, 500, null, codeArea);
    codeArea.setText("");
    // Background work for the progress dialog: doWork runs the file and the optional install
    // script, cancel interrupts the current runner and flags the run, and finish rolls back when
    // the run was cancelled.
    final IDelayedProgressRunnable r = new IDelayedProgressRunnable() {
        private volatile boolean _isCanceled = false;
        public void cancel() {
          _sr.interrupt(); // cleanup in finish
          _isCanceled = true;
        }
        public void preWork() {
        }

        public Object doWork() {
          // The leading @ makes ScriptRunner execute the file's contents rather than the path
          // text.
          String file = "@"+ runMe.getAbsolutePath();
          // The install step below requires a "SCRIPT.RUN" entry in the wizard context, since
          // equals is called on it.
          run(codeArea, file, runConn, dpr);
          if (_isCanceled) {
            return null;
          }
          // if not exited and user wants to run in install script
          if (!_sr.getScriptRunnerContext().getExited() && ctx.get("SCRIPT.RUN").equals(ApexImportArb.getString(ApexImportArb.RUN_INSTALL))) {
            // run install script 
            StringBuilder installScript = new StringBuilder();
            // Collects every Install script of the application named by p_id, counting rows with
            // no script_type as Install, in EXECUTION_SEQUENCE order and joined with newlines; a
            // SQL error is reported and keeps whatever was read so far.
            try {
              // for new applications default to install
              OraclePreparedStatement op = (OraclePreparedStatement)runConn.prepareStatement("select sql_script from APEX_APPLICATION_SUPP_OBJ_SCR where application_id = :APPLICATION_ID and nvl(script_type,'Install') = 'Install' order by EXECUTION_SEQUENCE");
              op.setStringAtName("APPLICATION_ID", (String)ctx.get("p_id"));
              ResultSet rs = op.executeQuery();
              while (rs.next()) {
                installScript.append(rs.getString(1));
                installScript.append("\n");
              }
            } catch (SQLException e) {
              ExceptionHandler.handleException(e);
            }
            FileWriter w = null;
            try {
              // Writes the collected script to a temp file removed at JVM exit; the two
              // setReadable calls first drop read access for everyone and then grant it to the
              // owner only.
              File debugFile = File.createTempFile("debug.install", ".sql");
              debugFile.deleteOnExit();
              debugFile.setReadable(false, false);
              debugFile.setReadable(true, true);
              w = new FileWriter(debugFile);
              w.write(installScript.toString());
            } catch (IOException e) {
              e.printStackTrace();
            } finally {
              if (w != null) {
                try {
                  w.close();
                } catch (IOException e) {
                  e.printStackTrace();
                }
              }
            }
            dpr.getProgressPanel().setMessage(ApexImportArb.getString(ApexImportArb.RUNNING_INSTALL));
            // The install text is passed directly, not as @file, and runs in a new runner; its
            // work is committed once it finishes.
            run(codeArea, installScript.toString(), runConn, dpr);
            try {
              runConn.commit();
            } catch (SQLException e) {}
          }
          // if errors display them, not success message
          int errs = _sr.getScriptRunnerContext().getSqlError();
          String lastErrName = (String) _sr.getScriptRunnerContext().getProperty("sqldev.last.err.name");
          boolean isError = (Boolean) _sr.getScriptRunnerContext().getProperty("sqldev.error");
          if (errs != 0 || lastErrName != null || _sr.getScriptRunnerContext().getExited() || isError) {
            ScriptUtils.showError(codeArea);
          } else {
            // Success handling needs both title and message; setting _finished makes the next
            // forward exit return at once.
            if (title != null && message != null) {
              _finished = true;
              // cannot run in installer thread, need to run later for wiz dispose
              SwingUtilities.invokeLater(new Runnable() {
                  public void run() {
                    WizardDialog wiz_dialog = (WizardDialog) ctx.get("WIZ");
                    if (wiz_dialog != null)
                      wiz_dialog.dispose();
                  }
              });
              MessageDialog.information(Ide.getMainWindow(), completedMsg, completedTitle, null);
            }
          }
          return null;
        }

        public void finish(Object arg0) {
          runMe.deleteOnExit(); 
          if (_isCanceled) {
            try {
              runConn.rollback();
            } catch (SQLException e) {
              LOGGER.severe("Could not rollback");
            }
          }
        }
    };

    SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          dpr.setRunnable(r);
          dpr.setCancellable(true);
          dpr.start();
        }
    });
  }
  
  /**
   * Runs txt on conn and blocks until it ends. Each call builds a fresh ScriptRunnerContext with
   * substitution and scan off, so substitution markers in the script are not expanded. The runner
   * writes into a piped stream, and an OutputRedirector thread copies it into codeArea while
   * updating the progress panel.
   */
  private void run(BasicEditorPane codeArea, String txt, Connection conn, DelayedProgressRunnable dpr) {
    // now run it
    _sr = new ScriptRunner(txt, conn);
    codeArea.setEditable(true);
    // turn substitution off
    _sr.setScriptRunnerContext(new ScriptRunnerContext());
    _sr.getScriptRunnerContext().setSubstitutionChar('^');
    _sr.getScriptRunnerContext().setSubstitutionOn(false);
    _sr.getScriptRunnerContext().setScanOn(false);
    PipedInputStream ret = new PipedInputStream();
    BufferedOutputStream out = null;
    try {
      out = new BufferedOutputStream(new PipedOutputStream(ret));
    } catch (IOException e) {
      LOGGER.throwing(ScriptUtils.class.getName(), "running", e);
    }
    _sr.setOut(out); // script runner output goes into the pipe
    _sr.start();
    OutputRedirector rdr = new OutputRedirector(ret, codeArea.getDocument(), codeArea); // reads the script runner output
    rdr.setName("Script output reader");
    rdr.setProgressPanel(dpr.getProgressPanel());
    rdr.start();
    codeArea.setEditable(false);

    // now wait to finish
    while (_sr.isAlive()) {
      try {
        Thread.sleep(500);
      } catch (InterruptedException ie) {}
    }
  }

}
