package oracle.javatools.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SimpleSQLFragment;
import oracle.jdbc.standin.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The Oracle provider on the stand-in database: it reads the dictionary and runs the DDL it computes. */
public class OracleProviderTest
{
  private Connection m_conn;
  private Database m_db;

  @Before
  public void connect() throws Exception
  {
    m_conn = TestDatabase.connect(TestDatabase.get().newUrl(), "scott", "tiger");
    m_db = DatabaseFactory.findOrCreateDatabase("test", m_conn);
  }

  @After
  public void close() throws Exception
  {
    m_db.close();
    m_conn.close();
  }

  private Column column(String name, String type, Long size)
  {
    Column c = new Column(name);
    DataTypeUsage u = m_db.getDataType(type).createDefaultUsage();
    u.putAttributeValue(type.equals("NUMBER") ? "precision" : "size", size);
    c.setDataTypeUsage(u);
    c.setID(TemporaryObjectID.createID(c));
    return c;
  }

  @Test
  public void createsTableWithKeyAndIndexThenAddsColumn() throws Exception
  {
    Schema scott = m_db.getDefaultSchema();
    Table t = new Table("EMP", scott);
    t.setID(TemporaryObjectID.createID(t));
    Column id = column("EMPNO", "NUMBER", 4L);
    id.setNotNull(true);
    t.addColumn(id);
    t.addColumn(column("ENAME", "VARCHAR2", 10L));
    PKConstraint pk = new PKConstraint();
    pk.setName("EMP_PK");
    t.addConstraint(pk);
    pk.setColumns(new Column[] { id });
    Index idx = new Index("EMP_ENAME_IDX", t);
    idx.setColumnExpressions(new IndexObject[] { new IndexObject(new SimpleSQLFragment("ENAME"), "ASC") });
    t.addIndex(idx);

    final List<SchemaObject> added = new ArrayList<SchemaObject>();
    m_db.addProviderListener(new DBObjectProviderAdapter()
    {
      public void schemaObjectsAdded(DBObjectProvider p, Schema s, SchemaObject[] objs)
      {
        for (SchemaObject o : objs)
          added.add(o);
      }
    });
    m_db.createObject(t, false);
    assertEquals(1, added.size());

    Table read = (Table)m_db.getObject("TABLE", scott, "EMP");
    assertEquals(2, read.getColumns().length);
    assertEquals("EMP_PK", read.getConstraints()[0].getName());
    assertEquals("EMPNO", ((PKConstraint)read.getConstraints()[0]).getColumns()[0].getName());
    assertEquals("EMP_ENAME_IDX", read.getIndexes()[0].getName());

    Table edited = (Table)read.copyTo(null, true);
    edited.addColumn(column("SAL", "NUMBER", 7L));
    final int[] updates = { 0 };
    read.addObjectListener(new SchemaObjectListener()
    {
      public void schemaObjectUpdated(DBObjectChange change)
      {
        updates[0]++;
      }
    });
    m_db.updateObject(read, edited);
    assertEquals(1, updates[0]);

    ResultSet rs = m_conn.createStatement().executeQuery(
      "SELECT COLUMN_NAME, DATA_PRECISION FROM ALL_TAB_COLUMNS WHERE OWNER = 'SCOTT' AND TABLE_NAME = 'EMP' " +
      "ORDER BY COLUMN_ID");
    List<String> cols = new ArrayList<String>();
    while (rs.next())
      cols.add(rs.getString(1) + ":" + rs.getInt(2));
    assertEquals("[EMPNO:4, ENAME:0, SAL:7]", cols.toString());
    assertEquals(1, ((Table)m_db.getObject("TABLE", scott, "EMP")).getIndexes().length);
  }

  @Test
  public void namesAreCheckedAndRefusalsCarryTheDatabaseMessage() throws Exception
  {
    assertTrue(m_db.isValidName("TABLE", "emp_2$"));
    assertTrue(m_db.isValidName("TABLE", "\"select\""));
    assertFalse(m_db.isValidName("TABLE", "select"));
    assertFalse(m_db.isValidName("TABLE", "2emp"));
    assertEquals("\"Emp\"", m_db.getExternalName(m_db.getInternalName("\"Emp\"")));

    Schema scott = m_db.getDefaultSchema();
    m_conn.createStatement().execute("CREATE TABLE DEPT (DEPTNO NUMBER(2))");
    assertEquals("DEPT1", m_db.getUniqueName("TABLE", scott, "DEPT"));
    try
    {
      m_db.validateUniqueName("VIEW", scott, "DEPT");
      fail("a view cannot take a table's name");
    }
    catch (NameInUseException e)
    {
      // expected
    }

    Procedure p = new Procedure();
    p.setName("RAISE_SAL");
    p.setSchema(scott);
    p.setParameters(new PlSqlParameter[] { new PlSqlParameter("PCT", m_db.getDataType("NUMBER")) });
    String ddl = new oracle.javatools.db.ora.OracleDDLGenerator(m_db).getCreateDDL(p, true, false).getDdl();
    assertTrue(ddl, ddl.startsWith("CREATE OR REPLACE PROCEDURE SCOTT.RAISE_SAL"));
    assertTrue(ddl, ddl.contains("PCT NUMBER") && ddl.trim().endsWith("/"));
    Package pkg = new Package();
    pkg.setSource("PACKAGE PK AS\n  PROCEDURE P(A NUMBER);\n  -- FUNCTION OLD RETURN NUMBER;\n" +
                  "  FUNCTION F(X VARCHAR2) RETURN NUMBER;\nEND PK;");
    String body = oracle.javatools.db.ora.ddlgen.OracleSourceDDLGenerator.defaultBodyForSpec(pkg, "PK");
    assertTrue(body, body.startsWith("CREATE OR REPLACE PACKAGE BODY PK AS") && body.contains("PROCEDURE P(A NUMBER) AS") &&
               body.contains("RETURN NULL;") && !body.contains("OLD"));
    try
    {
      m_db.createObject(p, false);
      fail("the stand-in database has no PL/SQL");
    }
    catch (DBException e)
    {
      assertNotNull(e.getCause());
      assertEquals(e.getCause().getMessage(), e.getMessage());
    }
  }
}
