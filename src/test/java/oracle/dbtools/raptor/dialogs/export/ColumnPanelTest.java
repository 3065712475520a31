package oracle.dbtools.raptor.dialogs.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;

import oracle.jdbc.standin.TestConnections;

import org.junit.Test;

/**
 * Export's Columns tab: "All" ticked exports every column, unticked none (the "no column chosen"
 * case), and then a ticked column alone.
 */
public class ColumnPanelTest
{
  @Test
  public void theTickedColumnsAreExported() throws Exception
  {
    TestConnections.startHost();
    Connection conn = TestConnections.openNew("columns", "SCOTT", "tiger");
    conn.createStatement().execute("CREATE TABLE EMP (EMPNO NUMBER(4), ENAME VARCHAR2(10))");

    // "where 1=2" returns no rows, only the column list the tree is built from.
    ColumnPanel panel = new ColumnPanel("columns", "select * from EMP where 1=2", (JTable)null);
    JTree tree = (JTree)((JScrollPane)panel.getComponent(1)).getViewport().getView();
    // All ticked gives " * ", spaces included. No column gives null, not an empty string.
    assertEquals(" * ", panel.getSelectedColumns());
    tick(tree, 0); // All, unticked
    assertNull(panel.getSelectedColumns());
    // Row 0 is All, row 1 EMPNO, row 2 ENAME; the chosen name comes back quoted.
    tick(tree, 2);
    assertEquals("\"ENAME\"", panel.getSelectedColumns());
  }

  /** Space on the row, as the user checks or unchecks its box. */
  private static void tick(JTree tree, int row)
  {
    tree.setSelectionRow(row);
    // The listeners are called directly, so the tick takes effect on this thread before the next
    // line.
    for (KeyListener l : tree.getKeyListeners())
      l.keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
  }
}
