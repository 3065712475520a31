/*
 * Builds a SCOTT schema once per class with DEPT, EMP (primary and foreign keys), an index, a
 * column comment, a view and a sequence, then registers that database under the name CONN. Every
 * test reaches these objects only through DBObjects whose navigator URLs carry CONN, so the
 * registration must precede all tests. The tests compare fragments of the DDL text from
 * DDLGenerator and MetaData. Where a test changes a DBConfig DDL preference, it restores the
 * preference in a finally block, because DBConfig is a shared singleton. The schema copy test
 * lists schema objects and replays their copy DDL into a second user, then reads back that user's
 * constraints.
 */
package oracle.dbtools.raptor.ddl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.metadata.MetaData;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DDL export on the stand-in database: the DDL the Export DDL menu writes for a table, a view and a
 * sequence (DBMS_METADATA through the ddl/oracle query files), and what schema copy lists and runs.
 */
public class DDLGeneratorTest
{
  /**
   * Connection name shared by the registration in createSchemaAndConnection and by every URL
   * object() builds, so both must use the same value.
   */
  private static final String CONN = "ddl-test";

  @BeforeClass
  public static void createSchemaAndConnection() throws Exception
  {
    TestConnections.startHost();
    String url = TestDatabase.get().newUrl();
    // A direct connection is used only to create the schema; it is closed before the same URL is
    // registered for the tests.
    Connection conn = TestDatabase.connect(url, "SCOTT", "tiger");
    Statement st = conn.createStatement();
    // DEPT is created first because EMP's FK_DEPTNO references it.
    st.execute("CREATE TABLE DEPT (DEPTNO NUMBER(2) CONSTRAINT PK_DEPT PRIMARY KEY, DNAME VARCHAR2(14) DEFAULT 'SALES')");
    st.execute("CREATE TABLE EMP (EMPNO NUMBER(4) NOT NULL, ENAME VARCHAR2(10), DEPTNO NUMBER(2),"
               + " CONSTRAINT PK_EMP PRIMARY KEY (EMPNO), CONSTRAINT FK_DEPTNO FOREIGN KEY (DEPTNO) REFERENCES DEPT (DEPTNO))");
    // This is the only index that does not back a constraint; the schema copy test expects exactly
    // this name in the INDEX list.
    st.execute("CREATE INDEX EMP_ENAME ON EMP (ENAME)");
    // Expected back as its own COMMENT ON statement after EMP's table DDL.
    st.execute("COMMENT ON COLUMN EMP.ENAME IS 'Name'");
    st.execute("CREATE VIEW EMP_NAMES AS SELECT ENAME FROM EMP");
    // The START WITH and INCREMENT BY values reappear in the exported sequence DDL.
    st.execute("CREATE SEQUENCE EMP_SEQ START WITH 100 INCREMENT BY 10");
    conn.close();
    TestConnections.register(CONN, url, "SCOTT", "tiger");
  }

  private static DBObject object(String type, String name) throws Exception
  {
    // The inner getURL gives the folder for the type under SCOTT on CONN, and the outer one
    // appends the object name; for example ("TABLE", "EMP") names table EMP of SCOTT.
    return new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, "SCOTT", type), name));
  }

  @Test
  public void exportDdlOfTableViewAndSequence() throws Exception
  {
    // One call for three objects returns their DDL joined into one text; its order is checked
    // further down.
    String ddl = DDLGenerator.getInstance().getDDL(Arrays.asList(object("TABLE", "EMP"), object("VIEW", "EMP_NAMES"),
                                                                 object("SEQUENCE", "EMP_SEQ")));
    // the DDL preferences' defaults: constraints inside the table, BYTE lengths, the schema named
    assertTrue(ddl, ddl.contains("CREATE TABLE \"SCOTT\".\"EMP\" \n   (\t\"EMPNO\" NUMBER(4,0) NOT NULL ENABLE, \n"
                                 + "\t\"ENAME\" VARCHAR2(10 BYTE), \n\t\"DEPTNO\" NUMBER(2,0), \n"
                                 + "\t CONSTRAINT \"PK_EMP\" PRIMARY KEY (\"EMPNO\"), \n\t CONSTRAINT \"FK_DEPTNO\" FOREIGN KEY (\"DEPTNO\")\n"
                                 + "\t  REFERENCES \"SCOTT\".\"DEPT\" (\"DEPTNO\")\n   ) ;"));
    // Constraints are written inline, so no separate ALTER TABLE ADD CONSTRAINT may follow the
    // table.
    assertTrue(ddl, !ddl.contains("ALTER TABLE"));
    assertTrue(ddl, ddl.contains("COMMENT ON COLUMN \"SCOTT\".\"EMP\".\"ENAME\" IS 'Name';"));
    assertTrue(ddl, ddl.contains("CREATE OR REPLACE FORCE VIEW \"SCOTT\".\"EMP_NAMES\" (\"ENAME\") AS \n  SELECT"));
    assertTrue(ddl, ddl.contains("CREATE SEQUENCE  \"SCOTT\".\"EMP_SEQ\"  MINVALUE 1 MAXVALUE 9223372036854775807"
                                 + " INCREMENT BY 10 START WITH 100"));
    // indexOf finds each keyword's first occurrence, so this holds only if the table's DDL comes
    // before the view's and the view's before the sequence's, matching the order of the list.
    assertTrue(ddl, ddl.indexOf("CREATE TABLE") < ddl.indexOf("VIEW") && ddl.indexOf("VIEW") < ddl.indexOf("SEQUENCE"));

    // Changes the shared singleton for every later call until the finally block sets the default
    // back.
    DBConfig.getInstance().setParameter(DBConfig.DDL_SCHEMA, false);
    try
    {
      ddl = DDLGenerator.getInstance().getDDL(object("TABLE", "EMP"));
      // With the schema off, both the table name and the table the foreign key references lose
      // their SCOTT qualifier, and SCOTT must appear nowhere.
      assertTrue(ddl, ddl.contains("CREATE TABLE \"EMP\"") && ddl.contains("REFERENCES \"DEPT\"") && !ddl.contains("SCOTT"));
    }
    finally
    {
      DBConfig.getInstance().setParameter(DBConfig.DDL_SCHEMA, true);
    }
  }

  /** MetaData's DDL follows the DDL preferences for the call that asks for them only. */
  @Test
  public void ddlPreferencesServeOnlyTheCallThatAsksForThem() throws Exception
  {
    DBConfig.getInstance().setParameter(DBConfig.DDL_TERMINATOR, false);
    try
    {
      // The second argument true applies the DDL preferences, so with the terminator off no ";"
      // appears.
      String ddl = MetaData.getDDL(object("SEQUENCE", "EMP_SEQ"), true);
      assertTrue(ddl, ddl.contains("CREATE SEQUENCE") && !ddl.contains(";"));
      // The one-argument overload ignores the preferences, so ";" appears although the preference
      // is still off.
      ddl = MetaData.getDDL(object("SEQUENCE", "EMP_SEQ"));
      assertTrue(ddl, ddl.contains(";"));
    }
    finally
    {
      DBConfig.getInstance().setParameter(DBConfig.DDL_TERMINATOR, true);
    }
  }

  @Test
  public void schemaCopyListsAndRecreatesTables() throws Exception
  {
    DDLGenerator generator = DDLGenerator.getInstance();
    Connection from = Connections.getInstance().getConnection(CONN);
    // Tables come back as DEPT then EMP; names() keeps list order, so the order is checked too.
    assertEquals(Arrays.asList("DEPT", "EMP"), names(generator.getSchemaObjects(from, "SCOTT", "TABLE", "Oracle#TABLE")));
    // the indexes H2 makes for keys are the constraints' own, not indexes of their own
    assertEquals(Arrays.asList("EMP_ENAME"), names(generator.getSchemaObjects(from, "SCOTT", "INDEX", "Oracle#INDEX")));

    // into another user, in schema copy's order: tables (EMP before DEPT), then constraints, then foreign keys
    from.createStatement().execute("CREATE USER COPY_TO IDENTIFIED BY tiger");
    // Same URL as the source connection, logged in as COPY_TO, so statements run here create
    // objects that the all_constraints query finds under owner COPY_TO.
    Connection to = TestDatabase.connect(from.getMetaData().getURL(), "COPY_TO", "tiger");
    try
    {
      Statement st = to.createStatement();
      // EMP can be created before the DEPT it references only because the foreign key is added
      // last, after both tables and DEPT's primary key exist.
      for (String step : new String[] { "TABLE EMP", "TABLE DEPT", "CONSTRAINT EMP", "CONSTRAINT DEPT", "REFCONSTRAINT EMP" })
      {
        // Each step splits into type and name, for example "REFCONSTRAINT EMP" into REFCONSTRAINT
        // and EMP.
        String ddl = generator.getCopyDDL(object(step.split(" ")[0], step.split(" ")[1]));
        // For table steps substring(6) drops "TABLE ", so "TABLE EMP" checks for the header of
        // table EMP; other steps skip the check.
        assertTrue(ddl, !step.startsWith("TABLE") || ddl.contains("--  DDL for Table " + step.substring(6)));
        // Splitting on ";\n" yields one statement per execute call; blank pieces, such as the text
        // after the last terminator, are skipped.
        for (String sql : ddl.split(";\n"))
          if (sql.trim().length() > 0)
            st.execute(sql);
      }
      // Ordering by table and type makes the list deterministic: both primary keys plus EMP's
      // foreign key.
      ResultSet rs = st.executeQuery("select table_name, constraint_type from all_constraints where owner = 'COPY_TO' order by 1, 2");
      List<String> constraints = new ArrayList<String>();
      while (rs.next())
        constraints.add(rs.getString(1) + ":" + rs.getString(2));
      assertEquals(Arrays.asList("DEPT:P", "EMP:P", "EMP:R"), constraints);
    }
    finally
    {
      to.close();
    }
  }

  /**
   * Keeps the order of the objects, so equality with an expected list also checks order.
   */
  private static List<String> names(List<DBObject> objects)
  {
    List<String> names = new ArrayList<String>();
    for (DBObject o : objects)
      names.add(o.getObjectName());
    return names;
  }
}
