// Part of the Oracle driver stand-in: Oracle's user and privilege statements (CREATE/ALTER/DROP USER, GRANT/REVOKE of system privileges and roles, and of EXECUTE and DEBUG on PL/SQL units) over H2.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Oracle user is an H2 user owning the schema of the same name, with its password. What H2 does
 * not keep of a user is kept in tables of schema SYS (dictionary.sql), which DBA_USERS,
 * DBA_TS_QUOTAS, DBA_SYS_PRIVS, DBA_ROLE_PRIVS and ALL_TAB_PRIVS show: ACCOUNT$ (ACCOUNT LOCK,
 * PASSWORD EXPIRE, DEFAULT and TEMPORARY TABLESPACE), TSQ$ (QUOTA), SYSAUTH$ (system privileges, and
 * the admin option and DEFAULT ROLE flag of a role, which H2 grants itself) and OBJAUTH$ (privileges
 * on the PL/SQL units of the driver's PL/SQL stand-in, which H2 does not know). Only a locked account
 * is refused at connect (ORA-28000): H2 lets every user in and work in its own schema, whatever it
 * was granted.
 * Clauses of a user that does not exist change nothing.
 */
public final class Users
{
  /** Users and roles: the grantees whose rows the tables of SYS take. */
  private static final String GRANTEES =
    " FROM (SELECT USER_NAME NAME FROM INFORMATION_SCHEMA.USERS UNION ALL SELECT ROLE_NAME FROM INFORMATION_SCHEMA.ROLES) G WHERE G.NAME = ";
  private static final Pattern STATEMENT = Pattern.compile("(?is)\\s*(?:(?:CREATE|ALTER|DROP)\\s+USER|GRANT|REVOKE)\\b");
  private static final Pattern SIZE = Pattern.compile("(?i)(\\d+)([KMGT]?)");
  /** The object privileges of a PL/SQL unit (H2 has no such rights), and ALL of them. */
  private static final List<String> UNIT_PRIVILEGES = Arrays.asList("EXECUTE", "DEBUG", "ALL", "ALL PRIVILEGES");

  private Users()
  {
  }

  /**
   * H2's statements for a user or system privilege statement, or null if it is none (a grant of
   * object privileges other than those of a PL/SQL unit H2 runs as it is). They end with COMMIT:
   * Oracle commits its DDL.
   */
  static String rewrite(String sql)
  {
    if (!STATEMENT.matcher(sql).lookingAt())
      return null;
    List<String> t = tokens(sql);
    String verb = word(t, 0);
    String h2 = null;
    if ((verb.equals("CREATE") || verb.equals("ALTER")) && word(t, 1).equals("USER") && t.size() > 3)
      h2 = user(t, verb.equals("CREATE"));
    else if (verb.equals("DROP") && word(t, 1).equals("USER") && (t.size() == 3 || (t.size() == 4 && word(t, 3).equals("CASCADE"))))
    {
      String user = OracleSql.identifier(t.get(2));
      String name = OracleSql.literal(OracleSql.normalizeName(t.get(2)));
      h2 = "DROP SCHEMA IF EXISTS " + user + (t.size() == 4 ? " CASCADE" : " RESTRICT") + "; DROP USER " + user
        + "; DELETE FROM SYS.ACCOUNT$ WHERE USERNAME = " + name + "; DELETE FROM SYS.TSQ$ WHERE USERNAME = " + name
        + "; DELETE FROM SYS.SYSAUTH$ WHERE GRANTEE = " + name + "; DELETE FROM SYS.OBJAUTH$ WHERE " + name + " IN (GRANTEE, OWNER)";
    }
    else if (verb.equals("GRANT") || verb.equals("REVOKE"))
      h2 = grant(t, verb.equals("GRANT"));
    return h2 == null ? null : h2 + "; COMMIT";
  }

  /** CREATE USER x IDENTIFIED BY p [clauses], ALTER USER x clauses. */
  private static String user(List<String> t, boolean create)
  {
    String user = OracleSql.normalizeName(t.get(2));
    String password = null;
    List<String> columns = new ArrayList<String>();
    List<String> values = new ArrayList<String>();
    List<String> after = new ArrayList<String>();
    for (int i = 3; i < t.size(); )
    {
      String w = word(t, i);
      String next = word(t, i + 1);
      Matcher size = SIZE.matcher(i + 1 < t.size() ? t.get(i + 1) : "");
      if (w.equals("IDENTIFIED") && next.equals("BY") && i + 2 < t.size())
      {
        password = OracleSql.unquote(t.get(i + 2));
        i += 3;
      }
      else if ((w.equals("DEFAULT") || w.equals("TEMPORARY")) && next.equals("TABLESPACE") && i + 2 < t.size())
      {
        set(columns, values, w + "_TABLESPACE", OracleSql.literal(OracleSql.normalizeName(t.get(i + 2))));
        i += 3;
      }
      else if (w.equals("QUOTA") && (next.equals("UNLIMITED") || size.matches()) && word(t, i + 2).equals("ON") && i + 3 < t.size())
      {
        long bytes = next.equals("UNLIMITED") ? -1
          : Long.parseLong(size.group(1)) << 10 * ("KMGT".indexOf(size.group(2).toUpperCase(Locale.ENGLISH)) + 1);
        after.add(merge("TSQ$", "USERNAME, TABLESPACE_NAME", "MAX_BYTES", user,
                        OracleSql.literal(OracleSql.normalizeName(t.get(i + 3))) + ", " + bytes));
        i += 4;
      }
      else if (w.equals("PASSWORD") && next.equals("EXPIRE"))
      {
        set(columns, values, "EXPIRY_DATE", "LOCALTIMESTAMP(0)");
        i += 2;
      }
      else if (w.equals("ACCOUNT") && (next.equals("LOCK") || next.equals("UNLOCK")))
      {
        set(columns, values, "LOCK_DATE", next.equals("LOCK") ? "LOCALTIMESTAMP(0)" : "NULL");
        i += 2;
      }
      else if (!create && w.equals("DEFAULT") && next.equals("ROLE") && i + 2 < t.size())
      {
        // DEFAULT ROLE ALL [EXCEPT r, ...] | NONE | r, ...: which of the granted roles are default
        i += 2;
        String condition = word(t, i).equals("ALL") ? "TRUE" : word(t, i).equals("NONE") ? "FALSE" : null;
        boolean except = "TRUE".equals(condition) && word(t, i + 1).equals("EXCEPT") && i + 2 < t.size();
        i += condition == null ? 0 : except ? 2 : 1;
        if (condition == null || except)
        {
          List<String> roles = new ArrayList<String>();
          roles.add(OracleSql.literal(OracleSql.normalizeName(t.get(i++))));
          for (; i + 1 < t.size() && t.get(i).equals(","); i += 2)
            roles.add(OracleSql.literal(OracleSql.normalizeName(t.get(i + 1))));
          condition = "GRANTEDROLE " + (except ? "NOT " : "") + "IN (" + String.join(", ", roles) + ")";
        }
        after.add("MERGE INTO SYS.SYSAUTH$ (GRANTEE, PRIVILEGE, DEFAULT_ROLE) KEY (GRANTEE, PRIVILEGE) SELECT GRANTEE, GRANTEDROLE, CASE WHEN "
                  + condition + " THEN 'YES' ELSE 'NO' END FROM INFORMATION_SCHEMA.RIGHTS WHERE GRANTEE = " + OracleSql.literal(user)
                  + " AND GRANTEDROLE IS NOT NULL");
      }
      else
        return null;
    }
    String name = OracleSql.identifier(t.get(2));
    StringBuilder h2 = new StringBuilder();
    if (create && password == null)
      return null;
    if (create)
      h2.append("CREATE USER ").append(name).append(" PASSWORD ").append(OracleSql.literal(password)).append("; CREATE SCHEMA ")
        .append(name).append(" AUTHORIZATION ").append(name);
    else if (password != null)
    {
      h2.append("ALTER USER ").append(name).append(" SET PASSWORD ").append(OracleSql.literal(password));
      if (!columns.contains("EXPIRY_DATE"))
        set(columns, values, "EXPIRY_DATE", "NULL"); // a new password is not expired
    }
    if (!columns.isEmpty())
      after.add(0, merge("ACCOUNT$", "USERNAME", String.join(", ", columns), user, String.join(", ", values)));
    for (String s : after)
      h2.append(h2.length() > 0 ? "; " : "").append(s);
    return h2.toString();
  }

  /**
   * GRANT privileges and roles TO grantees [WITH ADMIN OPTION], REVOKE them FROM grantees: a system
   * privilege (several words) is a row of SYSAUTH$, a role (one name) is granted by H2 by its quoted
   * name (H2 reads CONNECT and RESOURCE unquoted as rights it ignores); object privileges (... ON ...)
   * of a PL/SQL unit go to grantOn, others (null) to H2 as they are.
   */
  private static String grant(List<String> t, boolean grant)
  {
    int to = 1;
    for (; to < t.size() && !word(t, to).equals(grant ? "TO" : "FROM"); to++)
      if (word(t, to).equals("ON"))
      {
        for (List<String> item : split(t, 1, to))
          if (!UNIT_PRIVILEGES.contains(String.join(" ", item).toUpperCase(Locale.ENGLISH)))
            return null;
        return "CALL SYS.STANDIN_GRANT_ON(" + OracleSql.literal(String.join(" ", t)) + ")";
      }
    boolean admin = grant && t.size() > 3 && word(t, t.size() - 3).equals("WITH") && word(t, t.size() - 2).equals("ADMIN")
      && word(t, t.size() - 1).equals("OPTION");
    List<List<String>> items = split(t, 1, to);
    List<List<String>> grantees = split(t, to + 1, t.size() - (admin ? 3 : 0));
    if (items.isEmpty() || grantees.isEmpty())
      return null;
    StringBuilder h2 = new StringBuilder();
    for (List<String> grantee : grantees)
      for (List<String> item : items)
      {
        if (grantee.size() != 1)
          return null;
        String name = OracleSql.normalizeName(grantee.get(0));
        String privilege = item.size() > 1 ? String.join(" ", item).toUpperCase(Locale.ENGLISH) : OracleSql.normalizeName(item.get(0));
        h2.append(h2.length() > 0 ? "; " : "");
        if (item.size() == 1)
          h2.append(grant ? "GRANT " : "REVOKE ").append(OracleSql.identifier(item.get(0))).append(grant ? " TO " : " FROM ")
            .append(OracleSql.identifier(grantee.get(0))).append("; ");
        if (grant)
          h2.append(merge("SYSAUTH$", "GRANTEE, PRIVILEGE", admin ? "ADMIN_OPTION" : null, name,
                          OracleSql.literal(privilege) + (admin ? ", 'YES'" : "")));
        else
          h2.append("DELETE FROM SYS.SYSAUTH$ WHERE GRANTEE = ").append(OracleSql.literal(name)).append(" AND PRIVILEGE = ")
            .append(OracleSql.literal(privilege));
      }
    return h2.toString();
  }

  /**
   * GRANT or REVOKE of EXECUTE, DEBUG or ALL ON [owner.]name (alias SYS.STANDIN_GRANT_ON, H2 passing the
   * session's connection): on a procedure, function, package or type of the PL/SQL stand-in, rows of
   * OBJAUTH$ (ALL: EXECUTE and DEBUG) granted by the session user; on anything else H2 runs the statement.
   */
  public static void grantOn(Connection h2, String sql) throws SQLException
  {
    List<String> t = tokens(sql);
    boolean grant = word(t, 0).equals("GRANT");
    int on = 1;
    while (!word(t, on).equals("ON"))
      on++;
    int to = on + 1;
    while (to < t.size() && !word(t, to).equals(grant ? "TO" : "FROM"))
      to++;
    boolean option = grant && word(t, t.size() - 3).equals("WITH") && word(t, t.size() - 2).equals("GRANT");
    Statement st = h2.createStatement();
    try
    {
      ResultSet rs = st.executeQuery("SELECT CURRENT_SCHEMA FROM DUAL");
      rs.next();
      String owner = OracleSql.literal(to == on + 4 ? OracleSql.normalizeName(t.get(on + 1)) : rs.getString(1));
      String name = OracleSql.literal(OracleSql.normalizeName(t.get(to - 1)));
      if (!st.executeQuery("SELECT NAME FROM SYS.STANDIN_UNITS WHERE OWNER = " + owner + " AND NAME = " + name
                           + " AND TYPE IN ('PROCEDURE', 'FUNCTION', 'PACKAGE', 'TYPE')").next())
      {
        st.execute(sql);
        return;
      }
      for (List<String> grantee : split(t, to + 1, t.size() - (option ? 3 : 0)))
        for (List<String> item : split(t, 1, on))
          for (String privilege : word(item, 0).equals("ALL") ? Arrays.asList("EXECUTE", "DEBUG") : Arrays.asList(word(item, 0)))
          {
            // the grantee as written: H2 shows a user who is no admin neither the other users nor their roles
            String keys = OracleSql.literal(OracleSql.normalizeName(grantee.get(0))) + ", " + owner + ", " + name + ", "
              + OracleSql.literal(privilege);
            st.execute(grant ? "MERGE INTO SYS.OBJAUTH$ (GRANTEE, OWNER, NAME, PRIVILEGE, GRANTOR, GRANTABLE) KEY (GRANTEE, OWNER, NAME,"
                               + " PRIVILEGE) VALUES (" + keys + ", CURRENT_USER, " + (option ? "'YES'" : "'NO'") + ")"
                       : "DELETE FROM SYS.OBJAUTH$ WHERE (GRANTEE, OWNER, NAME, PRIVILEGE) = (" + keys + ")");
          }
    }
    finally
    {
      st.close();
    }
  }

  /** Refuses the session of a locked account (ACCOUNT LOCK), as Oracle does at logon. */
  static void checkAccount(Connection h2) throws SQLException
  {
    Statement st = h2.createStatement();
    try
    {
      ResultSet rs = st.executeQuery("SELECT ACCOUNT_STATUS FROM SYS.DBA_USERS WHERE USERNAME = CURRENT_USER");
      if (rs.next() && rs.getString(1).contains("LOCKED"))
        throw new SQLException("ORA-28000: the account is locked", "72000", 28000);
    }
    finally
    {
      st.close();
    }
  }

  /** MERGE of the row of a user or role (grantee, which must exist) into a table of SYS: keys, then the other columns (or none). */
  private static String merge(String table, String keys, String columns, String grantee, String values)
  {
    return "MERGE INTO SYS." + table + " (" + keys + (columns != null ? ", " + columns : "") + ") KEY (" + keys + ") SELECT G.NAME, "
      + values + GRANTEES + OracleSql.literal(grantee);
  }

  private static void set(List<String> columns, List<String> values, String column, String value)
  {
    int i = columns.indexOf(column);
    if (i >= 0)
      values.set(i, value);
    else
    {
      columns.add(column);
      values.add(value);
    }
  }

  /** The comma-separated items of t between start and end, each as its tokens. */
  private static List<List<String>> split(List<String> t, int start, int end)
  {
    List<List<String>> items = new ArrayList<List<String>>();
    List<String> item = new ArrayList<String>();
    for (int i = start; i < end; i++)
      if (!t.get(i).equals(","))
        item.add(t.get(i));
      else if (!item.isEmpty())
      {
        items.add(item);
        item = new ArrayList<String>();
      }
    if (!item.isEmpty())
      items.add(item);
    return items;
  }

  /** The token at i in upper case (empty past the end); a quoted name is not a word and keeps its quotes. */
  private static String word(List<String> t, int i)
  {
    return i < t.size() ? t.get(i).toUpperCase(Locale.ENGLISH) : "";
  }

  /** Names, words, numbers with their unit, quoted names, literals and single characters; no comments, no final ';'. */
  private static List<String> tokens(String sql)
  {
    List<String> t = new ArrayList<String>();
    for (int i = 0; i < sql.length(); )
    {
      int end = OracleSql.skipLiteralOrComment(sql, i);
      char c = sql.charAt(i);
      if (end == i)
      {
        end = i + 1;
        while (OracleSql.isNameChar(c) && end < sql.length() && OracleSql.isNameChar(sql.charAt(end)))
          end++;
      }
      if (!Character.isWhitespace(c) && !sql.startsWith("--", i) && !sql.startsWith("/*", i))
        t.add(sql.substring(i, end));
      i = end;
    }
    while (!t.isEmpty() && t.get(t.size() - 1).equals(";"))
      t.remove(t.size() - 1);
    return t;
  }
}
