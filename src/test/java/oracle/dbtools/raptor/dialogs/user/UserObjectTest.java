package oracle.dbtools.raptor.dialogs.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/** The SQL the user dialog runs: CREATE for a new user, ALTER (from the dictionary) for an existing one. */
public class UserObjectTest
{
  @Test
  public void newUserIsCreatedWithItsSettingsAndQuota() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "system", "manager");
    try
    {
      UserObject user = new UserObject(conn, null);
      user.setUserName("NEWBIE");
      user.setPassword("secret");
      user.setDefTableSpace("USERS");
      user.setLocked(true);
      user.getQuotas().put("USERS", new QuotaObject("USERS", "NO", null, null, "PERMANENT"));
      user.updateQuota("USERS", false, "10", "M");

      String sql = user.getSql();
      assertTrue(sql, sql.contains("CREATE USER NEWBIE IDENTIFIED BY secret \nDEFAULT TABLESPACE USERS\nACCOUNT LOCK ;"));
      assertTrue(sql, sql.contains("ALTER USER NEWBIE QUOTA 10M ON USERS;"));
    }
    finally
    {
      conn.close();
    }
  }

  @Test
  public void existingUserIsAlteredAndRoleChangesBecomeGrants() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "system", "manager");
    try
    {
      conn.createStatement().execute("CREATE USER SCOTT PASSWORD 'tiger'");
      UserObject user = new UserObject(conn, "SCOTT");
      assertTrue(user.isAlter());
      user.getRoles().put("CONNECT", new RoleObject("CONNECT", "YES", "NO", "NO"));
      user.getRoles().put("DBA", new RoleObject("DBA", "NO", "NO", "NO"));
      user.updateRole("CONNECT", false, false, false);
      user.updateRole("DBA", true, true, true);

      String sql = user.getSql();
      assertTrue(sql, sql.contains("ALTER USER SCOTT \nACCOUNT UNLOCK ;"));
      assertFalse(sql, sql.contains("IDENTIFIED BY"));
      assertTrue(sql, sql.contains("REVOKE \"CONNECT\" FROM SCOTT;"));
      assertTrue(sql, sql.contains("GRANT \"DBA\" TO SCOTT WITH ADMIN OPTION;"));
      assertTrue(sql, sql.contains("ALTER USER SCOTT DEFAULT ROLE \"DBA\";"));
    }
    finally
    {
      conn.close();
    }
  }
}
