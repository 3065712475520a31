/*
 * Drives the grant and revoke privilege panels the way their OK button does, against a fresh
 * database, and checks what the grantee holds afterwards. Each test creates a grantee and an
 * object as SCOTT and registers the connection under a name that the object's URL carries. It then
 * fills a panel's fields, fires the "ok" action and reads the result back. The table case reads
 * through the Grants view's own query in privileges. The procedure case reads through fresh revoke
 * panels.
 */
package oracle.dbtools.raptor.dialogs.grants;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.dbtools.raptor.editors.generic.Grants;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/** Grant and revoke object privileges as their dialogs do on OK; the table's Grants view shows the change. */
public class GrantRevokeTest
{
  @Test
  public void grantToAUserThenRevokeWhatItHolds() throws Exception
  {
    TestConnections.startHost();
    String url = TestDatabase.get().newUrl();
    Connection scott = TestDatabase.connect(url, "SCOTT", "tiger");
    Statement st = scott.createStatement();
    st.execute("CREATE USER HR PASSWORD 'hr'");
    st.execute("CREATE SCHEMA HR AUTHORIZATION HR"); // ALL_USERS lists the users with a schema
    st.execute("CREATE TABLE EMP (EMPNO NUMBER(4))");
    // Binds the name "grants", used in the object URL below, to this database and user.
    TestConnections.register("grants", url, "SCOTT", "tiger");
    // The inner getURL names the connection, schema and object type; the outer one adds the object
    // name EMP.
    DBObject emp = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", "grants", null, "SCOTT", "TABLE"), "EMP"));

    GrantPrivilegesPanel grant = new GrantPrivilegesPanel(emp);
    grant.cbxUsers.setSelectedItem("HR");
    grant.lstPrivFrom.setSelectedValue("SELECT", false);
    // Does what the shuttle's move does: remove returns the selected entry, so SELECT leaves
    // mdlPrivFrom and lands in mdlPrivTo.
    grant.mdlPrivTo.addElement(grant.mdlPrivFrom.remove(grant.lstPrivFrom.getSelectedIndex()));
    grant.actionPerformed(new ActionEvent(grant, ActionEvent.ACTION_PERFORMED, "ok"));
    // The expected text is grantee:privilege for each row that is not SCOTT's own.
    assertEquals("HR:SELECT", privileges(st));

    RevokePrivilegesPanel revoke = new RevokePrivilegesPanel(emp);
    revoke.cbxUsers.setSelectedItem("HR");
    // HR holds exactly one privilege on EMP, the SELECT just granted.
    assertEquals(1, revoke.mdlPrivFrom.size());
    // Ticking All revokes every privilege HR holds, without moving any entry.
    revoke.chkAll.setSelected(true);
    revoke.actionPerformed(new ActionEvent(revoke, ActionEvent.ACTION_PERFORMED, "ok"));
    // An empty string means no grantee other than SCOTT is left.
    assertEquals("", privileges(st));
    scott.close();
  }

  @Test
  public void grantExecuteOnAProcedureThenRevokeIt() throws Exception
  {
    TestConnections.startHost();
    String url = TestDatabase.get().newUrl();
    Connection scott = TestDatabase.connect(url, "SCOTT", "tiger");
    scott.createStatement().execute("CREATE USER HR IDENTIFIED BY hr");
    scott.createStatement().execute("CREATE PROCEDURE DEPT_NAME IS BEGIN NULL; END;");
    TestConnections.register("grants-plsql", url, "SCOTT", "tiger");
    DBObject proc = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", "grants-plsql", null, "SCOTT", "PROCEDURE"), "DEPT_NAME"));

    GrantPrivilegesPanel grant = new GrantPrivilegesPanel(proc);
    grant.cbxUsers.setSelectedItem("HR");
    // remove(0) takes the first offered privilege, whatever it is; the revoke panel below shows
    // that it was EXECUTE.
    grant.mdlPrivTo.addElement(grant.mdlPrivFrom.remove(0));
    grant.actionPerformed(new ActionEvent(grant, ActionEvent.ACTION_PERFORMED, "ok"));

    // the procedure's grants, as the revoke dialog lists them from ALL_TAB_PRIVS
    RevokePrivilegesPanel revoke = new RevokePrivilegesPanel(proc);
    revoke.cbxUsers.setSelectedItem("HR");
    assertEquals("[EXECUTE]", revoke.mdlPrivFrom.toString());
    revoke.chkAll.setSelected(true);
    revoke.actionPerformed(new ActionEvent(revoke, ActionEvent.ACTION_PERFORMED, "ok"));
    // A new revoke panel with no users in its list shows that nobody holds anything on the
    // procedure any more.
    assertEquals(0, new RevokePrivilegesPanel(proc).cbxUsers.getItemCount());
    scott.close();
  }

  /** What the table's Grants view lists (its own query), less the owner's own rights. */
  private static String privileges(Statement st) throws Exception
  {
    PreparedStatement ps = st.getConnection().prepareStatement(Grants.GRANTS);
    // The query takes owner and name twice: i = 1 binds parameters 1 and 2, i = 3 binds 3 and 4,
    // and i = 5 ends the loop.
    for (int i = 1; i <= 4; i += 2)
    {
      ps.setString(i, "SCOTT");
      ps.setString(i + 1, "EMP");
    }
    ResultSet rs = ps.executeQuery();
    StringBuilder sb = new StringBuilder();
    // Column 2 is the grantee and column 1 the privilege; a comma is written only before the
    // second and later entries.
    while (rs.next())
      if (!"SCOTT".equals(rs.getString(2)))
        sb.append(sb.length() > 0 ? "," : "").append(rs.getString(2)).append(':').append(rs.getString(1));
    ps.close();
    return sb.toString();
  }
}
