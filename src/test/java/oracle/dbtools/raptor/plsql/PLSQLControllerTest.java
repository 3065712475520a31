package oracle.dbtools.raptor.plsql;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.log.LogManager;
import oracle.ide.net.URLFactory;
import oracle.jdbc.standin.TestConnections;
import oracle.jdeveloper.compiler.JCompiler;

import org.junit.Test;

/**
 * Compile of a .sql file opened in its editor runs it as a script on its connection, @@ finding
 * the files beside it.
 */
public class PLSQLControllerTest
{
  @Test
  public void aFileRunsTheScriptsBesideIt() throws Exception
  {
    File dir = new File(TestConnections.startHost(), "scripts");
    dir.mkdirs();
    TestConnections.openNew("file-run", "SCOTT", "tiger");
    MenuManager.registerJMenu("Run", new JMenu("Run")); // as the host makes its menus
    File a = new File(dir, "a.sql");
    // a.sql calls b2.sql with @@, which looks beside a.sql, so both files must sit in the same
    // folder.
    Files.write(a.toPath(), "create table t (n number);\n@@b2.sql\n".getBytes("UTF-8"));
    Files.write(new File(dir, "b2.sql").toPath(), "insert into t values (42);\nprompt b2 ran\n".getBytes("UTF-8"));

    PlSqlNode node = new PlSqlNode(URLFactory.newFileURL(a.getPath()));
    node.setConnectionName("file-run");
    // Cleared first so the log read at the end holds only this run's output.
    LogManager.getLogManager().getMsgPage().clearAll();
    assertTrue(PLSQLController.getInstance().handleEvent(IdeAction.get(JCompiler.MAKE_SELECTED_CMD_ID),
                                                         Context.newIdeContext(node)));
    // The empty task runs after everything queued before it, so the messages reach the page before
    // it is read.
    SwingUtilities.invokeAndWait(new Runnable() // the page logs on the event thread
    {
      public void run()
      {
      }
    });
    String log = LogManager.getLogManager().getMsgPage().getText();
    // "1 rows inserted" comes from b2.sql's insert and "b2 ran" from its prompt; together they
    // show the nested script ran.
    assertTrue(log, log.contains("1 rows inserted") && log.contains("b2 ran"));
  }
}
