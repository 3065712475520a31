/*
 * Each test gives createView some DDL and a list of item names. createView runs the DDL on a new
 * test database and starts a new view EMP_V. It enters a QuickPickObjectsPanel, moves each item
 * into the page's right-hand picker, leaves the page and creates the view. It returns the view's
 * columns in order and its row count, such as "[ID, NAME] 0 rows". Plain items are moved as
 * DBObjectTransferable paths, and four-part items are moved by walking the source picker's tree
 * through the table's foreign key.
 */
package oracle.ide.db.panels.sql;

import java.awt.datatransfer.Transferable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.ide.db.DBObjectTransferable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.ideimpl.db.ora.ViewPanelLibrary;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.View;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * New View... in Advanced mode: on the Quick-pick Objects page the tables or columns moved to the
 * right give the view its columns, and the view is created with them.
 */
public class QuickPickObjectsPanelTest
{
  @Test
  public void tableMovedAcrossMakesTheViewsColumns() throws Exception
  {
    // Moving the whole table gives the view every EMP column, and with no rows inserted the count
    // is 0.
    assertEquals("[ID, NAME] 0 rows", createView("create table emp (id number, name varchar2(30))", "EMP"));
  }

  @Test
  public void columnsOfTwoTablesMovedAcrossMakeTheViewsColumns() throws Exception
  {
    // The columns appear in the order the items were moved, DNAME then ENAME, and the tables have
    // no rows.
    assertEquals("[DNAME, ENAME] 0 rows", createView("create table dept (deptno number, dname varchar2(14));" +
                                              "create table emp (empno number, ename varchar2(10))", "DEPT.DNAME", "EMP.ENAME"));
  }

  /** EMP's foreign key lists under it in both pickers; DEPT.DNAME reached through it joins the view on DEPTNO. */
  @Test
  public void foreignKeyInThePickersJoinsTheView() throws Exception
  {
    // Each of the three EMP rows matches one DEPT row on DEPTNO (10, 20, 20), so the joined view
    // has 3 rows.
    assertEquals("[ENAME, DNAME] 3 rows", createView(
      "create table dept (deptno number primary key, dname varchar2(14));" +
      "create table emp (empno number, ename varchar2(10), deptno number references dept (deptno));" +
      "insert into dept values (10, 'ACCOUNTING');insert into dept values (20, 'RESEARCH');" +
      "insert into emp values (1, 'KING', 10);insert into emp values (2, 'SCOTT', 20);insert into emp values (3, 'FORD', 20)",
      "EMP.ENAME", "EMP.FK.DEPT.DNAME"));
  }

  /**
   * Runs the DDL, moves the items (TABLE, TABLE.COLUMN, or TABLE.FK.TABLE.COLUMN through the table's foreign
   * key in the source picker's tree) across, creates view EMP_V (OK); its columns and number of rows.
   */
  private static String createView(String ddl, String... items) throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    // The DDL is split at every ";", so no statement here may hold a semicolon, and the last one
    // has none after it.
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
    // onEntry runs before any item is moved, and the moves are made on the pickers the page holds.
    page.onEntry(ctx);
    for (String item : items)
    {
      // The name is split at literal dots: "EMP" gives 1 part, "EMP.ENAME" 2, and
      // "EMP.FK.DEPT.DNAME" 4. n[0] is the starting table, n[3] is the column, and n[1] and n[2]
      // are not read.
      String[] n = item.split("\\.");
      Table t = (Table)db.getObject("TABLE", scott, n[0]);
      if (n.length == 4)
      {
        DefaultMutableTreeNode fromNode = new FromFromPicker().getNodeMaker().createTreeNode(t);
        // A separate FromFromPicker is checked to show the foreign key as the first child of the
        // table node.
        assertTrue(((DefaultMutableTreeNode)fromNode.getChildAt(0)).getUserObject() instanceof FKConstraint);
        DefaultMutableTreeNode node = page.getFromPicker().getNodeMaker().createTreeNode(t);
        // In the page's own source picker the foreign key comes after the columns, so the last
        // child is taken.
        node = (DefaultMutableTreeNode)node.getChildAt(node.getChildCount() - 1); // the FK after the columns
        node = (DefaultMutableTreeNode)node.getChildAt(0); // the table it refers to
        node = find(node, n[3]);
        // The transferable is made from the full tree path, so it carries the route from EMP
        // through the key to DEPT's column.
        page.getToPicker().addSelectedItems(new Transferable[] { page.getFromPicker().createTransferable(new TreePath(node.getPath())) });
        continue;
      }
      // The last element of the path is the object moved, and the elements before it are the
      // objects it sits under.
      DBObject[] path = n.length == 1 ? new DBObject[] { t } : new DBObject[] { t, t.getColumn(n[1]) };
      page.getToPicker().addSelectedItems(new Transferable[] { new DBObjectTransferable(path[path.length - 1], path) });
    }
    // onExit comes before createObject, because it is where the page gives the view the moved
    // items.
    page.onExit(ctx);
    db.createObject(view, false); // OK

    List<String> cols = new ArrayList<String>();
    // ORDER BY COLUMN_ID lists the columns in the view's own order, which the expected strings
    // depend on.
    ResultSet rs = conn.createStatement().executeQuery(
      "SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = 'EMP_V' ORDER BY COLUMN_ID");
    while (rs.next())
      cols.add(rs.getString(1));
    rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM EMP_V");
    rs.next();
    // List.toString gives the bracketed, comma-separated form, for example "[ENAME, DNAME] 3
    // rows".
    return cols + " " + rs.getInt(1) + " rows";
  }

  /**
   * Searches only the direct children and compares names exactly, so the case must match. It fails
   * the test with an AssertionError when no child has that name.
   */
  private static DefaultMutableTreeNode find(DefaultMutableTreeNode parent, String name)
  {
    for (int i = 0; i < parent.getChildCount(); i++)
      if (((DBObject)((DefaultMutableTreeNode)parent.getChildAt(i)).getUserObject()).getName().equals(name))
        return (DefaultMutableTreeNode)parent.getChildAt(i);
    throw new AssertionError(name + " not under " + parent);
  }
}
