package oracle.ide.db.panels.sql;

import java.awt.datatransfer.Transferable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.db.DBObjectTransferable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.ora.ViewPanelLibrary;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.View;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * New View... in Advanced mode: on the Quick-pick Objects page the tables or columns moved to the
 * right give the view its columns, and the view is created with them.
 */
public class QuickPickObjectsPanelTest
{
  @Test
  public void tableMovedAcrossMakesTheViewsColumns() throws Exception
  {
    assertEquals("[ID, NAME]", createView("create table emp (id number, name varchar2(30))", "EMP"));
  }

  @Test
  public void columnsOfTwoTablesMovedAcrossMakeTheViewsColumns() throws Exception
  {
    assertEquals("[DNAME, ENAME]", createView("create table dept (deptno number, dname varchar2(14));" +
                                              "create table emp (empno number, ename varchar2(10))", "DEPT.DNAME", "EMP.ENAME"));
  }

  /** Runs the DDL, moves the items (TABLE or TABLE.COLUMN) across, creates view EMP_V (OK); its columns. */
  private static String createView(String ddl, String... items) throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    for (String sql : ddl.split(";"))
      conn.createStatement().execute(sql);
    OracleDatabase db = (OracleDatabase)DatabaseFactory.findOrCreateDatabase("quickpick", conn);
    Schema scott = db.getSchema("SCOTT");
    View view = (View)new ViewPanelLibrary().getObjectForCreate(scott, db, null);
    view.setName("EMP_V");
    Namespace ns = new Namespace();
    ns.put("DBObjectProvider", db);
    ns.put("Schema", scott);
    ns.put("NewObject", view);
    TraversableContext ctx = new TraversableContext(ns, null, null);

    QuickPickObjectsPanel page = new QuickPickObjectsPanel();
    page.onEntry(ctx);
    for (String item : items)
    {
      String[] n = item.split("\\.");
      Table t = (Table)db.getObject("TABLE", scott, n[0]);
      DBObject[] path = n.length == 1 ? new DBObject[] { t } : new DBObject[] { t, t.getColumn(n[1]) };
      page.getToPicker().addSelectedItems(new Transferable[] { new DBObjectTransferable(path[path.length - 1], path) });
    }
    page.onExit(ctx);
    db.createObject(view, false); // OK

    List<String> cols = new ArrayList<String>();
    ResultSet rs = conn.createStatement().executeQuery(
      "SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = 'EMP_V' ORDER BY COLUMN_ID");
    while (rs.next())
      cols.add(rs.getString(1));
    return cols.toString();
  }
}
