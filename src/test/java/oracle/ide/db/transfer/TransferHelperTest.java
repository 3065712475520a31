package oracle.ide.db.transfer;

import java.sql.Connection;
import java.sql.Statement;

import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Schema Diff: the script that makes a destination schema hold the source
 * objects.
 */
public class TransferHelperTest
{
  @Test
  public void scriptCreatesMissingAndAltersDifferentObjects() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SRC", "src");
    Statement st = conn.createStatement();
    st.execute("CREATE TABLE DEPT (DEPTNO NUMBER(4) CONSTRAINT PK_DEPT PRIMARY KEY)");
    st.execute("CREATE TABLE EMP (ID NUMBER(10), NAME VARCHAR2(20), DEPTNO NUMBER(4)"
               + " CONSTRAINT FK_DEPT REFERENCES DEPT (DEPTNO))");
    st.execute("CREATE INDEX EMP_NAME ON EMP (NAME)");
    st.execute("CREATE VIEW EMP_V AS SELECT ID, NAME FROM EMP");
    st.execute("CREATE PROCEDURE RAISE_SAL AS BEGIN UPDATE EMP SET ID = ID; END;");
    // DST is made over the same connection, so one db serves as both source and destination.
    st.execute("CREATE SCHEMA DST");
    // DST.EMP has only ID, so NAME and DEPTNO must be added by ALTER TABLE.
    st.execute("CREATE TABLE DST.EMP (ID NUMBER(10))");
    // Its body differs from the source's, so the procedure is in the script.
    st.execute("CREATE PROCEDURE DST.RAISE_SAL AS BEGIN NULL; END;");
    st.close();

    OracleDatabase db = (OracleDatabase)DatabaseFactory.findOrCreateDatabase("diff", conn);
    SchemaObject emp = db.getObject("TABLE", db.getSchema("SRC"), "EMP");
    SchemaObject dept = db.getObject("TABLE", db.getSchema("SRC"), "DEPT");
    SchemaObject view = db.getObject("VIEW", db.getSchema("SRC"), "EMP_V");
    SchemaObject proc = db.getObject("PROCEDURE", db.getSchema("SRC"), "RAISE_SAL");

    String script = TransferHelper.getUpdateDDL(db, new SchemaObject[] { emp, dept, view, proc },
                                                db, db.getSchema("DST"));
    assertTrue(script, script.matches("(?s).*ALTER TABLE .*DST.*EMP.*NAME.*"));
    assertTrue(script, script.matches("(?s).*CREATE TABLE .*DST.*DEPT.*"));
    // the index and the foreign key go with the table to the destination schema
    assertTrue(script, script.matches("(?s).*CREATE INDEX .*DST.*EMP_NAME.*"));
    assertTrue(script, script.matches("(?s).*REFERENCES .*DST.*DEPT.*"));
    assertTrue(script, script.matches("(?s).*CREATE VIEW .*DST.*EMP_V.*"));
    // a changed PL/SQL unit ends with its own ";" and then the "/" line that runs it
    assertTrue(script, script.matches("(?s).*PROCEDURE .*RAISE_SAL.*END;\\s*\n/\n.*"));
    // Every name is rewritten to the destination schema; SRC appears nowhere.
    assertTrue(script, !script.contains("SRC"));

    // a schema that already holds the objects needs no script
    assertEquals("", TransferHelper.getUpdateDDL(db, new SchemaObject[] { emp, dept, view },
                                                db, db.getSchema("SRC")));
  }
}
