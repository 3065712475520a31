package oracle.dbtools.util.ObjectPriv;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.config.ClientSetting;
import oracle.jdbc.standin.TestDatabase;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;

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
    System.setProperty("ide.system.dir", Files.createTempDirectory("ide").toString());
    // as RaptorDBAddin.initialize does
    ClientSetting.findOrCreate("oracle.sqldeveloper").putData(DBConfig.KEY, new DBConfig());
    ConnectionManager.getInstance().setConnectionTypesProperties("/oracle/dbtools/raptor/conntypes/RaptorConnectionTypes.properties");

    url = TestDatabase.get().newUrl();
    Connection admin = TestDatabase.connect(url, "SYSTEM", "manager");
    Statement st = admin.createStatement();
    st.execute("CREATE USER SCOTT PASSWORD 'tiger'");
    st.execute("CREATE USER HR PASSWORD 'hr'");
    st.execute("CREATE SCHEMA SCOTT AUTHORIZATION SCOTT");
    st.execute("CREATE TABLE SCOTT.EMP (EMPNO NUMBER(4))");
    admin.close();
    connection("scott-conn", "SCOTT", "tiger");
    connection("hr-conn", "HR", "hr");
  }

  private static void connection(String name, String user, String password) throws Exception
  {
    ConnectionDescriptor cd = new ConnectionDescriptor();
    cd.put("ConnectionType", "JDBC");
    cd.put("JdbcDriver", "oracle.jdbc.driver.OracleDriver");
    cd.put("ORACLE_JDBC_TYPE", "thin");
    cd.put("user", user);
    cd.put("password", password);
    cd.put("URL", url);
    ConnectionManager.getInstance().putConnectionDescriptor(name, cd);
  }

  private static DBObject emp(String connName) throws Exception
  {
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
    assertFalse(PermissionRegistry.canAlter(emp("hr-conn")));

    Connection admin = TestDatabase.connect(url, "SYSTEM", "manager");
    // a database admin holds every system privilege, ALTER ANY TABLE among them (USER_SYS_PRIVS)
    admin.createStatement().execute("ALTER USER HR ADMIN TRUE");
    admin.close();
    assertTrue(PermissionRegistry.canAlter(emp("hr-conn")));
  }
}
