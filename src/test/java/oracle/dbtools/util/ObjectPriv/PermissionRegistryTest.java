package oracle.dbtools.util.ObjectPriv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Whether the navigator offers to alter an object: its owner may; another schema's user needs
 * the privilege (here ALTER ANY TABLE, read from the dictionary).
 */
public class PermissionRegistryTest
{
  private static String url;

  @BeforeClass
  public static void createUsersAndConnections() throws Exception
  {
    TestConnections.startHost();

    url = TestDatabase.get().newUrl();
    Connection admin = TestDatabase.connect(url, "SYSTEM", "manager");
    Statement st = admin.createStatement();
    st.execute("CREATE USER SCOTT PASSWORD 'tiger'");
    st.execute("CREATE USER HR PASSWORD 'hr'");
    // SCOTT owns a schema of his own name, so SCOTT.EMP is his object. HR gets no schema and, at
    // first, no privilege.
    st.execute("CREATE SCHEMA SCOTT AUTHORIZATION SCOTT");
    st.execute("CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4))");
    admin.close();
    TestConnections.register("scott-conn", url, "SCOTT", "tiger");
    TestConnections.register("hr-conn", url, "HR", "hr");
  }

  private static DBObject emp(String connName) throws Exception
  {
    // The inner getURL gives SCOTT's TABLE folder under the named connection, and the outer one
    // adds EMP. So the same table is reached as the user of that connection.
    return new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", connName, null, "SCOTT", "TABLE"), "EMP"));
  }

  @Test
  public void ownerMayAlter() throws Exception
  {
    assertTrue(PermissionRegistry.canAlter(emp("scott-conn")));
  }

  @Test
  public void otherSchemaNeedsThePrivilege() throws Exception
  {
    // This must run before the grant below. The users live for the whole class, so HR stays an
    // admin after this test.
    assertFalse(PermissionRegistry.canAlter(emp("hr-conn")));

    Connection admin = TestDatabase.connect(url, "SYSTEM", "manager");
    // a database admin holds every system privilege, ALTER ANY TABLE among them (USER_SYS_PRIVS)
    admin.createStatement().execute("ALTER USER HR ADMIN TRUE");
    admin.close();
    assertTrue(PermissionRegistry.canAlter(emp("hr-conn")));
  }
}
