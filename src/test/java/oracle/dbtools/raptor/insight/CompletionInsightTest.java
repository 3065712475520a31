package oracle.dbtools.raptor.insight;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.net.URLFactory;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/**
 * Code insight in an editor bound to a connection: "alias." lists the columns of the table the
 * alias stands for in the statement (read from the dictionary); typing narrows the list.
 */
public class CompletionInsightTest
{
  @Test
  public void aliasListsTheColumnsOfItsTable() throws Exception
  {
    // The host's directory holds the SQL files of the test.
    File dir = TestConnections.startHost();
    String url = TestDatabase.get().newUrl();
    Connection conn = TestDatabase.connect(url, "SCOTT", "tiger");
    conn.createStatement().execute("CREATE TABLE DEPT (DEPTNO NUMBER(2) PRIMARY KEY, DNAME VARCHAR2(14))");
    conn.createStatement().execute("CREATE TABLE EMP (EMPNO NUMBER(4), ENAME VARCHAR2(10), DEPTNO NUMBER(2))");
    conn.close();
    // This is the name the node binds its editor to below.
    TestConnections.register("insight", url, "SCOTT", "tiger");

    // a SQL file whose editor is bound to the connection
    PlSqlNode node = new PlSqlNode(URLFactory.newFileURL(new File(dir, "q.sql").getPath()));
    node.setConnectionName("insight");
    CompletionInsight insight = new CompletionInsight(Context.newIdeContext(node));
    BasicEditorPane pane = new BasicEditorPane();
    pane.installPlugin(insight);
    // The caret is placed right after "e.", in the middle of the statement, and the rest of the
    // text is the statement the alias is read from.
    pane.setText("select d.dname, e. from emp e, dept d where e.deptno = d.deptno");
    pane.setCaretPosition("select d.dname, e.".length());

    DatabaseListInsightData data = (DatabaseListInsightData)insight.getInsightData(pane);
    // The list is sorted by names(). ROWID is listed with the table's columns.
    assertEquals(Arrays.asList("DEPTNO", "EMPNO", "ENAME", "ROWID"), names(data.getData()));

    // The same data object is narrowed: "en" in lower case still matches ENAME, while EMPNO does
    // not match.
    pane.getDocument().insertString(pane.getCaretPosition(), "en", null);
    pane.setCaretPosition("select d.dname, e.en".length());
    assertEquals(Arrays.asList("ENAME"), names(data.getMatchingData()));

    // the alias of the statement the caret is in, not of the one before it
    pane.setText("select * from emp e where e.deptno = 10;\nselect d.dname from dept d where d.");
    pane.setCaretPosition(pane.getDocument().getLength());
    data = (DatabaseListInsightData)insight.getInsightData(pane);
    assertEquals(Arrays.asList("DEPTNO", "DNAME", "ROWID"), names(data.getData()));
  }

  /**
   * A file's editor whose connection selector is left at its empty item (as adding a new connection
   * to the list does) has no connection: no completion is installed for it.
   */
  @Test
  public void emptyConnectionChoiceInstallsNoCompletion() throws Exception
  {
    File dir = TestConnections.startHost();
    final PlSqlNode node = new PlSqlNode(URLFactory.newFileURL(new File(dir, "e.sql").getPath()));
    BasicEditorPane pane = new BasicEditorPane();
    // The plugin is made by the addin, as the IDE does when it opens the file.
    List plugins = new DatabaseInsightAddin().createPlugins(Context.newIdeContext(node));
    pane.installPlugin((EditorPlugin)plugins.get(0));
    // The name is changed on the event thread. The test passes if that throws nothing.
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        node.setConnectionName("");
      }
    });
  }

  private static List<String> names(Object[] items)
  {
    List<String> names = new ArrayList<String>();
    for (Object item : items)
    {
      // Every item of the insight list is a DatabaseDataItem.
      names.add(((DatabaseDataItem)item).getName());
    }
    java.util.Collections.sort(names);
    return names;
  }
}
