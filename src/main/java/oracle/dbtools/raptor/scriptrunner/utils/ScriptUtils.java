package oracle.dbtools.raptor.scriptrunner.utils;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.log.LogManager;
import oracle.ide.log.MessagePage;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdeveloper.cm.CMException;

/**
 * Runs SQL text or a script file on a named connection through the ScriptRunner, its output
 * going to a message page of the log window.
 */
public class ScriptUtils {
  private static final Logger LOGGER = Logger.getLogger(ScriptUtils.class.getName());
  private static final String FLUSH = "force_print";

  private ScriptUtils() {
  }

  /**
   * Runs the script on the connection (asked for if null), output to the log window.
   *
   * @return the name of the connection the script ran on, null if there was none
   */
  public static String runAsScript(Reader script, String connName) {
    return run(script, connName, null, LogManager.getLogManager().getMsgPage());
  }

  /** As {@link #runAsScript(Reader, String)}, @@ finding its files beside the script's file. */
  public static String runAsScript(Reader script, String connName, URL file) {
    String dir = file != null && "file".equals(file.getProtocol())
      ? new File(URLFileSystem.getPlatformPathName(file)).getParent() : null;
    return run(script, connName, dir, LogManager.getLogManager().getMsgPage());
  }

  /** As {@link #runAsScript(Reader, String)}, the script read as UTF-8. */
  public static String runAsScript(InputStream script, String connName) {
    try {
      return runAsScript(new InputStreamReader(script, "UTF-8"), connName);
    } catch (UnsupportedEncodingException e) {
      return runAsScript(new InputStreamReader(script), connName);
    }
  }

  /** Runs the SQL text as a script on the connection, output to the page. */
  public static void runAsScript(String sql, String connName, MessagePage page) {
    run(new StringReader(sql), connName, null, page);
  }

  private static String run(Reader script, String connName, String directory, MessagePage page) {
    if (connName == null) {
      connName = chooseConnection();
      if (connName == null) {
        return null;
      }
    }
    Connection conn;
    try {
      conn = Connections.getInstance().getConnection(connName);
    } catch (CMException e) {
      LOGGER.log(Level.WARNING, connName, e);
      page.log(e.getMessage() + "\n");
      return connName;
    }
    ScriptRunner runner = new ScriptRunner(script, conn);
    ScriptRunnerContext ctx = new ScriptRunnerContext();
    ctx.setTopLevel(true);
    runner.setScriptRunnerContext(ctx);
    runner.setDirectory(directory);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    runner.setOut(new BufferedOutputStream(bytes));
    runner.run();
    page.log(output(bytes));
    LogManager.getLogManager().showPage(page);
    String name = Connections.getInstance().getConnectioName(runner.getConn());
    return name != null ? name : connName;
  }

  /** What the runner wrote, without its flush markers. */
  private static String output(ByteArrayOutputStream bytes) {
    String text;
    try {
      text = bytes.toString("UTF-8");
    } catch (UnsupportedEncodingException e) {
      text = bytes.toString();
    }
    StringBuilder sb = new StringBuilder();
    for (String line : text.split("\n", -1)) {
      if (!line.equals(FLUSH)) {
        sb.append(line).append('\n');
      }
    }
    return sb.substring(0, sb.length() - 1);
  }

  /** Asks which connection to run on. */
  private static String chooseConnection() {
    final String[] names = Connections.getInstance().getConnNames();
    if (names == null || names.length == 0 || GraphicsEnvironment.isHeadless()) {
      return null;
    }
    final String[] chosen = new String[1];
    invoke(new Runnable() {
      public void run() {
        chosen[0] = (String)JOptionPane.showInputDialog(Ide.getMainWindow(), Translate.translate("Connection"),
                                                        Translate.translate("Select_Connection"), JOptionPane.QUESTION_MESSAGE,
                                                        null, names, names[0]);
      }
    });
    return chosen[0];
  }

  /** Shows the output of a script that failed, in an error dialog. */
  public static void showError(BasicEditorPane output) {
    if (GraphicsEnvironment.isHeadless()) {
      LOGGER.severe(output.getText());
      return;
    }
    final JTextArea text = new JTextArea(output.getText());
    text.setEditable(false);
    text.setCaretPosition(text.getDocument().getLength());
    invoke(new Runnable() {
      public void run() {
        JScrollPane sp = new JScrollPane(text);
        sp.setPreferredSize(new Dimension(600, 300));
        JOptionPane.showMessageDialog(Ide.getMainWindow(), sp, Translate.translate("Script_Errors"), JOptionPane.ERROR_MESSAGE);
      }
    });
  }

  private static void invoke(Runnable r) {
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(r);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    } catch (InvocationTargetException e) {
      LOGGER.log(Level.WARNING, "dialog", e.getCause());
    }
  }
}
