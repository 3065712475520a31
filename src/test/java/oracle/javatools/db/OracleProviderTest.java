package oracle.javatools.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;

import oracle.jdbc.standin.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The Oracle provider on the stand-in database: names, and the database's
 * refusal of PL/SQL. (Creating and altering a table through it is tested
 * through the table dialog, OracleDBEditorFactoryTest.)
 */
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
