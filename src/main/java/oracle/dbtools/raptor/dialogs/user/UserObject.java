/*
 * Loads one database user's account status, tablespaces, system privileges, roles and tablespace
 * quotas with four dictionary queries. It keeps these as state the caller can edit and then writes
 * that state out as a DDL script. The constructor first runs loadUser, which chooses create or
 * alter mode. It then fills three maps, keyed by privilege, role and tablespace name, with one
 * entry for every privilege, role and tablespace the database lists, whether or not it is granted.
 * Callers change values through the setters, the update methods or the returned maps. getSql then
 * reads everything back into ALTER or CREATE USER, GRANT, REVOKE, DEFAULT ROLE and QUOTA
 * statements.
 */
package oracle.dbtools.raptor.dialogs.user;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Iterator;

///////////////////////////////////////////////////////////////////////////////
public class UserObject
{
///////////////////////////////////////////////////////////////////////////////

  private String userName = null; // user name
  /**
   * Decides which branch getSql takes. loadUser sets it from whether a user name was passed in,
   * and no other method changes it, so calling setUserName on a create-mode object still produces
   * CREATE USER.
   */
  private boolean alter;          // whether to generate alter script
  private String password;        // user password
  private boolean expired=false;  // whether password is expired
  private boolean locked=false;   // whether account is locked
  private String defTableSpace;   // default tablespace
  private String tempTableSpace;  // temporary tablespace
  private HashMap<String,RoleObject> roles =        // user roles
                   new HashMap<String,RoleObject>();
  private HashMap<String,PrivilegeObject> privs =   // user privs
                   new HashMap<String,PrivilegeObject>();
  private HashMap<String,QuotaObject> quotas =      // user quotas
                   new HashMap<String,QuotaObject>();
  /**
   * Working value rebuilt by each getSql call: a comma-separated list of double-quoted role names
   * marked default, or null when no role is marked default.
   */
  private String defRoles;        // default roles to be generated

  /**
   * Used only by the load methods; the object never closes it, so the caller keeps ownership of
   * the connection.
   */
  private Connection conn;        // database connection

///////////////////////////////////////////////////////////////////////////////
// QUERIES LOADING INFORMATION FROM DATABASE
///////////////////////////////////////////////////////////////////////////////

  private String get_privs =
      "select m.name, " +
      "decode(nvl(s.admin_option,'NULL'),'NO','YES','NULL','NO','YES') granted," +
      "nvl(admin_option,'NO') admin " +
      "from system_privilege_map m, " +
      "(select * from dba_sys_privs " +
      "where (grantee = ? or ? = null)) s " +
      "where s.privilege(+) = m.name " +
      "order by 1 ";

  /**
   * Returns one row per role in dba_roles, outer-joined to this grantee's grants. granted is YES
   * only when a grant row matched the role, and admin and def fall back to NO, so roles the user
   * does not hold still appear and can be granted later.
   */
  private String get_roles =
      "select r.role,decode(s.name,r.role,'YES','NO') granted ," +
      "nvl(s.admin,'NO') admin,nvl(s.def,'NO') def " +
      "from dba_roles r, " +
      "(select granted_role name,admin_option admin ,default_role def " +
      "from dba_role_privs where grantee = ?) s " +
      "where s.name(+) = r.role " +
      "order by 1";

  /**
   * Returns one row per tablespace, outer-joined to the user's quota. max_bytes -1 gives unlimited
   * YES. max_blocks 1 gives the quota in K as max_bytes/1024, max_blocks 1024 gives it in M, and
   * any other value leaves quota null. Example: max_blocks 1024 and max_bytes 10485760 give quota
   * 10 and unit M.
   */
  private String get_quotas =
      "select t.tablespace_name,nvl(q.unlimited,'NO') unlimited,q.quota," +
      "q.unit,t.contents " +
      "from dba_tablespaces t, " +
      "(select  tablespace_name,  " +
      "decode(max_bytes,-1,'YES','NO') unlimited,  " +
      "decode(max_blocks,-1,null,1,max_bytes/1024,1024,max_bytes/1024/1024) quota , " +
      "decode(max_blocks,1024,'M',-1,null,'K') unit " +
      "from dba_ts_quotas " +
      "where (username = :1 or :1 = null)) q " +
      "where q.tablespace_name(+) = t.tablespace_name " +
      "order by 1";

  /**
   * Matches the user name exactly and returns the account status string and both tablespace names.
   */
  private String get_user =
      "select account_status, default_tablespace def,temporary_tablespace temp " +
      "from dba_users " +
      "where username = ?";

///////////////////////////////////////////////////////////////////////////////
// REQUEST CONSTRUCTOR - loads up information
///////////////////////////////////////////////////////////////////////////////
  public UserObject(Connection conn,String userName)
  {
    this.userName = userName;
    this.conn = conn;
    // loadUser runs first and is the only load that throws, so a failure there stops construction
    // before any map is filled. The three later loads ignore their own failures and keep whatever
    // rows they read before the error.
    loadUser();
    loadPrivs();
    loadQuotas();
    loadRoles();
  }

///////////////////////////////////////////////////////////////////////////////
  private void loadUser()
  ///////////////////////////////////////////////////////////////////////////////
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    // A null name means a new user: the object goes into create mode and nothing is queried. A
    // non-null name selects alter mode even if the query finds no row, in which case the flags and
    // tablespaces keep their defaults.
    if (userName != null) {
      alter = true;
      try
      {
        stmt = conn.prepareCall(get_user);
        stmt.setString(1, userName);
        rs = stmt.executeQuery();
        if (rs.next())
        {
          String status = rs.getString(1);
          // Status is matched by substring, so a combined status such as EXPIRED & LOCKED sets
          // both flags and OPEN sets neither.
          if (status.indexOf("LOCKED") != -1) {
            locked = true;
          }
          if (status.indexOf("EXPIRED") != -1) {
            expired = true;
          }
          defTableSpace = rs.getString(2);
          tempTableSpace = rs.getString(3);
        }
      }
      catch (Exception e)
      {
        // Rethrown as an unchecked exception, which is why the constructor declares no
        // SQLException; the finally block still runs.
        throw new RuntimeException(e);
      }
      finally
      {
        // Each close has its own empty catch. A null rs or stmt, left when prepare or execute
        // failed, or an error while closing, therefore never stops the other close or replaces the
        // exception already in flight.
        try
        {
          rs.close();
        } catch (Exception e)
        {
        }
        ;
        try
        {
          stmt.close();
        } catch (Exception e)
        {
        }
        ;

      }
    } else {
      alter = false;
    }
  }

///////////////////////////////////////////////////////////////////////////////
  public void loadPrivs()
  ///////////////////////////////////////////////////////////////////////////////
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      // Lists every system privilege from system_privilege_map, outer-joined to this user's
      // dba_sys_privs rows. A matched row gives granted YES, no row gives NO, and admin falls back
      // to NO.
      stmt = conn.prepareCall(get_privs);
      // With a null userName, comparing against the null bind matches no grant rows, so every
      // privilege loads as not granted, which is the starting point for create mode.
      stmt.setString(1, userName);
      stmt.setString(2, userName);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String name = rs.getString(1);
        String grant = rs.getString(2);
        String admin = rs.getString(3);
        PrivilegeObject priv = new PrivilegeObject(name, grant, admin);
        // Keyed by privilege name; updatePriv, updatePrivs and getSql all look privileges up by
        // this key.
        privs.put(name, priv);
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        rs.close();
      } catch (Exception e)
      {
      }
      ;
      try
      {
        stmt.close();
      } catch (Exception e)
      {
      }
      ;

    }
  }

///////////////////////////////////////////////////////////////////////////////
  public void loadQuotas()
  ///////////////////////////////////////////////////////////////////////////////
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      stmt = conn.prepareCall(get_quotas);
      stmt.setString(1, userName);
      stmt.setString(2, userName);
      rs = stmt.executeQuery();;
      // Adds one QuotaObject per tablespace, keyed by tablespace name. Where the user has no quota
      // row, unlimited is NO and quota and unit are null, and getSql writes nothing for that
      // tablespace.
      while (rs.next())
      {
        String name = rs.getString(1);
        String unlimited = rs.getString(2);
        String quota = rs.getString(3);
        String unit = rs.getString(4);
        String contents = rs.getString(5);
        QuotaObject qt = new QuotaObject(name, unlimited, quota, unit, contents);
        quotas.put(name, qt);
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        rs.close();
      } catch (Exception e)
      {
      }
      ;
      try
      {
        stmt.close();
      } catch (Exception e)
      {
      }
      ;

    }
  }

///////////////////////////////////////////////////////////////////////////////
  public void loadRoles()
  ///////////////////////////////////////////////////////////////////////////////
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      stmt = conn.prepareCall(get_roles);
      // This query has only one placeholder; a null name matches no dba_role_privs rows, so every
      // role loads as not granted, not admin and not default.
      stmt.setString(1, userName);
      rs = stmt.executeQuery();;
      while (rs.next())
      {
        String name = rs.getString(1);
        String grant = rs.getString(2);
        String admin = rs.getString(3);
        String def = rs.getString(4);
        RoleObject role = new RoleObject(name, grant, admin, def);
        // Keyed by role name; both updateRole overloads and getSql look roles up by this key.
        roles.put(name, role);
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      try
      {
        rs.close();
      } catch (Exception e)
      {
      }
      ;
      try
      {
        stmt.close();
      } catch (Exception e)
      {
      }
      ;

    }
  }

///////////////////////////////////////////////////////////////////////////////
// GET SQL
///////////////////////////////////////////////////////////////////////////////
  public String getSql()
  ///////////////////////////////////////////////////////////////////////////////
  {
    // Reset here so default roles collected by an earlier call are not added again.
    defRoles = null;

    StringBuffer buff = new StringBuffer();

    buff.append("-- USER SQL\n");
    // Alter mode writes a password only if the caller set one, so leaving it null keeps the
    // current password. It always writes ACCOUNT LOCK or ACCOUNT UNLOCK, so the lock flag is
    // applied either way.
    if (alter) {
      buff.append("ALTER USER ");
      buff.append(userName);
      buff.append(" ");
      if (password != null) {
        buff.append(" IDENTIFIED BY ");
        buff.append(password);
        buff.append(" ");
      }
      if (defTableSpace != null)
      {
        buff.append("\nDEFAULT TABLESPACE ");
        buff.append(defTableSpace);
      }
      if (tempTableSpace != null)
      {
        buff.append("\nTEMPORARY TABLESPACE ");
        buff.append(tempTableSpace);
      }
      if (expired) {
        buff.append("\nPASSWORD EXPIRE ");
      }
      if (locked) {
        buff.append("\nACCOUNT LOCK ");
      } else {
        buff.append("\nACCOUNT UNLOCK ");
      }
      buff.append(";\n");
    } else if (userName != null) {
      buff.append("CREATE USER ");
      buff.append(userName);
      buff.append(" IDENTIFIED BY ");
      buff.append(password);
      buff.append(" ");
      if (defTableSpace != null)
      {
        buff.append("\nDEFAULT TABLESPACE ");
        buff.append(defTableSpace);
      }
      if (tempTableSpace != null)
      {
        buff.append("\nTEMPORARY TABLESPACE ");
        buff.append(tempTableSpace);
      }
      if (expired) {
        buff.append("\nPASSWORD EXPIRE ");
      }
      if (locked) {
        buff.append("\nACCOUNT LOCK ");
      }
      buff.append(";\n");
    }


    // ROLES
    buff.append("\n");
    buff.append("-- ROLES\n");
    // Iteration follows HashMap order, not the alphabetical order of the query, so the order of
    // statements in the script can vary from run to run.
    Iterator it = roles.keySet().iterator();
    while (it.hasNext())
    {
      String r = (String) it.next();
      RoleObject rl = roles.get(r);
      if (rl.doGrant())
      {
        // Role names are double-quoted so they are used exactly as stored in dba_roles; the user
        // name is written without quotes.
        buff.append("GRANT \"");
        buff.append(r);
        buff.append("\" TO ");
        buff.append(userName);
        buff.append(" ");
        if (rl.isAdmin())
        {
          buff.append("WITH ADMIN OPTION");
        }
        buff.append(";\n");
      }
      if (rl.doRevoke())
      {
        buff.append("REVOKE \"");
        buff.append(r);
        buff.append("\" FROM ");
        buff.append(userName);
        buff.append(";\n");
      }
      // Default roles are gathered across the loop and written as one statement after it. Example:
      // default roles CONNECT and RESOURCE give ALTER USER X DEFAULT ROLE "CONNECT","RESOURCE"; in
      // iteration order. When no role is default, no such statement is written.
      if (rl.isDef())
      {
        if (defRoles == null)
        {
          defRoles = "\"" + r + "\"";
        }
        else
        {
          defRoles = defRoles + ",\"" + r + "\"";
        }

      }
    }

    if (defRoles != null) {
      buff.append("ALTER USER "+userName+" DEFAULT ROLE "+defRoles+";\n");
    }

    // SYSTEM PRIVELEGES
    buff.append("\n");
    buff.append("-- SYSTEM PRIVILEGES\n");
    it = privs.keySet().iterator();
    while (it.hasNext())
    {
      String p = (String) it.next();
      PrivilegeObject pc = privs.get(p);
      if (pc.doGrant())
      {
        // Privilege names are written without quotes, unlike role names, because a system
        // privilege such as CREATE SESSION is SQL syntax rather than an identifier.
        buff.append("GRANT ");
        buff.append(p);
        buff.append(" TO ");
        buff.append(userName);
        buff.append(" ");
        if (pc.isAdmin())
        {
          buff.append("WITH ADMIN OPTION");
        }
        buff.append(";\n");
      }
      if (pc.doRevoke())
      {
        buff.append("REVOKE ");
        buff.append(p);
        buff.append(" FROM ");
        buff.append(userName);
        buff.append(";\n");
      }
    }

    // QUOTAS
    buff.append("\n");
    buff.append("-- QUOTAS\n");

    it = quotas.keySet().iterator();
    while (it.hasNext())
    {
      String q = (String) it.next();
      QuotaObject qt = quotas.get(q);
      // An unlimited quota takes precedence over any size. Otherwise a tablespace with a null
      // quota produces no line, so tablespaces the user has no quota on add nothing to the script.
      if (qt.isUnlimited())
      {
        buff.append("ALTER USER " + userName + " QUOTA UNLIMITED ON " + q + ";\n");
      }
      else
      {
        if (qt.getQuota() != null)
        {
          buff.append("ALTER USER " + userName + " QUOTA " + qt.getQuotaString() + " ON " + q + ";\n");
        }
      }
    }
    return buff.toString();
  }


///////////////////////////////////////////////////////////////////////////////
  public String getDefTableSpace()
  ///////////////////////////////////////////////////////////////////////////////
  {
    return defTableSpace;
  }

///////////////////////////////////////////////////////////////////////////////
  public void setDefTableSpace(String defTableSpace)
  ///////////////////////////////////////////////////////////////////////////////
  {
    this.defTableSpace = defTableSpace;
  }

///////////////////////////////////////////////////////////////////////////////
  public boolean isExpired()
  ///////////////////////////////////////////////////////////////////////////////
  {
    return expired;
  }

///////////////////////////////////////////////////////////////////////////////
  public void setExpired(boolean expired)
  ///////////////////////////////////////////////////////////////////////////////
  {
    this.expired = expired;
  }

///////////////////////////////////////////////////////////////////////////////
  public boolean isLocked()
  ///////////////////////////////////////////////////////////////////////////////
  {
    return locked;
  }

///////////////////////////////////////////////////////////////////////////////
  public void setLocked(boolean locked)
  ///////////////////////////////////////////////////////////////////////////////
  {
    this.locked = locked;
  }

///////////////////////////////////////////////////////////////////////////////
  public String getPassword()
  ///////////////////////////////////////////////////////////////////////////////
  {
    return password;
  }

///////////////////////////////////////////////////////////////////////////////
  public void setPassword(String password)
  ///////////////////////////////////////////////////////////////////////////////
  {
    // getSql appends this value after IDENTIFIED BY exactly as given, without quotes.
    this.password = password;
  }

///////////////////////////////////////////////////////////////////////////////
  public String getTempTableSpace()
  ///////////////////////////////////////////////////////////////////////////////
  {
    return tempTableSpace;
  }

///////////////////////////////////////////////////////////////////////////////
  public void setTempTableSpace(String tempTableSpace)
  ///////////////////////////////////////////////////////////////////////////////
  {
    this.tempTableSpace = tempTableSpace;
  }

///////////////////////////////////////////////////////////////////////////////
  public String getUserName()
  ///////////////////////////////////////////////////////////////////////////////
  {
    return userName;
  }

///////////////////////////////////////////////////////////////////////////////
  public void setUserName(String userName)
  ///////////////////////////////////////////////////////////////////////////////
  {
    // Does not change the mode. In create mode this supplies the name used in CREATE USER and in
    // every GRANT, REVOKE and QUOTA line.
    this.userName = userName;
  }

///////////////////////////////////////////////////////////////////////////////
  public void updateRole(String name, boolean granted, boolean admin,boolean def)
  ///////////////////////////////////////////////////////////////////////////////
  {
    // name must be a key loaded by loadRoles; for an unknown name, get returns null and the call
    // throws NullPointerException. The changes go to the stored RoleObject that getSql reads.
    roles.get(name).setGranted(granted);
    roles.get(name).setAdmin(admin);
    roles.get(name).setDef(def);
  }

///////////////////////////////////////////////////////////////////////////////
  public void updateRole(RoleObject rl)
  ///////////////////////////////////////////////////////////////////////////////
  {
    // Copies the three flags from rl onto the stored role with the same name. rl itself is not
    // stored, so changing it afterwards has no effect on this object.
    RoleObject roleO = roles.get(rl.getName());
    roleO.setAdmin(rl.isAdmin());
    roleO.setDef(rl.isDef());
    roleO.setGranted(rl.isGranted());
  }

///////////////////////////////////////////////////////////////////////////////
  public void updatePriv(String name, boolean granted, boolean admin)
  ///////////////////////////////////////////////////////////////////////////////
  {
    // Same precondition as updateRole: the name must already be a key in privs.
    privs.get(name).setGranted(granted);
    privs.get(name).setAdmin(admin);
  }

///////////////////////////////////////////////////////////////////////////////
  public void updatePrivs(PrivilegeObject pv)
  ///////////////////////////////////////////////////////////////////////////////
  {
    // Copies admin and granted onto the stored entry; pv itself is not kept.
    PrivilegeObject privO = privs.get(pv.getName());
    privO.setAdmin(pv.isAdmin());
    privO.setGranted(pv.isGranted());

  }

///////////////////////////////////////////////////////////////////////////////
  public void updateQuota(String name, boolean unlimited, String quota, String unit)
  ///////////////////////////////////////////////////////////////////////////////
  {
    // Updates the tablespace entry in place. With unlimited false and a null quota, getSql writes
    // nothing for this tablespace.
    quotas.get(name).setUnlimited(unlimited);
    quotas.get(name).setQuota(quota);
    quotas.get(name).setUnit(unit);
  }

///////////////////////////////////////////////////////////////////////////////
  public void updateQuota(QuotaObject qt)
  ///////////////////////////////////////////////////////////////////////////////
  {
    // Copies unlimited, quota and unit from qt onto the stored entry with the same name, which
    // must already exist.
    QuotaObject quotaO = quotas.get(qt.getName());
    quotaO.setUnlimited(qt.isUnlimited());
    quotaO.setQuota(qt.getQuota());
    quotaO.setUnit(qt.getUnit());
  }

///////////////////////////////////////////////////////////////////////////////
  public HashMap<String, PrivilegeObject> getPrivs()
  ///////////////////////////////////////////////////////////////////////////////
  {
    // Returns the map itself, so edits to its entries appear in the next getSql output.
    return privs;
  }

///////////////////////////////////////////////////////////////////////////////
  public HashMap<String, QuotaObject> getQuotas()
  ///////////////////////////////////////////////////////////////////////////////
  {
    return quotas;
  }

///////////////////////////////////////////////////////////////////////////////
  public HashMap<String, RoleObject> getRoles()
  ///////////////////////////////////////////////////////////////////////////////
  {
    return roles;
  }

///////////////////////////////////////////////////////////////////////////////
  public boolean isAlter()
  ///////////////////////////////////////////////////////////////////////////////
  {
    // True exactly when the object was built with a non-null user name, meaning getSql writes
    // ALTER USER rather than CREATE USER.
    return alter;
  }
}
