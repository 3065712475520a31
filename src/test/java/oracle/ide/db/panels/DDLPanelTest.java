/*
 * Opens a test connection holding table EMP and wraps it in an OracleDatabase. It then calls
 * DDLPanel.getDDL twice, each time with a TraversableContext whose Namespace holds the dialog's
 * data under DBObjectProvider, NewObject and the other keys. The first call gets a new table DEPT
 * with a sequence as a secondary object and must return CREATE TABLE followed by CREATE SEQUENCE.
 * The second call gets EMP beside an edited copy with a NAME column and must return only an ALTER.
 */
package oracle.ide.db.panels;

import java.sql.Connection;
import java.sql.Statement;

import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.javatools.db.Column;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The DDL page of the object dialogs: CREATE statements for a new object
 * and the objects created with it, ALTER statements for an edited one.
 */
public class DDLPanelTest
{
  @Test
  public void showsCreateForNewAndAlterForEditedObjects() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    Statement st = conn.createStatement();
    st.execute("CREATE TABLE EMP (ID NUMBER(10))");
    st.close();
    OracleDatabase db = (OracleDatabase)DatabaseFactory.findOrCreateDatabase("ddl", conn);

    Namespace ns = new Namespace();
    ns.put("DBObjectProvider", db);
    // The new table is not created in the database; it exists only as the dialog's object in
    // schema SCOTT.
    Table dept = new Table("DEPT", db.getSchema("SCOTT"));
    Column deptno = new Column("DEPTNO");
    deptno.setDataTypeUsage(db.getDataType("NUMBER").createDefaultUsage());
    dept.addColumn(deptno);
    ns.put("NewObject", dept);
    ns.put("NewSecondaryDBObjects",
           new SchemaObject[] { new Sequence("DEPT_SEQ", db.getSchema("SCOTT")) });
    String ddl = DDLPanel.getDDL(new TraversableContext(ns, null, null));
    // (?s) lets .* cross line breaks, and the pattern requires the table's CREATE to come before
    // the sequence's.
    assertTrue(ddl, ddl.matches("(?s)CREATE TABLE .*DEPT.*DEPTNO.*CREATE SEQUENCE .*DEPT_SEQ.*"));

    // A new Namespace keeps the first part's NewSecondaryDBObjects out of the edit case.
    ns = new Namespace();
    ns.put("DBObjectProvider", db);
    Table emp = (Table)db.getObject("TABLE", db.getSchema("SCOTT"), "EMP");
    Table edited = (Table)emp.copyTo(null, true);
    Column name = new Column("NAME");
    name.setDataTypeUsage(db.getDataType("VARCHAR2").createDefaultUsage());
    edited.addColumn(name);
    // With OriginalObject present, the DDL is the difference from the edited object, so the test
    // expects ALTER and no CREATE.
    ns.put("OriginalObject", emp);
    ns.put("NewObject", edited);
    ddl = DDLPanel.getDDL(new TraversableContext(ns, null, null));
    assertTrue(ddl, ddl.matches("(?s)ALTER TABLE .*EMP.*ADD.*NAME.*"));
    assertTrue(ddl, !ddl.contains("CREATE"));
  }
}
