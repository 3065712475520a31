package oracle.dbtools.raptor.runner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.Database;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/**
 * Run (PlSqlRunnerPanel) shows a block that calls the chosen unit: its arguments come from
 * ALL_ARGUMENTS (source.xml "params"); IN arguments are set, OUT ones printed after the call.
 * OK checks the block in the database (source.xml "runnerBlock"); the run executes it with
 * DBMS_OUTPUT enabled and logs the lines DBMS_OUTPUT.GET_LINE gives.
 */
public class RunnerBlockTest
{
  @Test
  public void procedureWithInAndOutArgumentsRuns() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    Statement st = conn.createStatement();
    st.execute("CREATE TABLE EMP (EMPNO NUMBER(4), SAL NUMBER(7,2))");
    st.execute("INSERT INTO EMP VALUES (7839, 5000)");
    st.execute("CREATE PROCEDURE raise_sal(p_empno IN NUMBER, p_new_sal OUT NUMBER) IS\n"
               + "BEGIN\n  UPDATE emp SET sal = sal * 1.1 WHERE empno = p_empno RETURNING sal INTO p_new_sal;\nEND;");
    OracleDatabase db = (OracleDatabase)DatabaseFactory.findOrCreateDatabase("runner", conn);
    // Procedure needs the unit's OBJECT_ID, which is read here as the panel would have it.
    ResultSet rs = st.executeQuery("SELECT OBJECT_ID FROM SYS.ALL_OBJECTS WHERE OBJECT_NAME = 'RAISE_SAL'");
    rs.next();

    // the panel's target for a standalone procedure, as PlSqlRunnerPanel.init makes it
    Procedure proc = new Procedure("SCOTT", "RAISE_SAL", rs.getInt(1), db, null);
    TextBuffer block = proc.getDocument().getTextBuffer();
    // IN arguments are set to NULL for the user to fill in. The OUT argument is only declared and
    // then printed after the call. The call uses named notation.
    assertEquals("DECLARE\n" +
                 "  P_EMPNO NUMBER;\n" +
                 "  P_NEW_SAL NUMBER;\n" +
                 "BEGIN\n" +
                 "  P_EMPNO := NULL;\n" +
                 "\n" +
                 "  RAISE_SAL(\n" +
                 "    P_EMPNO => P_EMPNO,\n" +
                 "    P_NEW_SAL => P_NEW_SAL\n" +
                 "  );\n" +
                 "  DBMS_OUTPUT.PUT_LINE('P_NEW_SAL = ' || P_NEW_SAL);\n" +
                 "END;\n",
                 block.getString(0, block.getLength()));

    // the user sets the IN value and presses OK; a block with a mistake is refused by the check
    String text = block.getString(0, block.getLength()).replace("P_EMPNO := NULL;", "P_EMPNO := 7839;");
    // Clearing from 0 and appending replaces the whole buffer text.
    block.removeToEnd(0);
    block.append(text.toCharArray());
    check(db, block);
    // DBMS_OUTPUT must be enabled in this session before the block runs; otherwise PUT_LINE output
    // is not kept and GET_LINE has no line to return.
    st.execute("BEGIN DBMS_OUTPUT.ENABLE(); END;");
    st.execute(block.getString(0, block.getLength()));
    CallableStatement line = conn.prepareCall("{ CALL DBMS_OUTPUT.GET_LINE(?, ?) }");
    line.registerOutParameter(1, Types.VARCHAR);
    // GET_LINE's second parameter is its status: 0 when a line was returned.
    line.registerOutParameter(2, Types.INTEGER);
    line.execute();
    // 5000 * 1.1 = 5500, returned through P_NEW_SAL.
    assertEquals("P_NEW_SAL = 5500", line.getString(1));
    rs = st.executeQuery("SELECT SAL FROM EMP");
    rs.next();
    assertEquals(5500, rs.getInt(1));

    block.removeToEnd(0);
    // Dropping the semicolon after 7839 makes the block fail to parse.
    block.append(text.replace("7839;", "7839").toCharArray());
    try
    {
      check(db, block);
      throw new AssertionError("a block that does not parse is refused");
    }
    catch (SQLException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("PLS-00103"));
    }
    conn.close();
  }

  /**
   * The admin runs another user's procedure: its insert lands in its owner's table, and the admin's
   * own names resolve in its own schema afterwards, also after a run that failed.
   */
  @Test
  public void otherUsersProcedureWritesItsOwnersTable() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SYSTEM", "manager");
    Statement st = conn.createStatement();
    // Both schemas get an M_ITEMS table, and only MUSR's has a key. The owner's table is then the
    // only one that can refuse a row.
    st.execute("CREATE USER MUSR IDENTIFIED BY musr");
    st.execute("CREATE TABLE MUSR.M_ITEMS (ID NUMBER PRIMARY KEY)");
    st.execute("CREATE TABLE M_ITEMS (ID NUMBER)");
    st.execute("CREATE PROCEDURE MUSR.M_ADD(p_id IN NUMBER) IS\nBEGIN\n  INSERT INTO m_items VALUES (p_id);\nEND;");
    OracleDatabase db = (OracleDatabase)DatabaseFactory.findOrCreateDatabase("runner-admin", conn);
    ResultSet rs = st.executeQuery("SELECT OBJECT_ID FROM SYS.ALL_OBJECTS WHERE OWNER = 'MUSR' AND OBJECT_NAME = 'M_ADD'");
    rs.next();
    TextBuffer block = new Procedure("MUSR", "M_ADD", rs.getInt(1), db, null).getDocument().getTextBuffer();
    String text = block.getString(0, block.getLength()).replace("P_ID := NULL;", "P_ID := 7;");
    st.execute(text);
    try
    {
      // The same id 7 a second time breaks MUSR.M_ITEMS's primary key.
      st.execute(text);
      throw new AssertionError("the owner's key refuses the same row twice");
    }
    catch (SQLException e)
    {
      // the unit's error reaches the caller
    }
    rs = st.executeQuery("SELECT (SELECT COUNT(*) FROM MUSR.M_ITEMS), (SELECT COUNT(*) FROM M_ITEMS) FROM DUAL");
    rs.next();
    // One row in the owner's table and none in the admin's. The unqualified M_ITEMS still resolves
    // in the admin's schema after the failed run.
    assertEquals("1 0", rs.getInt(1) + " " + rs.getInt(2));
    conn.close();
  }

  /** What the dialog's OK runs before it closes (PlSqlRunnerPanel.checkPlSql). */
  private static void check(Database db, TextBuffer block) throws Exception
  {
    // checkPlSql is a private static method, so it is reached by reflection and invoked with a
    // null receiver.
    Method m = PlSqlRunnerPanel.class.getDeclaredMethod("checkPlSql", Database.class, TextBuffer.class);
    m.setAccessible(true);
    try
    {
      m.invoke(null, db, block);
    }
    catch (InvocationTargetException e)
    {
      // Unwraps the reflection wrapper so callers catch the SQLException checkPlSql threw.
      throw (Exception)e.getCause();
    }
  }
}
