// Part of the Oracle driver stand-in: prepares a session on connect (the user's schema, Oracle's dictionary views) and holds the SQL functions the views and queries call.
package oracle.jdbc.driver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.util.ScriptReader;

/**
 * The dictionary views (ALL_OBJECTS, ALL_TAB_COLUMNS, ...) live in schema SYS, made by the script
 * oracle/jdbc/dictionary.sql from H2's INFORMATION_SCHEMA. An admin's connect runs the script
 * when the database does not hold this version of it yet (the version is kept as the comment of
 * schema SYS). Every session then has its user's schema as current schema and finds SYS and
 * PUBLIC objects by unqualified name (SCHEMA_SEARCH_PATH), as Oracle finds public synonyms.
 */
public final class Dictionary
{
  private static final String SCRIPT = "/oracle/jdbc/dictionary.sql";
  private static final String MARK = "Oracle dictionary stand-in ";
  private static final Pattern DEPENDENT = Pattern.compile("because \"([^\"]+)\" depends on it");

  private Dictionary()
  {
  }

  /** Makes the user's schema current (creating it for an admin) and the dictionary reachable. */
  static void prepareSession(Connection conn) throws SQLException
  {
    boolean admin = "TRUE".equalsIgnoreCase(
      queryOne(conn, "SELECT IS_ADMIN FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = CURRENT_USER"));
    if (admin)
      ensureDictionary(conn);
    String user = queryOne(conn, "SELECT CURRENT_USER FROM DUAL");
    String quoted = "\"" + user.replace("\"", "\"\"") + "\"";
    Statement st = conn.createStatement();
    try
    {
      if (admin)
        st.execute("CREATE SCHEMA IF NOT EXISTS " + quoted + " AUTHORIZATION " + quoted);
      if (queryOne(conn, "SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = CURRENT_USER") != null)
        st.execute("SET SCHEMA " + quoted);
      if (queryOne(conn, "SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'SYS'") != null)
        st.execute("SET SCHEMA_SEARCH_PATH SYS, PUBLIC");
    }
    finally
    {
      st.close();
    }
  }

  private static void ensureDictionary(Connection conn) throws SQLException
  {
    String script = readScript();
    String mark = MARK + Integer.toHexString(script.hashCode());
    if (mark.equals(queryOne(conn, "SELECT REMARKS FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'SYS'")))
      return;
    boolean autoCommit = conn.getAutoCommit();
    conn.setAutoCommit(true);
    Statement st = conn.createStatement();
    try
    {
      ScriptReader reader = new ScriptReader(new StringReader(script));
      for (String sql = reader.readStatement(); sql != null; sql = reader.readStatement())
      {
        if (sql.trim().length() == 0)
          continue;
        try
        {
          st.execute(sql);
        }
        catch (SQLException e)
        {
          throw new SQLException("Dictionary script statement failed: " + sql.trim() + "\n" + e.getMessage(),
                                 e.getSQLState(), e.getErrorCode(), e);
        }
      }
      st.execute("COMMENT ON SCHEMA SYS IS '" + mark + "'");
    }
    finally
    {
      st.close();
      conn.setAutoCommit(autoCommit);
    }
  }

  private static String readScript() throws SQLException
  {
    InputStream in = Dictionary.class.getResourceAsStream(SCRIPT);
    if (in == null)
      throw new SQLException("Dictionary script " + SCRIPT + " is not on the classpath");
    try
    {
      Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
      StringBuilder sb = new StringBuilder();
      char[] buf = new char[8192];
      for (int n; (n = r.read(buf)) > 0; )
        sb.append(buf, 0, n);
      r.close();
      return sb.toString();
    }
    catch (IOException e)
    {
      throw new SQLException("Cannot read dictionary script " + SCRIPT, e);
    }
  }

  private static String queryOne(Connection conn, String sql, String... args) throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement(sql);
    try
    {
      for (int i = 0; i < args.length; i++)
        ps.setString(i + 1, args[i]);
      ResultSet rs = ps.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      ps.close();
    }
  }

  /**
   * DROP TABLE as an H2 function (alias SYS.STANDIN_DROP_TABLE): Oracle drops a table that views
   * select from and leaves the views (invalid until the table is back); H2 refuses while a view
   * depends on it, so such views are dropped first and made again after as H2's FORCE views.
   */
  public static void dropTable(Connection conn, String drop) throws SQLException
  {
    List<String> views = new ArrayList<String>();
    Statement s = conn.createStatement();
    try
    {
      while (true)
      {
        try
        {
          s.execute(drop);
          return;
        }
        catch (SQLException e)
        {
          Matcher m = DEPENDENT.matcher(e.getMessage());
          if (e.getErrorCode() != 90107 || !m.find())
            throw e;
          List<String> dependents = new ArrayList<String>();
          for (String name : m.group(1).split(", "))
          {
            ResultSet rs = s.executeQuery("SELECT TABLE_SCHEMA, TABLE_NAME, VIEW_DEFINITION FROM INFORMATION_SCHEMA.VIEWS WHERE TABLE_NAME = "
                                          + OracleSql.literal(name));
            if (!rs.next())
              throw e; // a constraint: as H2 says
            String view = OracleValues.quote(rs.getString(1)) + "." + OracleValues.quote(rs.getString(2));
            dependents.add(view);
            views.add("CREATE FORCE VIEW " + view + " AS " + rs.getString(3));
          }
          for (String view : dependents)
            s.execute("DROP VIEW " + view);
        }
      }
    }
    finally
    {
      for (String view : views)
        s.execute(view);
      s.close();
    }
  }

  /** EMPTY_BLOB() as an H2 function (alias SYS.EMPTY_BLOB): no bytes. */
  public static byte[] emptyBlob()
  {
    return new byte[0];
  }

  /**
   * SYS_CONTEXT('USERENV', parameter) as an H2 function (alias SYS.SYS_CONTEXT): answers from the
   * session (H2 passes the session's own connection first). Other namespaces hold nothing (null).
   */
  public static String sysContext(Connection conn, String namespace, String parameter) throws SQLException
  {
    if (namespace == null || parameter == null || !namespace.trim().equalsIgnoreCase("USERENV"))
      return null;
    String p = parameter.trim().toUpperCase();
    if (p.equals("CURRENT_SCHEMA"))
      return queryOne(conn, "SELECT CURRENT_SCHEMA FROM DUAL");
    if (p.equals("CURRENT_USER") || p.equals("SESSION_USER"))
      return queryOne(conn, "SELECT CURRENT_USER FROM DUAL");
    if (p.equals("DB_NAME") || p.equals("INSTANCE_NAME") || p.equals("SERVICE_NAME"))
      return queryOne(conn, "SELECT CURRENT_CATALOG FROM DUAL");
    if (p.equals("SESSIONID") || p.equals("SID"))
      return queryOne(conn, "SELECT SESSION_ID() FROM DUAL");
    if (p.equals("ISDBA"))
      return queryOne(conn, "SELECT CASE WHEN IS_ADMIN THEN 'TRUE' ELSE 'FALSE' END FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = CURRENT_USER");
    if (p.startsWith("NLS_") || p.equals("LANGUAGE"))
      return queryOne(conn, "SELECT VALUE FROM SYS.NLS_SESSION_PARAMETERS WHERE PARAMETER = ?", p.equals("LANGUAGE") ? "NLS_LANGUAGE" : p);
    throw new SQLException("ORA-02003: invalid USERENV parameter", "22023", 2003);
  }
}
