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
 * New View... in Advanced mode: on the Quick-pick Objects page a table moved to the right gives
 * the view its columns, and the view is created with them.
 */
public class QuickPickObjectsPanelTest
{
  @Test
  public void tableMovedAcrossMakesTheViewsColumns() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    conn.createStatement().execute("create table emp (id number, name varchar2(30))");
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
    Table emp = (Table)db.getObject("TABLE", scott, "EMP");
    page.getToPicker().addSelectedItems(new Transferable[] { new DBObjectTransferable(emp, new DBObject[] { emp }) });
    page.onExit(ctx);
    db.createObject(view, false); // OK

    List<String> cols = new ArrayList<String>();
    ResultSet rs = conn.createStatement().executeQuery(
      "SELECT COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE TABLE_NAME = 'EMP_V' ORDER BY COLUMN_ID");
    while (rs.next())
      cols.add(rs.getString(1));
    assertEquals("[ID, NAME]", cols.toString());
  }
}
