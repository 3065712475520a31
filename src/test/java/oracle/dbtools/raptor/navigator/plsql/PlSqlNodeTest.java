/*
 * Creates a package with its body, a procedure, a table and an update trigger in one schema, then
 * checks how their navigator nodes behave and how PlSqlNode.offset maps compile-error lines. node
 * builds an object node from the folder URL for connection plsqlnode, schema SCOTT and the type,
 * followed by the object name. The offset cases count the source lines that come before the unit:
 * the two lines before PACKAGE BODY, the three before the trigger's BEGIN, and none when the
 * keyword is on the first line.
 */
package oracle.dbtools.raptor.navigator.plsql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.sql.Statement;

import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.net.DBURLFileSystemHelper;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.net.URLFileSystem;
import oracle.jdbc.standin.TestConnections;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Compile errors come back with lines the database counts from the unit's type keyword (a
 * trigger's from its body); offset() maps them onto the lines of the submitted source. In the
 * navigator a package expands to its body, and a trigger made with SQL opens with its source.
 */
public class PlSqlNodeTest
{
  @BeforeClass
  public static void setUp() throws Exception
  {
    TestConnections.startHost();
    TestConnections.loadNavigator();
    // Node look-ups resolve sqldev.nav URLs through this helper, so it is registered before any
    // node is made.
    URLFileSystem.registerHelper("sqldev.nav", new DBURLFileSystemHelper()); // as DatabaseNavigatorManager does
    Statement st = TestConnections.openNew("plsqlnode", "SCOTT", "tiger").createStatement();
    st.execute("create package pk as procedure p; end;");
    st.execute("create package body pk as procedure p is begin null; end; end;");
    st.execute("create procedure pr is begin null; end;");
    st.execute("create table dept (deptno number(2), dname varchar2(14))");
    // The body starts on its own line after the header, and triggerOpensWithItsSource looks for
    // its assignment line in the source.
    st.execute("create or replace trigger dept_bu before update on dept for each row\nbegin\n  :new.dname := upper(:new.dname);\nend;");
  }

  private static DatabaseNode node(String type, String name)
  {
    URL folder = DBURLFormatHelper.getURL("sqldev.nav", "plsqlnode", null, "SCOTT", type);
    return DatabaseNavigatorElementFactory.getObjectNode(DBURLFormatHelper.getURL(folder, name));
  }

  @Test
  public void packageExpandsToItsBody() throws Exception
  {
    assertTrue(node("PACKAGE", "PK").mayHaveChildren());
    assertEquals(1, node("PACKAGE", "PK").getNodeInstance().listChildren("BODY").size());
    assertFalse(node("PROCEDURE", "PR").mayHaveChildren());
  }

  @Test
  public void triggerOpensWithItsSource()
  {
    String src = ((PlSqlNode)node("TRIGGER", "DEPT_BU")).getSource();
    assertTrue(src, src.contains(":new.dname := upper(:new.dname);"));
  }

  @Test
  public void errorLinesCountFromTheUnit()
  {
    String pkg = "-- header comment: package body of PKG\n" +
                 "CREATE OR REPLACE\n" +
                 "PACKAGE BODY pkg AS\n" +
                 "  PROCEDURE p IS BEGIN NULL; END;\n" +
                 "END;\n";
    assertEquals(2, PlSqlNode.offset(pkg, "PACKAGE BODY"));

    // "begin" also appears in a comment and in a quoted WHEN value on earlier lines. Only the real
    // BEGIN on the fourth line counts, so three lines come before the body.
    String trg = "CREATE OR REPLACE TRIGGER trg /* not the begin */\n" +
                 "  BEFORE INSERT ON emp\n" +
                 "  FOR EACH ROW WHEN (new.ename = 'BEGIN')\n" +
                 "BEGIN\n" +
                 "  :new.id := 1;\n" +
                 "END;\n";
    assertEquals(3, PlSqlNode.offset(trg, "TRIGGER"));

    // With the keyword on the first line there is no offset.
    assertEquals(0, PlSqlNode.offset("create or replace function f return number is begin return 1; end;", "FUNCTION"));
  }
}
