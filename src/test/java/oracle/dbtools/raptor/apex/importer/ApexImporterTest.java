/*
 * Checks ApexImporter. getInfo reads the create_flow parameters of an export file into a map, and
 * an empty map means the file is no export. processFile writes a copy of the file with a new id,
 * owner, name, alias, build status, id offset and security group id. runImport chains both, runs
 * the result with ScriptRunner and returns the script output only on failure. rows turns a query's
 * result into comparable strings. The database tests import into a schema's workspace, export with
 * saveToFile and re-import under another schema and id, refuse an id taken by another workspace,
 * and look at the imported application through the navigator.
 */
package oracle.dbtools.raptor.apex.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.apex.ApexImporterContextMenu;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/**
 * Reading an application export and rewriting it for import, as the import wizard's panels do;
 * importing it into a schema's workspace, and deploying it (exported by Application Express on
 * the stand-in database) into another schema's; an imported application and its pages in the navigator.
 */
public class ApexImporterTest
{
  /**
   * EXPORT is 33 lines: the security group call (0-4), flow id and offset (5-10), remove_flow
   * (11-14), create_flow (15-25) and one create_page block (26-32).
   */
  private static final List<String> EXPORT = Arrays.asList(
    "set define off",
    "begin",
    "  wwv_flow_api.set_security_group_id(p_security_group_id=>1234567890123456);",
    "end;",
    "/",
    "begin",
    "   wwv_flow.g_flow_id := 104;",
    "   wwv_flow_api.g_id_offset := 0;",
    "null;",
    "end;",
    "/",
    "begin",
    "wwv_flow_api.remove_flow(104);",
    "end;",
    "/",
    "begin",
    "wwv_flow_api.create_flow(",
    "  p_id    => 104,",
    "  p_display_id=> 104,",
    "  p_owner => 'SCOTT',",
    "  p_name  => 'Order Entry',",
    "  p_alias => 'ORDERS',",
    "  p_build_status=> 'RUN_AND_BUILD',",
    "  p_flow_status=> 'AVAILABLE_W_EDIT_LINK');",
    "end;",
    "/",
    "begin",
    "wwv_flow_api.create_page(",
    "  p_id     => 1,",
    "  p_flow_id=> 104,",
    "  p_name   => 'Home');",
    "end;",
    "/");

  @Test
  public void readsTheApplicationAndRewritesItForImport() throws Exception
  {
    // The temp files are removed when the JVM exits.
    File in = File.createTempFile("f104", ".sql");
    File out = File.createTempFile("apex", ".sql");
    in.deleteOnExit();
    out.deleteOnExit();
    Files.write(in.toPath(), EXPORT, StandardCharsets.UTF_8);

    // the file panel's check and the ID panel's fields
    Map<String, String> info = ApexImporter.getInfo(in.getAbsolutePath());
    // The values come back as bare strings: the quotes around 'Order Entry' are gone, and the
    // unquoted 104 reads as "104".
    assertEquals("104", info.get("p_id"));
    assertEquals("Order Entry", info.get("p_name"));
    assertEquals("ORDERS", info.get("p_alias"));
    assertEquals("RUN_AND_BUILD", info.get("p_build_status"));
    assertEquals("SCOTT", info.get("p_owner"));

    // the values the final panel passes on from the ID panel
    Map<String, String> m = new HashMap<String, String>();
    // The p_ keys replace the same-named create_flow values. offset becomes the value of
    // g_id_offset and sgid becomes the security group id.
    m.put("p_id", "200");
    m.put("p_name", "Orders Copy");
    m.put("p_alias", "ORDERS2");
    m.put("p_build_status", "RUN_ONLY");
    m.put("p_owner", "HR");
    m.put("offset", "987654321");
    m.put("sgid", "42");
    assertTrue(ApexImporter.processFile(in, out, m));

    List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
    assertEquals("set scan off", lines.get(0));
    assertEquals("wwv_flow_api.set_security_group_id(p_security_group_id=>42);", lines.get(3));
    assertEquals("wwv_flow.g_flow_id := 200;", lines.get(7));
    assertEquals("wwv_flow_api.g_id_offset :=987654321;", lines.get(8));
    assertEquals("wwv_flow_api.remove_flow(200);", lines.get(13));
    assertEquals(Arrays.asList("  p_id     => '200',", "  p_display_id=> 200,", "  p_owner  => 'HR',",
                               "  p_name   => 'Orders Copy',", "  p_alias  => 'ORDERS2',",
                               "  p_build_status => 'RUN_ONLY',"),
                 lines.subList(18, 24));
    // rewriting ends with the create_flow block: the pages keep their own ids
    assertEquals(EXPORT.subList(26, EXPORT.size()), lines.subList(27, lines.size()));
  }

  @Test
  public void aScriptWithoutCreateFlowIsNoExport() throws Exception
  {
    // what the file panel refuses as "Not a valid ... Export"
    File in = File.createTempFile("notapex", ".sql");
    in.deleteOnExit();
    // subList(0, 15) stops right after the remove_flow block, so the file has no create_flow at
    // all.
    Files.write(in.toPath(), EXPORT.subList(0, 15), StandardCharsets.UTF_8);
    assertTrue(ApexImporter.getInfo(in.getAbsolutePath()).isEmpty());
  }

  /** An export as Application Express writes one: two pages, supporting objects with a deinstall script. */
  private static final List<String> APP = Arrays.asList(
    "set define off",
    "prompt  APPLICATION 104 - Order Entry",
    "begin",
    "  wwv_flow_api.set_security_group_id(p_security_group_id=>1234567890123456);",
    "end;",
    "/",
    "begin wwv_flow.g_import_in_progress := true; end;",
    "/",
    "begin",
    "   wwv_flow.g_flow_id := 104;",
    "   wwv_flow_api.g_id_offset := 0;",
    "null;",
    "end;",
    "/",
    "begin",
    "wwv_flow_api.remove_flow(104);",
    "end;",
    "/",
    "begin",
    "wwv_flow_api.create_flow(",
    "  p_id    => 104,",
    "  p_owner => 'SCOTT',",
    "  p_name  => 'Order Entry',",
    "  p_alias => 'ORDERS',",
    "  p_page_view_logging => 'YES',",
    "  p_build_status=> 'RUN_AND_BUILD'",
    "  );",
    "end;",
    "/",
    "begin",
    "wwv_flow_api.create_page(p_id => 1, p_flow_id => wwv_flow.g_flow_id, p_name => 'Home', p_step_title => 'Home');",
    "end;",
    "/",
    "begin",
    "wwv_flow_api.create_page(p_id => 2, p_flow_id => wwv_flow.g_flow_id, p_name => 'Orders', p_step_title => 'Orders');",
    "end;",
    "/",
    "declare",
    "  s varchar2(32767) := null;",
    "begin",
    "s:=s||'drop table orders;'||chr(10)||",
    "'';",
    "wwv_flow_api.create_install(p_id => 5001 + wwv_flow_api.g_id_offset, p_flow_id => wwv_flow.g_flow_id,",
    "  p_deinstall_script_clob => s);",
    "end;",
    "/",
    "commit;");

  @Test
  public void importsAnExportAndDeploysItToAnotherSchema() throws Exception
  {
    TestConnections.startHost();
    String url = TestDatabase.get().newUrl();
    Connection admin = TestDatabase.connect(url, "SYSTEM", "manager");
    // Two schemas let the same export be imported into one workspace and deployed into another.
    admin.createStatement().execute("CREATE USER SCOTT IDENTIFIED BY tiger");
    admin.createStatement().execute("CREATE USER HR IDENTIFIED BY hr");
    admin.close();
    // The registered names, apex-scott and apex-hr, are the connection names that the navigator
    // URLs below are built from.
    TestConnections.register("apex-scott", url, "SCOTT", "tiger");
    TestConnections.register("apex-hr", url, "HR", "hr");
    Connection scott = TestConnections.open("apex-scott");
    Connection hr = TestConnections.open("apex-hr");
    File file = File.createTempFile("f104", ".sql");
    file.deleteOnExit();
    Files.write(file.toPath(), APP, StandardCharsets.UTF_8);

    // Import: the file's id into SCOTT's own workspace (the one APEX_WORKSPACE_SCHEMAS shows SCOTT)
    assertEquals("", runImport(file, scott, "104", "0", "SCOTT"));
    // rows joins the non-null columns with single spaces, so this row reads workspace SCOTT, id
    // 104, name, alias ORDERS and 2 pages.
    assertEquals(Arrays.asList("SCOTT 104 Order Entry ORDERS 2"),
                 rows(scott, "select workspace, application_id, application_name, alias, pages from apex_applications"));
    assertEquals(Arrays.asList("104 1 Home", "104 2 Orders"), rows(scott, "select application_id, page_id, page_name from apex_application_pages"));

    // Deploy: the application exported from SCOTT (OracleApex through the OWA page buffer), imported into HR with a new id
    DBObject app = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", "apex-scott", null, "SCOTT", "APEX"),
                                                         "Order Entry"));
    // saveToFile is handed the object with APPLICATION_ID 104 set in its dictionary and its name
    // in the URL.
    app.getDictionary().put("APPLICATION_ID", new BigDecimal(104));
    File export = File.createTempFile("apex", ".sql");
    export.deleteOnExit();
    ApexImporter.saveToFile(app, export);
    // The fresh export still carries id 104; runImport then replaces it with 200.
    assertEquals("104", ApexImporter.getInfo(export.getAbsolutePath()).get("p_id"));
    // With offset 987654321, create_install's p_id => 5001 + g_id_offset gives 987659322 in HR,
    // while SCOTT's import with offset 0 gave 5001.
    assertEquals("", runImport(export, hr, "200", "987654321", "HR"));
    // The deinstall script is 'drop table orders;' followed by chr(10); rows trims the newline, so
    // the row ends in "drop table orders;".
    assertEquals(Arrays.asList("HR 200 Order Entry HR 2 drop table orders;"),
                 rows(hr, "select a.workspace, a.application_id, a.application_name, a.owner, a.pages, s.deinstallation_script"
                          + " from apex_applications a join apex_application_supp_objects s on s.application_id = a.application_id"
                          + " where a.owner = 'HR'"));
  }

  @Test
  public void anIdOfAnotherWorkspaceIsNotOverwritten() throws Exception
  {
    String url = TestDatabase.get().newUrl();
    Connection admin = TestDatabase.connect(url, "SYSTEM", "manager");
    admin.createStatement().execute("CREATE USER HR IDENTIFIED BY hr");
    File file = File.createTempFile("f104", ".sql");
    file.deleteOnExit();
    Files.write(file.toPath(), APP, StandardCharsets.UTF_8);
    // SYSTEM imports application 104 first, so that id belongs to SYSTEM's workspace before HR
    // tries it.
    assertEquals("", runImport(file, admin, "104", "0", "SYSTEM"));

    // HR's import uses the same id 104, so runImport returns the script output that holds the
    // error.
    String out = runImport(file, TestDatabase.connect(url, "HR", "hr"), "104", "0", "HR");
    assertTrue(out, out.contains("ORA-20001: Application 104 belongs to another workspace"));
    // Only SYSTEM's row is left, so the failed import changed nothing.
    assertEquals(Arrays.asList("SYSTEM 104"), rows(admin, "select owner, application_id from apex_applications"));
  }

  /** Export DDL of a page in the navigator: the page's part of the export, as the application's gives the whole. */
  @Test
  public void exportDdlOfAPageGivesThatPage() throws Exception
  {
    DatabaseNode app = importedApplication("apex-page");
    // Index 1 picks the second APEX_PAGE child, which the assertion below expects to be page 2,
    // Orders.
    DBObject page = new DBObject(DatabaseNavigatorElementFactory.createChildElement(app.getURL(), "APEX_PAGE",
                                                                                      app.getNodeInstance().listChildren("APEX_PAGE").get(1)));
    String ddl = DDLGenerator.getInstance().getDDL(Arrays.asList(page));
    // The three spaces in "p_name   =>" must match the generated DDL exactly.
    assertTrue(ddl, ddl.contains("p_name   => 'Orders'") && !ddl.contains("'Home'"));
  }

  /** An application has no viewer: opening it in the navigator opens nothing. */
  @Test
  public void openingAnApplicationOpensNoViewer() throws Exception
  {
    Context context = Context.newIdeContext(importedApplication("apex-open"));
    // handleDefaultAction must report true for the application's node.
    assertTrue(new ApexImporterContextMenu().handleDefaultAction(context));
  }

  /** The navigator node of application 104, imported into SCOTT's workspace on a new database, under the connection name. */
  private static DatabaseNode importedApplication(String name) throws Exception
  {
    // Each caller passes its own connection name, so every test gets its own connection and
    // database.
    TestConnections.startHost();
    TestConnections.loadNavigator();
    File file = File.createTempFile("f104", ".sql");
    file.deleteOnExit();
    Files.write(file.toPath(), APP, StandardCharsets.UTF_8);
    assertEquals("", runImport(file, TestConnections.openNew(name, "SCOTT", "tiger"), "104", "0", "SCOTT"));
    // The inner getURL gives the APEX folder of schema SCOTT under the connection name; the outer
    // one adds the application's name.
    return DatabaseNavigatorElementFactory.getObjectNode(DBURLFormatHelper.getURL(
      DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "APEX"), "Order Entry"));
  }

  /**
   * Rewrites the file as ApexImportFinalPanel does for the workspace APEX_WORKSPACE_SCHEMAS shows
   * the connection's user, and runs it there with the script runner; the output when it fails.
   */
  private static String runImport(File in, Connection conn, String id, String offset, String owner) throws Exception
  {
    // Only the first row is read and rs.next() is not checked, so the connection's user must have
    // a row in APEX_WORKSPACE_SCHEMAS.
    ResultSet rs = conn.createStatement().executeQuery("select workspace_id from APEX_WORKSPACE_SCHEMAS");
    rs.next();
    // Starting from getInfo's map keeps the file's name, alias and build status; only the id,
    // offset, security group and owner are replaced.
    Map<String, String> m = new HashMap<String, String>(ApexImporter.getInfo(in.getAbsolutePath()));
    m.put("p_id", id);
    m.put("offset", offset);
    m.put("sgid", rs.getString(1));
    m.put("p_owner", owner);
    File out = File.createTempFile("apex", ".sql");
    out.deleteOnExit();
    assertTrue(ApexImporter.processFile(in, out, m));
    // The "@" prefix makes the runner execute the rewritten file as a script.
    ScriptRunner runner = new ScriptRunner("@" + out.getAbsolutePath(), conn);
    ScriptRunnerContext ctx = new ScriptRunnerContext();
    runner.setScriptRunnerContext(ctx);
    // With substitution and scan off, an ampersand in the export's text is not read as a
    // substitution variable.
    ctx.setSubstitutionOn(false);
    ctx.setScanOn(false);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    runner.setOut(new BufferedOutputStream(bytes));
    runner.run();
    // the errors ApexImportFinalPanel looks for
    boolean failed = ctx.getSqlError() != 0 || ctx.getProperty("sqldev.last.err.name") != null || ctx.getExited()
      || Boolean.TRUE.equals(ctx.getProperty("sqldev.error"));
    // An empty string means success, so callers compare with "" and see the whole script output
    // when the import fails.
    return failed ? bytes.toString("UTF-8") : "";
  }

  private static List<String> rows(Connection conn, String sql) throws Exception
  {
    // " order by 1, 2" is appended to every query, so each query must have at least two columns
    // and no ORDER BY of its own; the rows then come back in a fixed order.
    ResultSet rs = conn.createStatement().executeQuery(sql + " order by 1, 2");
    List<String> rows = new ArrayList<String>();
    while (rs.next())
    {
      StringBuilder row = new StringBuilder();
      // Null columns are skipped entirely and each value is trimmed, so a row with a null column
      // has fewer words.
      for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
        if (rs.getObject(i) != null)
          row.append(row.length() > 0 ? " " : "").append(rs.getString(i).trim());
      rows.add(row.toString());
    }
    return rows;
  }
}
