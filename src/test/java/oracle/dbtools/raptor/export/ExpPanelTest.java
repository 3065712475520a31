package oracle.dbtools.raptor.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import javax.swing.JCheckBox;

import oracle.dbtools.raptor.controls.FilePanel;
import oracle.dbtools.raptor.controls.OracleConnectionComboBox;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/**
 * Tools > Export DDL (and Data) on the stand-in database: the script the dialog's Apply writes
 * for a schema, with the rows of one table that a data filter picks.
 */
public class ExpPanelTest
{
  private static final String CONN = "export-test";

  @Test
  public void applyWritesDdlInDependencyOrderAndFilteredRows() throws Exception
  {
    TestConnections.startHost();
    String url = TestDatabase.get().newUrl();
    Connection conn = TestDatabase.connect(url, "SCOTT", "tiger");
    Statement st = conn.createStatement();
    st.execute("CREATE TABLE DEPT (DEPTNO NUMBER(2) CONSTRAINT PK_DEPT PRIMARY KEY, DNAME VARCHAR2(14))");
    st.execute("CREATE TABLE EMP (EMPNO NUMBER(4) CONSTRAINT PK_EMP PRIMARY KEY, ENAME VARCHAR2(10), DEPTNO NUMBER(2)"
               + " CONSTRAINT FK_DEPTNO REFERENCES DEPT (DEPTNO))");
    st.execute("CREATE INDEX EMP_ENAME ON EMP (ENAME)");
    st.execute("CREATE VIEW EMP_NAMES AS SELECT ENAME FROM EMP");
    st.execute("CREATE SEQUENCE EMP_SEQ");
    st.execute("INSERT INTO DEPT VALUES (10, 'ACCOUNTING')");
    st.execute("INSERT INTO DEPT VALUES (20, 'RESEARCH')");
    st.execute("INSERT INTO EMP VALUES (7369, 'SMITH', 20)");
    st.execute("INSERT INTO EMP VALUES (7499, 'ALLEN', 10)");
    st.execute("INSERT INTO EMP VALUES (7521, 'O''WARD', 20)");
    conn.close();
    // The dialog picks its connection by this registered name, so it is registered after the
    // tables and rows are in place.
    TestConnections.register(CONN, url, "SCOTT", "tiger");

    // the dialog as the user fills it: file, connection, all object types, data of EMP where DEPTNO = 20
    ExpPanel panel = new ExpPanel();
    File file = File.createTempFile("export", ".sql");
    ((FilePanel)field(panel, "_file")).setFileName(file.getPath());
    ((OracleConnectionComboBox)field(panel, "connSelector")).getJComboBox().setSelectedItem(CONN);
    URL emp = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, "SCOTT", "TABLE"), "EMP");
    // Only EMP has an entry in the data list, so only its rows are written, and only the 2 of its
    // 3 rows with DEPTNO 20.
    panel.getDataList().put(emp, "DEPTNO = 20");
    ((JCheckBox)field(panel.getOptions(), "_drop")).setSelected(true); // Include Drop Statement
    // The script is read as soon as this returns, so Apply must have written the file by then.
    panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "apply"));

    String script = new String(Files.readAllBytes(file.toPath()), "UTF-8");
    // DEPT comes before EMP, whose foreign key refers to it, and the view comes last. The two
    // spaces after SEQUENCE and the doubled quote of O''WARD are what the script holds.
    String[] inOrder = { "CREATE SEQUENCE  \"SCOTT\".\"EMP_SEQ\"", "CREATE TABLE \"SCOTT\".\"DEPT\"",
                         "CREATE TABLE \"SCOTT\".\"EMP\"", "--   FILTER = DEPTNO = 20",
                         "Insert into EMP (EMPNO,ENAME,DEPTNO) values (7369,'SMITH',20);",
                         "Insert into EMP (EMPNO,ENAME,DEPTNO) values (7521,'O''WARD',20);",
                         "--  Constraints for Table DEPT", "CREATE INDEX \"SCOTT\".\"EMP_ENAME\"",
                         "--  Ref Constraints for Table EMP", "CREATE OR REPLACE VIEW \"SCOTT\".\"EMP_NAMES\"" };
    // Each search starts past the previous match, so every part must follow the one before it.
    int at = 0;
    for (String part : inOrder)
    {
      int i = script.indexOf(part, at);
      assertTrue("missing or out of order: " + part + "\n" + script, i >= 0);
      at = i + part.length();
    }
    // only EMP's rows of department 20 are written
    assertEquals(script, 2, script.split("Insert into ").length - 1);
    // each key once: in its constraints step, not also in its table's DDL
    assertEquals(script, 2, script.split("PRIMARY KEY").length - 1);
    // The two PRIMARY KEYs are PK_DEPT and PK_EMP. FK_DEPTNO appears once, in EMP's ref
    // constraints step.
    assertEquals(script, 1, script.split("FOREIGN KEY").length - 1);
    // a DROP for each object, none for the data and constraints steps
    assertTrue(script, script.contains("  DROP TABLE \"SCOTT\".\"EMP\";\n"));
    // The two leading spaces match only the DROP lines the script writes.
    assertEquals(script, 5, script.split("  DROP ").length - 1); // sequence, 2 tables, index, view
  }

  /**
   * getDeclaredField looks only in the object's own class, not in its superclasses.
   */
  private static Object field(Object o, String name) throws Exception
  {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }
}
