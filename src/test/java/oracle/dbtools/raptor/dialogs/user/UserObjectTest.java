package oracle.dbtools.raptor.dialogs.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/**
 * The SQL the user dialog runs: CREATE for a new user, ALTER for an existing one; the roles,
 * system privileges and tablespaces it offers, and what the user already holds, come from the
 * dictionary (outer joins of its views).
 */
public class UserObjectTest
{
  @Test
  public void newUserIsCreatedWithWhatWasChosen() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "system", "manager");
    try
    {
      UserObject user = new UserObject(conn, null);
      assertFalse(user.isAlter());
      assertFalse(user.getRoles().get("CONNECT").isGranted());
      assertFalse(user.getPrivs().get("CREATE TABLE").isGranted());
      assertTrue(user.getQuotas().containsKey("SYSTEM"));

      user.setUserName("NEWBIE");
      user.setPassword("secret");
      user.setDefTableSpace("SYSTEM");
      user.setLocked(true);
      user.updateRole("CONNECT", true, false, true);
      user.updatePriv("CREATE TABLE", true, false);
      user.updateQuota("SYSTEM", false, "10", "M");

      String sql = user.getSql();
      assertTrue(sql, sql.contains("CREATE USER NEWBIE IDENTIFIED BY secret \nDEFAULT TABLESPACE SYSTEM\nACCOUNT LOCK ;"));
      assertTrue(sql, sql.contains("GRANT \"CONNECT\" TO NEWBIE ;"));
      assertTrue(sql, sql.contains("ALTER USER NEWBIE DEFAULT ROLE \"CONNECT\";"));
      assertTrue(sql, sql.contains("GRANT CREATE TABLE TO NEWBIE ;"));
      assertTrue(sql, sql.contains("ALTER USER NEWBIE QUOTA 10M ON SYSTEM;"));
    }
    finally
    {
      conn.close();
    }
  }

  @Test
  public void existingUserIsAlteredAndOnlyChangesBecomeGrantsOrRevokes() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "system", "manager");
    try
    {
      Statement st = conn.createStatement();
      st.execute("CREATE USER SCOTT IDENTIFIED BY tiger");
      st.execute("GRANT \"CONNECT\" TO SCOTT");
      UserObject user = new UserObject(conn, "SCOTT");
      assertTrue(user.isAlter());
      assertTrue(user.getRoles().get("CONNECT").isGranted());
      assertFalse(user.getRoles().get("DBA").isGranted());
      assertTrue(user.getPrivs().get("CREATE SESSION").isGranted());

      user.updateRole("CONNECT", false, false, false);
      user.updateRole("DBA", true, true, true);

      String sql = user.getSql();
      assertTrue(sql, sql.contains("ALTER USER SCOTT \nDEFAULT TABLESPACE SYSTEM\nACCOUNT UNLOCK ;"));
      assertFalse(sql, sql.contains("IDENTIFIED BY"));
      assertTrue(sql, sql.contains("REVOKE \"CONNECT\" FROM SCOTT;"));
      assertTrue(sql, sql.contains("GRANT \"DBA\" TO SCOTT WITH ADMIN OPTION;"));
      assertTrue(sql, sql.contains("ALTER USER SCOTT DEFAULT ROLE \"DBA\";"));
      assertFalse(sql, sql.contains("CREATE SESSION"));
    }
    finally
    {
      conn.close();
    }
  }
}
