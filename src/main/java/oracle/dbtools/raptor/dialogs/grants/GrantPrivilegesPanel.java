package oracle.dbtools.raptor.dialogs.grants;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.ide.util.ResourceUtils;

/**
 * The grant side beside RevokePrivilegesPanel: the object privileges its type
 * offers go from "Available" to "Selected" (or "All"), for one user or role,
 * optionally with grant option; OK runs the GRANT.
 */
public class GrantPrivilegesPanel extends PrivilegesInfoPanel implements ActionListener
{
  // the object privileges Oracle offers per object type
  private static final HashMap<String, String[]> PRIVILEGES = new HashMap<String, String[]>();
  static
  {
    PRIVILEGES.put("TABLE", new String[] { "ALTER", "DELETE", "INDEX", "INSERT", "REFERENCES", "SELECT", "UPDATE",
                                           "ON COMMIT REFRESH", "QUERY REWRITE", "DEBUG", "FLASHBACK" });
    PRIVILEGES.put("VIEW", new String[] { "DELETE", "INSERT", "SELECT", "UPDATE", "REFERENCES", "MERGE VIEW",
                                          "ON COMMIT REFRESH", "QUERY REWRITE", "DEBUG", "FLASHBACK" });
    PRIVILEGES.put("MATERIALIZED VIEW", new String[] { "SELECT", "QUERY REWRITE", "ON COMMIT REFRESH", "FLASHBACK" });
    PRIVILEGES.put("SEQUENCE", new String[] { "ALTER", "SELECT" });
    PRIVILEGES.put("PROCEDURE", new String[] { "EXECUTE", "DEBUG" });
    PRIVILEGES.put("FUNCTION", new String[] { "EXECUTE", "DEBUG" });
    PRIVILEGES.put("PACKAGE", new String[] { "EXECUTE", "DEBUG" });
    PRIVILEGES.put("TYPE", new String[] { "EXECUTE", "UNDER", "DEBUG" });
    PRIVILEGES.put("DIRECTORY", new String[] { "READ", "WRITE", "EXECUTE" });
  }

  private final JCheckBox chkGrantOption = new JCheckBox();

  protected GrantPrivilegesPanel(DBObject obj)
  {
    super(obj);

    init();
  }

  protected void init()
  {
    ResourceUtils.resButton(chkGrantOption, CreateDialogArb.getString(CreateDialogArb.PRIVILEGE_INFO_LABEL_ADMIN));
    add(chkGrantOption, BorderLayout.CENTER);

    DefaultComboBoxModel users = (DefaultComboBoxModel)cbxUsers.getModel();
    users.removeAllElements();
    for (String grantee : getGrantees())
    {
      users.addElement(grantee);
    }
    cbxUsers.setSelectedIndex(-1);

    mdlPrivFrom.removeAllElements();
    mdlPrivTo.removeAllElements();
    for (String priv : getPrivileges(getDBObject().getObjectType()))
    {
      mdlPrivFrom.addElement(priv);
    }
  }

  /**
   * The privileges offered for an object type (types with a space or an
   * underscore alike); types not listed offer SELECT.
   */
  static String[] getPrivileges(String objectType)
  {
    String[] privs = objectType == null ? null : PRIVILEGES.get(objectType.toUpperCase().replace('_', ' '));
    return privs != null ? privs : new String[] { "SELECT" };
  }

  /**
   * PUBLIC, then the users other than the owner, then the roles (when the
   * connected user may read DBA_ROLES).
   */
  private List<String> getGrantees()
  {
    List<String> grantees = new ArrayList<String>();
    grantees.add("PUBLIC");
    HashMap<String, Object> binds = new HashMap<String, Object>();
    binds.put("OWNER", getDBObject().getSchemaName());
    ResultSet rs = new DBUtil().executeQuery(getDBObject().getConnectionName(),
                                             "select username from sys.all_users where username <> :OWNER order by username",
                                             binds);
    try
    {
      while (rs != null && rs.next())
      {
        grantees.add(rs.getString(1));
      }
    }
    catch (Exception ex)
    {
      ExceptionHandler.handleException(ex);
    }
    finally
    {
      try{rs.getStatement().close();}catch(Exception ex){}
    }

    // roles are only listed for those who may see them
    Statement stmt = null;
    try
    {
      stmt = getDBObject().getConnection().createStatement();
      ResultSet roles = stmt.executeQuery("select role from sys.dba_roles order by role");
      while (roles.next())
      {
        grantees.add(roles.getString(1));
      }
    }
    catch (Exception ex)
    {
      Log.log("No roles listed: " + ex.getMessage());
    }
    finally
    {
      try{stmt.close();}catch(Exception ex){}
    }
    return grantees;
  }

  /**
   * The GRANT statement for the chosen privileges and grantee, or null when
   * no grantee or no privilege is chosen.
   */
  protected String getGrantSql()
  {
    String grantee = (String)cbxUsers.getSelectedItem();
    List privs = getSelectedPrivileges();
    if (grantee == null || (!chkAll.isSelected() && privs.isEmpty()))
    {
      return null;
    }

    StringBuilder sb = new StringBuilder("grant ");
    if (chkAll.isSelected())
    {
      sb.append("ALL");
    }
    else
    {
      for (int i = 0; i < privs.size(); i++)
      {
        sb.append(i == 0 ? "" : ",").append(privs.get(i));
      }
    }

    sb.append(" on ");
    if ("DIRECTORY".equalsIgnoreCase(getDBObject().getObjectType()))
    {
      sb.append("directory \"" + getDBObject().getObjectName() + "\"");
    }
    else
    {
      sb.append("\"" + getDBObject().getSchemaName() + "\".\"" + getDBObject().getObjectName() + "\"");
    }

    sb.append(" to ");
    sb.append("PUBLIC".equals(grantee) ? grantee : "\"" + grantee + "\"");

    if (chkGrantOption.isSelected())
    {
      sb.append(" with grant option");
    }
    return sb.toString();
  }

  protected void performGrant(String sql)
  {
    Log.log("GRANT:" + sql);
    new DBUtil().execute(getDBObject().getConnectionName(), sql, (ArrayList)null);
  }

  public void actionPerformed(ActionEvent e)
  {
    String sql = getGrantSql();
    if (sql == null)
    {
      // nothing to grant yet: the dialog stays open
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    performGrant(sql);

    close(e);
  }
}
