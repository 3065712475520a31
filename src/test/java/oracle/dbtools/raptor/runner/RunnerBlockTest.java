package oracle.dbtools.raptor.runner;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/**
 * Run (PlSqlRunnerPanel) shows a block that calls the chosen unit: its arguments come from
 * ALL_ARGUMENTS (source.xml "params"); IN arguments are set, OUT ones printed after the call.
 */
public class RunnerBlockTest
{
  @Test
  public void procedureWithInAndOutArguments() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    // H2 has no PL/SQL: this database's ALL_ARGUMENTS lists those Oracle lists for
    // PROCEDURE raise_sal(p_empno IN NUMBER, p_new_sal OUT NUMBER)
    conn.createStatement().execute(
      "CREATE OR REPLACE VIEW SYS.ALL_ARGUMENTS AS SELECT * FROM (VALUES " +
      " ('SCOTT', 'RAISE_SAL', 77, CAST(NULL AS VARCHAR(40)), 'P_EMPNO', 1, 1, 0, 'NUMBER', 'IN', 22, NULL, NULL, NULL, NULL, NULL, NULL)," +
      " ('SCOTT', 'RAISE_SAL', 77, NULL, 'P_NEW_SAL', 2, 2, 0, 'NUMBER', 'OUT', 22, NULL, NULL, NULL, NULL, NULL, NULL)" +
      ") A(OWNER, OBJECT_NAME, OBJECT_ID, OVERLOAD, ARGUMENT_NAME, POSITION, SEQUENCE, DATA_LEVEL, DATA_TYPE, IN_OUT," +
      " DATA_LENGTH, DATA_PRECISION, DATA_SCALE, TYPE_OWNER, TYPE_NAME, TYPE_SUBNAME, PLS_TYPE)");
    OracleDatabase db = (OracleDatabase)DatabaseFactory.findOrCreateDatabase("runner", conn);

    // the panel's target for a standalone procedure, as PlSqlRunnerPanel.init makes it
    Procedure proc = new Procedure("SCOTT", "RAISE_SAL", 77, db, null);
    TextBuffer block = proc.getDocument().getTextBuffer();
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
    conn.close();
  }
}
