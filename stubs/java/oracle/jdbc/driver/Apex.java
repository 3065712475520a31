// Stands in for Oracle Application Express inside the database (wwv_flow, wwv_flow_api, apex_util) and the PL/SQL Web Toolkit page buffer it exports through (owa, htp).
package oracle.jdbc.driver;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;

import oracle.jdbc.driver.PlSqlInterpreter.PlSqlError;
import oracle.jdbc.driver.PlSqlInterpreter.SessionState;

/**
 * Application Express is a program inside Oracle's database; here it is its data and the calls
 * clients and application export files make, as built-ins of the PL/SQL stand-in
 * (PlSqlInterpreter). The data live in the tables SYS.STANDIN_APEX_* behind the APEX_* views
 * (dictionary.sql): applications, their pages, supporting objects and install scripts. Every
 * schema is a workspace of its own (SYS.STANDIN_APEX_WORKSPACES), so a new user can import at once.
 * <p>
 * A session chooses its workspace with wwv_flow_api.set_security_group_id; create_flow,
 * create_page, create_install, create_install_script, remove_flow, remove_page and
 * set_flow_status then act on that workspace's applications, keeping the arguments the tables
 * hold and ignoring the other named arguments an export passes. apex_util.export_application
 * (and export_application_page) write an export script of the stored rows, as a file download, to
 * the session's page buffer, which owa.init_cgi_env starts anew and owa.get_page hands out.
 */
final class Apex
{
  private static final String VERSION = "3.0.1.00.08";
  private static final List<String> STATUSES = Arrays.asList("AVAILABLE", "AVAILABLE_W_EDIT_LINK", "DEVELOPERS_ONLY",
                                                             "RESTRICTED_ACCESS", "UNAVAILABLE", "UNAVAILABLE_PLSQL",
                                                             "UNAVAILABLE_URL");

  /** What a session keeps: its workspace and the lines of its page buffer. */
  private static final class State
  {
    BigDecimal workspace;
    final List<String> page = new ArrayList<String>();
  }

  private static final Map<SessionState, State> STATES = Collections.synchronizedMap(new WeakHashMap<SessionState, State>());

  private Apex()
  {
  }

  /** Registers the built-ins and package variables (called by PlSqlInterpreter's static block). */
  static void register()
  {
    PlSqlInterpreter.builtinVariable("WWV_FLOW.G_IMPORT_IN_PROGRESS", Boolean.FALSE);
    PlSqlInterpreter.builtinVariable("WWV_FLOW.G_FLOW_ID", null);
    PlSqlInterpreter.builtinVariable("WWV_FLOW_API.G_ID_OFFSET", BigDecimal.ZERO);
    PlSqlInterpreter.builtin("WWV_FLOW_API.SET_SECURITY_GROUP_ID", "P_SECURITY_GROUP_ID NUMBER", (in, a) -> {
      BigDecimal id = (BigDecimal) a.get("P_SECURITY_GROUP_ID");
      if (id == null || one(in, "SELECT WORKSPACE_NAME FROM SYS.APEX_WORKSPACE_SCHEMAS WHERE WORKSPACE_ID = ?", id) == null)
        throw error("Workspace " + id + " is not a workspace of user " + one(in, "SELECT CURRENT_USER FROM DUAL"));
      state(in).workspace = id;
      return null;
    });
    PlSqlInterpreter.builtin("WWV_FLOW_API.CREATE_FLOW", "P_ID NUMBER, P_OWNER VARCHAR2, P_NAME VARCHAR2, P_ALIAS VARCHAR2,"
                             + " P_FLOW_STATUS VARCHAR2, P_BUILD_STATUS VARCHAR2, *", (in, a) -> {
      BigDecimal ws = workspace(in);
      String owner = (String) a.get("P_OWNER");
      if (one(in, "SELECT SCHEMA FROM SYS.STANDIN_APEX_WORKSPACES WHERE WORKSPACE_ID = ? AND SCHEMA = ?", ws, owner) == null)
        throw error("Schema " + owner + " is not assigned to workspace " + ws);
      String status = (String) a.get("P_FLOW_STATUS");
      String build = (String) a.get("P_BUILD_STATUS");
      in.update("INSERT INTO SYS.STANDIN_APEX_APPLICATIONS (APPLICATION_ID, WORKSPACE_ID, OWNER, APPLICATION_NAME, ALIAS, STATUS,"
                + " BUILD_STATUS) VALUES (?, ?, ?, ?, ?, ?, ?)", required(a, "P_ID"), ws, owner, a.get("P_NAME"), a.get("P_ALIAS"),
                status == null ? "AVAILABLE_W_EDIT_LINK" : status, build == null ? "RUN_AND_BUILD" : build);
      return null;
    });
    PlSqlInterpreter.builtin("WWV_FLOW_API.CREATE_PAGE", "P_ID NUMBER, P_FLOW_ID NUMBER, P_NAME VARCHAR2, P_STEP_TITLE VARCHAR2, *",
                             (in, a) -> {
      in.update("INSERT INTO SYS.STANDIN_APEX_PAGES (APPLICATION_ID, PAGE_ID, PAGE_NAME, PAGE_TITLE) VALUES (?, ?, ?, ?)",
                application(in, a), required(a, "P_ID"), a.get("P_NAME"), a.get("P_STEP_TITLE"));
      return null;
    });
    PlSqlInterpreter.builtin("WWV_FLOW_API.CREATE_INSTALL", "P_ID NUMBER, P_FLOW_ID NUMBER, P_DEINSTALL_SCRIPT_CLOB, *", (in, a) -> {
      in.update("MERGE INTO SYS.STANDIN_APEX_SUPP_OBJECTS (APPLICATION_ID, INSTALL_ID, DEINSTALLATION_SCRIPT) KEY (APPLICATION_ID)"
                + " VALUES (?, ?, ?)", application(in, a), a.get("P_ID"), text(a.get("P_DEINSTALL_SCRIPT_CLOB")));
      return null;
    });
    PlSqlInterpreter.builtin("WWV_FLOW_API.CREATE_INSTALL_SCRIPT", "P_ID NUMBER, P_FLOW_ID NUMBER, P_NAME VARCHAR2, P_SEQUENCE NUMBER,"
                             + " P_SCRIPT_TYPE VARCHAR2, P_SCRIPT_CLOB, P_CONDITION_TYPE VARCHAR2, P_CONDITION VARCHAR2, *", (in, a) -> {
      String type = (String) a.get("P_SCRIPT_TYPE");
      in.update("INSERT INTO SYS.STANDIN_APEX_SCRIPTS (APPLICATION_ID, SCRIPT_ID, SCRIPT_NAME, EXECUTION_SEQUENCE, SCRIPT_TYPE,"
                + " SQL_SCRIPT, CONDITION_TYPE, CONDITION) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", application(in, a), required(a, "P_ID"),
                a.get("P_NAME"), a.get("P_SEQUENCE"), type == null ? "INSTALL" : type, text(a.get("P_SCRIPT_CLOB")),
                a.get("P_CONDITION_TYPE"), a.get("P_CONDITION"));
      return null;
    });
    PlSqlInterpreter.builtin("WWV_FLOW_API.REMOVE_FLOW", "P_ID NUMBER", (in, a) -> {
      BigDecimal ws = workspace(in);
      Object id = required(a, "P_ID");
      Object owner = one(in, "SELECT WORKSPACE_ID FROM SYS.STANDIN_APEX_APPLICATIONS WHERE APPLICATION_ID = ?", id);
      if (owner != null && ((BigDecimal) owner).compareTo(ws) != 0)
        throw error("Application " + id + " belongs to another workspace");
      for (String table : new String[] { "SCRIPTS", "SUPP_OBJECTS", "PAGES", "APPLICATIONS" })
        in.update("DELETE FROM SYS.STANDIN_APEX_" + table + " WHERE APPLICATION_ID = ?", id);
      return null;
    });
    PlSqlInterpreter.builtin("WWV_FLOW_API.REMOVE_PAGE", "P_FLOW_ID NUMBER, P_PAGE_ID NUMBER", (in, a) -> {
      in.update("DELETE FROM SYS.STANDIN_APEX_PAGES WHERE APPLICATION_ID = ? AND PAGE_ID = ?", application(in, a), required(a, "P_PAGE_ID"));
      return null;
    });
    PlSqlInterpreter.builtin("WWV_FLOW_API.SET_FLOW_STATUS", "P_FLOW_ID NUMBER, P_FLOW_STATUS VARCHAR2, *", (in, a) -> {
      String status = (String) a.get("P_FLOW_STATUS");
      if (!STATUSES.contains(status))
        throw error("Invalid application status " + status + "; one of " + String.join(", ", STATUSES));
      in.update("UPDATE SYS.STANDIN_APEX_APPLICATIONS SET STATUS = ? WHERE APPLICATION_ID = ?", status, application(in, a));
      return null;
    });
    PlSqlInterpreter.builtin("APEX_UTIL.GET_APPLICATION_ID_STATUS", "P_SECURITY_GROUP_ID NUMBER, P_APPLICATION_ID NUMBER", (in, a) -> {
      // 0: free; 1: an application of this workspace (it may be overwritten); -1: another workspace's
      Object owner = one(in, "SELECT WORKSPACE_ID FROM SYS.STANDIN_APEX_APPLICATIONS WHERE APPLICATION_ID = ?", a.get("P_APPLICATION_ID"));
      if (owner == null)
        return BigDecimal.ZERO;
      return ((BigDecimal) owner).compareTo(required(a, "P_SECURITY_GROUP_ID")) == 0 ? BigDecimal.ONE : BigDecimal.ONE.negate();
    });
    PlSqlInterpreter.builtin("APEX_UTIL.GET_APPLICATION_NAME", "P_SECURITY_GROUP_ID NUMBER, P_APPLICATION_ID NUMBER", (in, a) ->
      one(in, "SELECT APPLICATION_NAME FROM SYS.STANDIN_APEX_APPLICATIONS WHERE WORKSPACE_ID = ? AND APPLICATION_ID = ?",
          a.get("P_SECURITY_GROUP_ID"), a.get("P_APPLICATION_ID")));
    PlSqlInterpreter.builtin("APEX_UTIL.MINIMUM_FREE_APPLICATION_ID", "", (in, a) ->
      one(in, "SELECT MIN(ID) FROM (SELECT 100 ID FROM DUAL UNION SELECT APPLICATION_ID + 1 FROM SYS.STANDIN_APEX_APPLICATIONS"
          + " WHERE APPLICATION_ID >= 99) F WHERE ID NOT IN (SELECT APPLICATION_ID FROM SYS.STANDIN_APEX_APPLICATIONS)"));
    PlSqlInterpreter.builtin("APEX_UTIL.EXPORT_APPLICATION", "P_APPLICATION_ID NUMBER, P_WORKSPACE_ID NUMBER, *", (in, a) -> {
      export(in, required(a, "P_APPLICATION_ID"), required(a, "P_WORKSPACE_ID"), null);
      return null;
    });
    PlSqlInterpreter.builtin("APEX_UTIL.EXPORT_APPLICATION_PAGE", "P_APPLICATION_ID NUMBER, P_WORKSPACE_ID NUMBER, P_PAGE_ID NUMBER, *",
                             (in, a) -> {
      export(in, required(a, "P_APPLICATION_ID"), required(a, "P_WORKSPACE_ID"), required(a, "P_PAGE_ID"));
      return null;
    });
    PlSqlInterpreter.builtin("OWA.INIT_CGI_ENV", "NUM_PARAMS NUMBER, PARAM_NAME, PARAM_VAL", (in, a) -> {
      // a new request: its page starts empty (the CGI variables themselves are read by nothing here)
      state(in).page.clear();
      return null;
    });
    PlSqlInterpreter.builtin("OWA.GET_PAGE", "THEPAGE OUT, IROWS IN OUT NUMBER", (in, a) -> {
      List<String> page = state(in).page;
      int n = a.get("IROWS") == null ? 0 : Math.min(page.size(), Math.max(0, ((BigDecimal) a.get("IROWS")).intValue()));
      TreeMap<Object, Object> lines = new TreeMap<Object, Object>();
      for (int i = 0; i < n; i++)
        lines.put(BigDecimal.valueOf(i + 1), page.get(i));
      page.subList(0, n).clear();
      a.put("THEPAGE", lines);
      a.put("IROWS", BigDecimal.valueOf(n));
      return null;
    });
  }

  private static State state(PlSqlInterpreter in)
  {
    synchronized (STATES)
    {
      return STATES.computeIfAbsent(in.session, s -> new State());
    }
  }

  /** The workspace set_security_group_id chose for the session. */
  private static BigDecimal workspace(PlSqlInterpreter in) throws SQLException
  {
    BigDecimal ws = state(in).workspace;
    if (ws == null)
      throw error("No workspace: call wwv_flow_api.set_security_group_id first");
    return ws;
  }

  /** The application P_FLOW_ID names (wwv_flow.g_flow_id when not given), which must be one of the session's workspace. */
  private static BigDecimal application(PlSqlInterpreter in, Map<String, Object> a) throws SQLException
  {
    Object given = a.get("P_FLOW_ID") != null ? a.get("P_FLOW_ID") : in.session.variables.get("WWV_FLOW.G_FLOW_ID");
    if (given == null)
      throw error("p_flow_id must be given");
    Object id = one(in, "SELECT APPLICATION_ID FROM SYS.STANDIN_APEX_APPLICATIONS WHERE APPLICATION_ID = CAST(? AS NUMERIC(20))"
                        + " AND WORKSPACE_ID = ?", given, workspace(in));
    if (id == null)
      throw error("Application " + given + " not found in workspace " + workspace(in));
    return (BigDecimal) id;
  }

  private static BigDecimal required(Map<String, Object> a, String name) throws SQLException
  {
    if (a.get(name) == null)
      throw error(name.toLowerCase() + " must be given");
    return (BigDecimal) a.get(name);
  }

  private static String text(Object v) throws SQLException
  {
    return v == null ? null : PlSqlInterpreter.str(v);
  }

  private static PlSqlError error(String message)
  {
    return new PlSqlError("ORA-20001: " + message, 20001, null);
  }

  // ---- export

  /**
   * Appends to the page buffer, after the headers of a file download, a script that makes the
   * application (or, given a page, that page) again from the stored rows, in the form of
   * Application Express's exports: the workspace, wwv_flow.g_flow_id and the id offset first, so
   * that an import may change them.
   */
  private static void export(PlSqlInterpreter in, BigDecimal app, BigDecimal ws, BigDecimal pageId) throws SQLException
  {
    if (one(in, "SELECT WORKSPACE_ID FROM SYS.APEX_WORKSPACE_SCHEMAS WHERE WORKSPACE_ID = ?", ws) == null)
      throw error("Workspace " + ws + " is not a workspace of user " + one(in, "SELECT CURRENT_USER FROM DUAL"));
    List<Object[]> flow = rows(in, "SELECT APPLICATION_NAME, OWNER, ALIAS, STATUS, BUILD_STATUS FROM SYS.STANDIN_APEX_APPLICATIONS"
                                   + " WHERE APPLICATION_ID = ? AND WORKSPACE_ID = ?", app, ws);
    if (flow.isEmpty())
      throw error("Application " + app + " not found in workspace " + ws);
    Object[] f = flow.get(0);
    String id = app.toPlainString();
    List<String> out = new ArrayList<String>();
    out.add("Content-type: application/octet-stream");
    out.add("Content-Disposition: attachment; filename=f" + id + (pageId == null ? "" : "_page_" + pageId.toPlainString()) + ".sql");
    out.add("");
    out.add("set define off");
    out.add("set verify off");
    out.add("set feedback off");
    out.add("prompt  APPLICATION " + id + " - " + f[0]);
    out.add("--");
    out.add("-- Application Export (Application Express " + VERSION + " stand-in)"
            + (pageId == null ? "" : ": page " + pageId.toPlainString()));
    out.add("--");
    out.add("");
    out.add("prompt  Set Credentials...");
    out.add("begin");
    out.add("  -- run this script connected as the owner (parsing schema) of the application");
    out.add("  wwv_flow_api.set_security_group_id(p_security_group_id=>" + ws.toPlainString() + ");");
    out.add("end;");
    out.add("/");
    out.add("");
    out.add("begin wwv_flow.g_import_in_progress := true; end;");
    out.add("/");
    out.add("");
    out.add("prompt  Set Application ID...");
    out.add("begin");
    out.add("   -- SET APPLICATION ID");
    out.add("   wwv_flow.g_flow_id := " + id + ";");
    out.add("   wwv_flow_api.g_id_offset := 0;");
    out.add("null;");
    out.add("end;");
    out.add("/");
    out.add("");
    if (pageId == null)
    {
      out.add("prompt  ...Remove existing application");
      out.add("begin");
      out.add("wwv_flow_api.remove_flow(" + id + ");");
      out.add("end;");
      out.add("/");
      out.add("");
      out.add("prompt  ...Create Application");
      out.add("begin");
      out.add("wwv_flow_api.create_flow(");
      out.add("  p_id    => " + id + ",");
      out.add("  p_owner => " + literal(f[1]) + ",");
      out.add("  p_name  => " + literal(f[0]) + ",");
      out.add("  p_alias => " + literal(f[2]) + ",");
      out.add("  p_flow_status=> " + literal(f[3]) + ",");
      out.add("  p_build_status=> " + literal(f[4]));
      out.add("  );");
      out.add("end;");
      out.add("/");
      out.add("");
    }
    else
    {
      out.add("prompt  ...Remove page " + pageId.toPlainString());
      out.add("begin");
      out.add("wwv_flow_api.remove_page(p_flow_id=>wwv_flow.g_flow_id, p_page_id=>" + pageId.toPlainString() + ");");
      out.add("end;");
      out.add("/");
      out.add("");
    }
    String pageQuery = "SELECT PAGE_ID, PAGE_NAME, PAGE_TITLE FROM SYS.STANDIN_APEX_PAGES WHERE APPLICATION_ID = ?";
    List<Object[]> pages = pageId == null ? rows(in, pageQuery + " ORDER BY PAGE_ID", app)
      : rows(in, pageQuery + " AND PAGE_ID = ?", app, pageId);
    if (pageId != null && pages.isEmpty())
      throw error("Page " + pageId + " of application " + app + " not found");
    // Each page is written with only its id, name and title, the columns this stub stores.
    // Application Express's own page exports also carry the page's regions, items, buttons,
    // processes and branches.
    for (Object[] p : pages)
    {
      out.add("prompt  ...PAGE " + ((BigDecimal) p[0]).toPlainString() + ": " + p[1]);
      out.add("begin");
      out.add("wwv_flow_api.create_page(");
      out.add("  p_id     => " + ((BigDecimal) p[0]).toPlainString() + ",");
      out.add("  p_flow_id=> wwv_flow.g_flow_id,");
      out.add("  p_name   => " + literal(p[1]) + ",");
      out.add("  p_step_title=> " + literal(p[2]));
      out.add("  );");
      out.add("end;");
      out.add("/");
      out.add("");
    }
    // A whole-application export here adds only the supporting objects and install scripts after
    // the pages. Application Express's own application exports also write the shared components,
    // such as themes, templates, lists and navigation.
    if (pageId == null)
      supportingObjects(in, app, out);
    out.add("begin wwv_flow.g_import_in_progress := false; end;");
    out.add("/");
    out.add("commit;");
    List<String> page = state(in).page;
    for (String line : out)
      page.add(line + "\n");
  }

  /** The supporting objects' definition (with its deinstall script) and install scripts, each script built up in a variable s. */
  private static void supportingObjects(PlSqlInterpreter in, BigDecimal app, List<String> out) throws SQLException
  {
    for (Object[] s : rows(in, "SELECT INSTALL_ID, DEINSTALLATION_SCRIPT FROM SYS.STANDIN_APEX_SUPP_OBJECTS WHERE APPLICATION_ID = ?", app))
    {
      out.add("prompt  ...supporting objects");
      script(s[1], out);
      out.add("wwv_flow_api.create_install (");
      out.add("  p_id => " + number(s[0]) + " + wwv_flow_api.g_id_offset,");
      out.add("  p_flow_id => wwv_flow.g_flow_id,");
      out.add("  p_deinstall_script_clob => s");
      out.add("  );");
      out.add("end;");
      out.add("/");
      out.add("");
    }
    for (Object[] s : rows(in, "SELECT SCRIPT_ID, SCRIPT_NAME, EXECUTION_SEQUENCE, SCRIPT_TYPE, SQL_SCRIPT, CONDITION_TYPE, CONDITION"
                               + " FROM SYS.STANDIN_APEX_SCRIPTS WHERE APPLICATION_ID = ? ORDER BY EXECUTION_SEQUENCE, SCRIPT_ID", app))
    {
      out.add("prompt  ...install script " + s[1]);
      script(s[4], out);
      out.add("wwv_flow_api.create_install_script(");
      out.add("  p_id => " + number(s[0]) + " + wwv_flow_api.g_id_offset,");
      out.add("  p_flow_id => wwv_flow.g_flow_id,");
      out.add("  p_name => " + literal(s[1]) + ",");
      out.add("  p_sequence=> " + number(s[2]) + ",");
      out.add("  p_script_type=> " + literal(s[3]) + ",");
      if (s[5] != null)
      {
        // only a conditional script names its condition (the import wizard tells them apart by it)
        out.add("  p_condition_type=> " + literal(s[5]) + ",");
        out.add("  p_condition=> " + literal(s[6]) + ",");
      }
      out.add("  p_script_clob=> s");
      out.add("  );");
      out.add("end;");
      out.add("/");
      out.add("");
    }
  }

  /** The start of a block whose variable s is built up to the text, a line at a time. */
  private static void script(Object text, List<String> out)
  {
    out.add("declare");
    out.add("    s varchar2(32767) := null;");
    out.add("begin");
    String t = text == null ? "" : text.toString();
    StringBuilder line = new StringBuilder("s:=s||");
    for (String part : t.split("(?<=\n)"))
      if (part.length() > 0)
      {
        boolean end = part.endsWith("\n");
        out.add(line + literal(end ? part.substring(0, part.length() - 1) : part) + (end ? "||chr(10)||" : "||"));
        line.setLength(0);
      }
    out.add(line + "'';");
  }

  private static String literal(Object v)
  {
    return v == null ? "''" : "'" + v.toString().replace("'", "''") + "'";
  }

  private static String number(Object v)
  {
    return v == null ? "null" : ((BigDecimal) v).toPlainString();
  }

  // ---- H2

  private static List<Object[]> rows(PlSqlInterpreter in, String sql, Object... params) throws SQLException
  {
    PreparedStatement ps = in.h2.prepareStatement(sql);
    try
    {
      for (int i = 0; i < params.length; i++)
        ps.setObject(i + 1, params[i]);
      ResultSet rs = ps.executeQuery();
      List<Object[]> rows = new ArrayList<Object[]>();
      int n = rs.getMetaData().getColumnCount();
      while (rs.next())
      {
        Object[] row = new Object[n];
        for (int c = 0; c < n; c++)
          row[c] = PlSqlInterpreter.normalize(rs.getObject(c + 1));
        rows.add(row);
      }
      return rows;
    }
    finally
    {
      ps.close();
    }
  }

  /** The first column of the first row, or null. */
  private static Object one(PlSqlInterpreter in, String sql, Object... params) throws SQLException
  {
    List<Object[]> rows = rows(in, sql, params);
    return rows.isEmpty() ? null : rows.get(0)[0];
  }
}
