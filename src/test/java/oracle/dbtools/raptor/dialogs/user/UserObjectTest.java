/*
 * Checks the SQL that UserObject builds for the user dialog and what it reads back from the
 * dictionary. A null user name gives a new user and CREATE statements. An existing name gives
 * ALTER statements, plus GRANT or REVOKE lines only for the roles and privileges whose state was
 * changed. The second test runs that SQL and reads the user back to check the lock, roles and
 * admin flags.
 */
package oracle.dbtools.raptor.dialogs.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/**
 * The SQL the user dialog runs: CREATE for a new user, ALTER for an existing one; the roles,
 * system privileges and tablespaces it offers, and what the user already holds, come from the
 * dictionary (outer joins of its views), which shows the changes once the SQL has run.
 */
public class UserObjectTest
{
  @Test
  public void newUserIsCreatedWithWhatWasChosen() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "system", "manager");
    try
    {
      // A null name means a new user, so isAlter is false and nothing is granted yet.
      UserObject user = new UserObject(conn, null);
      assertFalse(user.isAlter());
      assertFalse(user.getRoles().get("CONNECT").isGranted());
      assertFalse(user.getPrivs().get("CREATE TABLE").isGranted());
      // Quotas are keyed by tablespace name, and SYSTEM is among them.
      assertTrue(user.getQuotas().containsKey("SYSTEM"));

      user.setUserName("NEWBIE");
      user.setPassword("secret");
      user.setDefTableSpace("SYSTEM");
      user.setLocked(true);
      // The three flags are granted, admin and default: the expected SQL grants CONNECT without
      // ADMIN OPTION and makes it a default role.
      user.updateRole("CONNECT", true, false, true);
      // The expected GRANT for CREATE TABLE has no option after it.
      user.updatePriv("CREATE TABLE", true, false);
      // The size and unit are joined in the SQL, so "10" and "M" give QUOTA 10M.
      user.updateQuota("SYSTEM", false, "10", "M");

      String sql = user.getSql();
      // The exact spaces and newlines are part of the expected text.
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
    String url = TestDatabase.get().newUrl();
    Connection conn = TestDatabase.connect(url, "system", "manager");
    try
    {
      Statement st = conn.createStatement();
      st.execute("CREATE USER SCOTT IDENTIFIED BY tiger");
      st.execute("GRANT \"CONNECT\" TO SCOTT");
      st.execute("GRANT CREATE SESSION TO SCOTT");
      // An existing name loads the user's current grants, and isAlter is true.
      UserObject user = new UserObject(conn, "SCOTT");
      assertTrue(user.isAlter());
      assertTrue(user.getRoles().get("CONNECT").isGranted());
      assertFalse(user.getRoles().get("DBA").isGranted());
      assertTrue(user.getPrivs().get("CREATE SESSION").isGranted());

      user.setLocked(true);
      // All flags off revokes CONNECT, and DBA is granted with admin and default.
      user.updateRole("CONNECT", false, false, false);
      user.updateRole("DBA", true, true, true);

      String sql = user.getSql();
      assertTrue(sql, sql.contains("ALTER USER SCOTT \nDEFAULT TABLESPACE SYSTEM\nACCOUNT LOCK ;"));
      // No password was set, so the ALTER carries no IDENTIFIED BY.
      assertFalse(sql, sql.contains("IDENTIFIED BY"));
      assertTrue(sql, sql.contains("REVOKE \"CONNECT\" FROM SCOTT;"));
      assertTrue(sql, sql.contains("GRANT \"DBA\" TO SCOTT WITH ADMIN OPTION;"));
      assertTrue(sql, sql.contains("ALTER USER SCOTT DEFAULT ROLE \"DBA\";"));
      // CREATE SESSION was not changed, so it is neither granted nor revoked.
      assertFalse(sql, sql.contains("CREATE SESSION"));

      // run, the dialog shows the user as it now is, and the locked account cannot connect
      for (String statement : sql.replaceAll("(?m)^--.*$", "").split(";\n"))
        if (statement.trim().length() > 0)
          st.execute(statement);
      // The loop above removed every line starting with --, split the rest at each semicolon
      // followed by a newline and ran the pieces that are not blank. A fresh UserObject now reads
      // the user back.
      user = new UserObject(conn, "SCOTT");
      assertTrue(user.isLocked());
      assertFalse(user.getRoles().get("CONNECT").isGranted());
      assertTrue(user.getRoles().get("DBA").isAdmin());
      assertTrue(user.getRoles().get("DBA").isDef());
      try
      {
        // Connecting as the locked user must throw, otherwise fail runs.
        TestDatabase.connect(url, "SCOTT", "tiger");
        fail("a locked account connected");
      }
      catch (SQLException e)
      {
        assertTrue(e.getMessage(), e.getMessage().startsWith("ORA-28000"));
      }
    }
    finally
    {
      conn.close();
    }
  }
}
