package oracle.dbtools.raptor.editors.generic;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdbc.standin.TestConnections;

import org.junit.Test;

/**
 * The Dependencies viewer's two panels, their queries run by the grid's model with the object's id
 * as the viewer binds them: References (what an object depends on, and so on down) and Referenced
 * By (what depends on it, and so on up).
 */
public class DependenciesTest
{
  /**
   * The name the connection is opened under, which the object URLs in panel() must name too.
   */
  private static final String CONN = "deps";

  @Test
  public void viewAndSynonymDependOnTheTableAndItsForeignKeysTable() throws Exception
  {
    TestConnections.startHost();
    TestConnections.loadNavigator();
    Connection conn = TestConnections.openNew(CONN, "SCOTT", "tiger");
    Statement st = conn.createStatement();
    st.execute("create table dept (deptno number(2) primary key)");
    st.execute("create table emp (empno number(4) primary key, deptno number(2) references dept)");
    st.execute("create view emp_v as select empno from emp");
    st.execute("create synonym emps for emp");

    // The view and the synonym reference only EMP, yet DEPT is listed because the panel goes on
    // down through EMP's foreign key to DEPT.
    assertEquals("[TABLE DEPT, TABLE EMP]", panel(conn, Dependencies.DEPENDANTS, "VIEW", "EMP_V"));
    assertEquals("[TABLE DEPT, TABLE EMP]", panel(conn, Dependencies.DEPENDANTS, "SYNONYM", "EMPS"));
    assertEquals("[SYNONYM EMPS, VIEW EMP_V]", panel(conn, Dependencies.REF, "TABLE", "EMP"));
    // EMP references DEPT by its foreign key, so going up lists EMP and the view and synonym that
    // depend on EMP.
    assertEquals("[SYNONYM EMPS, TABLE EMP, VIEW EMP_V]", panel(conn, Dependencies.REF, "TABLE", "DEPT"));
    conn.close();
  }

  /** The types and names a panel lists for the object, sorted. */
  private static String panel(Connection conn, String sql, String type, String name) throws Exception
  {
    // The inner URL names connection, schema and type, and the outer one adds the object; its id
    // is the one bind value the panel's query takes.
    DBObject object = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", CONN, null, "SCOTT", type), name));
    ResultSetTableModel model = new ResultSetTableModel(conn, null, sql, Collections.singletonList(object.getObjectId()));
    // Unthreaded, open() has the rows fetched before getRowCount is read.
    model.setThreaded(false);
    model.open();
    List<String> rows = new ArrayList<String>();
    for (int r = 0; r < model.getRowCount(); r++)
      rows.add(model.getValueAt(r, column(model, "OBJECT TYPE")) + " " + model.getValueAt(r, column(model, "OBJECT NAME")));
    // Sorted so the result does not hang on the query's row order.
    Collections.sort(rows);
    return rows.toString();
  }

  /** A column of the grid by its heading. */
  private static int column(ResultSetTableModel model, String name)
  {
    for (int c = 0; c < model.getColumnCount(); c++)
      if (name.equals(model.getColumnName(c)))
        return c;
    // A heading the grid lacks fails the test, naming the heading.
    throw new AssertionError(name);
  }
}
