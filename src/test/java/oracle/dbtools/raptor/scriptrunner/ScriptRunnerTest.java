package oracle.dbtools.raptor.scriptrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.ide.config.ClientSetting;
import oracle.jdbc.standin.TestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scripts run through ScriptRunner on the stand-in database, as the worksheet's Run Script
 * does: what each kind of command writes to the output.
 */
public class ScriptRunnerTest
{
  @BeforeClass
  public static void host() throws Exception
  {
    System.setProperty("ide.system.dir", Files.createTempDirectory("ide").toString());
    // as RaptorDBAddin.initialize and the navigator hook of extension.xml do
    ClientSetting.findOrCreate("oracle.sqldeveloper").putData(DBConfig.KEY, new DBConfig());
    NavigatorHook.getConnectionTypes();
    if (NavigatorHook.getConnectionType("Oracle") == null)
      NavigatorHook.registerDescriptor(ScriptRunnerTest.class.getResource("/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml").toString());
  }

  /** Runs the script on the connection; its output without the runner's flush markers. */
  static String run(String script, Connection conn, ScriptRunnerContext ctx) throws Exception
  {
    ScriptRunner runner = new ScriptRunner(script, conn);
    runner.setScriptRunnerContext(ctx);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    runner.setOut(new BufferedOutputStream(bytes));
    runner.run();
    return bytes.toString("UTF-8").replace("force_print\n", "");
  }

  @Test
  public void scriptPrintsWhatEachCommandDid() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    conn.setAutoCommit(false);
    String out = run("create table emp (id number(4), name varchar2(20));\n"
                     + "insert into emp values (1, 'KING');\n"
                     + "select id, name from emp;\n"
                     + "-- a comment\n"
                     + "define who = 'Jones'\n"
                     + "prompt Report for &who\n"
                     + "select name from emp where id = &n;\n"
                     + "variable v number\n"
                     + "print v w\n"
                     + "column name format a10\n"
                     + "select nosuch\n"
                     + "  from emp;\n"
                     + "select /*csv*/ id, name from emp;\n"
                     + "set feedback off\n"
                     + "insert into emp values (2, 'BLAKE');\n"
                     + "set timing on\n"
                     + "select count(*) from emp;\n"
                     + "set timing off\n"
                     + "set feedback on\n"
                     + "show user\n"
                     + "begin\n"
                     + "  null;\n"
                     + "end;\n"
                     + "/\n"
                     + "commit;\n",
                     conn, contextWith("N", "1"));
    assertContains(out, "create table succeeded.\n"
                        + "1 rows inserted\n"
                        + "ID     NAME                 \n"
                        + "------ -------------------- \n"
                        + "1      KING                 \n"
                        + "\n"
                        + "1 rows selected\n"
                        + "\n"
                        + "Report for Jones\n"
                        + "NAME                 \n"
                        + "-------------------- \n"
                        + "KING                 \n");
    // a declared variable prints (still empty), an undeclared one is an error
    assertContains(out, "v\n-\n\n\n\nError starting at line 9 in command:\nprint v w\nError report:\n"
                        + "Bind Variable \"w\" is NOT DECLARED\n");
    assertContains(out, "line 10: SQLPLUS Command Skipped: column name format a10\n");
    // the position comes from the database (DBMS_SQL.LAST_ERROR_POSITION)
    assertContains(out, "\nError starting at line 11 in command:\nselect nosuch\n  from emp\nError at Command Line:11 Column:7\n"
                        + "Error report:\nSQL Error: Column \"NOSUCH\" not found");
    assertTrue(out, !out.contains("a comment"));
    // a /*csv*/ query; with feedback off the insert and the count say nothing, timing says how long
    assertContains(out, "\"1\",\"KING\"\n\n1 rows selected\n\nCOUNT(*)");
    assertTrue(out, out.matches("(?s).*\n2 +\n[0-9]+ms elapsed\nSCOTT\n.*"));
    assertContains(out, "SCOTT\nanonymous block completed\n");
    assertTrue(out, out.endsWith("commited\n"));
    conn.close();
  }

  /**
   * With SET SERVEROUTPUT ON, what PL/SQL puts with DBMS_OUTPUT is printed after each command: a
   * procedure compiled, run by EXEC with binds (its OUT value printed), an anonymous block. A unit
   * with a mistake compiles with a warning and SHOW ERRORS lists its error; an error the unit
   * raises is reported and the script goes on.
   */
  @Test
  public void plsqlUnitsAndBlocksPrintTheirOutput() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    conn.setAutoCommit(false);
    String out = run("set serveroutput on\n"
                     + "create table emp (empno number(4), sal number(7,2));\n"
                     + "insert into emp values (7839, 5000);\n"
                     + "create or replace procedure raise_sal(p_empno in number, p_pct in number, p_new out number) is\n"
                     + "begin\n"
                     + "  update emp set sal = sal * (1 + p_pct / 100) where empno = p_empno returning sal into p_new;\n"
                     + "  if sql%rowcount = 0 then\n"
                     + "    raise_application_error(-20001, 'No employee ' || p_empno);\n"
                     + "  end if;\n"
                     + "  dbms_output.put_line('Raised ' || p_empno);\n"
                     + "end;\n"
                     + "/\n"
                     + "variable new_sal number\n"
                     + "exec raise_sal(7839, 10, :new_sal)\n"
                     + "print new_sal\n"
                     + "exec raise_sal(1, 10, :new_sal)\n"
                     + "begin\n"
                     + "  for i in 1..2 loop\n"
                     + "    dbms_output.put_line('line ' || i);\n"
                     + "  end loop;\n"
                     + "end;\n"
                     + "/\n"
                     + "create procedure broken is\nbegin\n  null\nend;\n/\n"
                     + "show errors\n",
                     conn, new ScriptRunnerContext());
    assertContains(out, "anonymous block completed\nRaised 7839\n");
    assertContains(out, "new_sal\n-------\n5500\n");
    assertContains(out, "ORA-20001: No employee 1");
    assertContains(out, "anonymous block completed\nline 1\nline 2\n");
    assertContains(out, "Warning: execution completed with warning\nprocedure broken Compiled.\n");
    assertContains(out, "4/1            PLS-00103: Encountered the symbol \"END\"");
    conn.close();
  }

  /**
   * A query marked with an xml comment writes an element per row and column, a query marked for a
   * registered format counts the rows it printed, and HOST prints what the command writes, its
   * errors too.
   */
  @Test
  public void formattedQueriesAndHostCommands() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    String out = run("create table emp (id number(4), name varchar2(20));\n"
                     + "insert into emp values (1, 'KING');\n"
                     + "insert into emp values (2, 'BLAKE');\n"
                     + "select /*xml*/ name, lower(name) login from emp order by id;\n"
                     + "select /*XML*/ id from emp;\n"
                     + "host ls /no/such/dir\n",
                     conn, new ScriptRunnerContext());
    assertContains(out, "<results><row><NAME><![CDATA[KING]]></NAME><LOGIN><![CDATA[king]]></LOGIN></row>"
                        + "<row><NAME><![CDATA[BLAKE]]></NAME><LOGIN><![CDATA[blake]]></LOGIN></row></results>");
    assertContains(out, "\t</row>\n</results>\n2 rows selected\n");
    assertContains(out, "/no/such/dir");
    conn.close();
  }

  /** A unit's name ends at "(": SHOW ERRORS then finds the unit and lists its error. */
  @Test
  public void unitNameEndsAtParenthesis() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    String out = run("create or replace procedure raise_sal(p_empno in number) is\nbegin\n  null\nend;\n/\nshow errors\n",
                     conn, new ScriptRunnerContext());
    assertContains(out, "procedure raise_sal Compiled.\n");
    assertTrue(out, out.endsWith("PLS-00103: Encountered the symbol \"END\" when expecting one of the following: := . ( @ % ;\n"));
    conn.close();
  }

  /** After "Compiled." a unit's errors are listed, and nothing for a unit without errors. */
  @Test
  public void compiledUnitReportsItsErrors() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    String out = run("create procedure broken is\nbegin\n  null\nend;\n/\ncreate procedure fine is\nbegin\n  null;\nend;\n/\n",
                     conn, new ScriptRunnerContext());
    assertContains(out, "procedure broken Compiled.\n4/1            PLS-00103: Encountered the symbol \"END\"");
    assertTrue(out, out.endsWith("procedure fine Compiled.\n"));
    conn.close();
  }

  /**
   * @ runs a file (".sql" added, arguments as &1..), @@ a file beside the running one, DESCRIBE shows
   * the columns of a table; after WHENEVER SQLERROR EXIT the first error ends the script and rolls
   * back.
   */
  @Test
  public void nestedScriptsAndWheneverSqlerrorExit() throws Exception
  {
    File dir = Files.createTempDirectory("scripts").toFile();
    write(new File(dir, "child.sql"), "prompt child got &1\ninsert into t values (&1);\n@@grandchild\ndescribe t\n");
    write(new File(dir, "grandchild.sql"), "insert into t values (8);\n");
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    conn.setAutoCommit(false);
    ScriptRunnerContext ctx = new ScriptRunnerContext();
    String out = run("create table t (n number);\n"
                     + "@" + new File(dir, "child").getPath() + " 7\n"
                     + "select count(*) from t;\n"
                     + "whenever sqlerror exit failure rollback\n"
                     + "select bad from t;\n"
                     + "prompt not reached\n",
                     conn, ctx);
    assertContains(out, "child got 7\n1 rows inserted\n1 rows inserted\n");
    // a file is parsed when it runs: DESCRIBE in child.sql finds the table the parent made
    assertTrue(out, out.matches("(?s).*\ndescribe t\nName +Null +Type +\n[- ]+\nN +NUMBER +\n.*"));
    assertContains(out, "COUNT(*)");
    assertContains(out, "Error starting at line 5 in command:\nselect bad from t");
    assertTrue(out, !out.contains("not reached"));
    assertTrue(ctx.getExited());
    assertEquals(1, ctx.getSqlError());
    ResultSet rs = conn.createStatement().executeQuery("select count(*) from t");
    rs.next();
    assertEquals(0, rs.getInt(1));
    conn.close();
  }

  private static ScriptRunnerContext contextWith(String name, String value)
  {
    ScriptRunnerContext ctx = new ScriptRunnerContext();
    ctx.getMap().put(name, value);
    return ctx;
  }

  private static void write(File f, String text) throws Exception
  {
    Files.write(f.toPath(), text.getBytes("UTF-8"));
  }

  private static void assertContains(String out, String part)
  {
    assertTrue("expected\n" + part + "\nin\n" + out, out.contains(part));
  }
}
