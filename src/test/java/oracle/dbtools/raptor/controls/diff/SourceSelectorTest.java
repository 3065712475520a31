package oracle.dbtools.raptor.controls.diff;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.Connection;

import javax.swing.tree.TreePath;

import oracle.ide.controls.tree.CustomJTree;
import oracle.ide.controls.tree.JMutableTreeNode;
import oracle.ide.controls.tree.JTreeCellData;
import oracle.ide.util.TriStateBoolean;
import oracle.jdbc.standin.TestConnections;

import org.junit.Test;

/**
 * Schema Diff's Source page: the objects a checked type folder loads when it is expanded are
 * checked with it, so that a diff of the TABLE folder alone holds its tables.
 */
public class SourceSelectorTest
{
  @Test
  public void aCheckedFolderLoadsCheckedObjects() throws Exception
  {
    TestConnections.startHost();
    Connection conn = TestConnections.openNew("diff-source", "SRC", "src");
    // A table and a view, so the TABLE folder should hold only the table.
    conn.createStatement().execute("CREATE TABLE DEPT (DEPTNO NUMBER(4))");
    conn.createStatement().execute("CREATE VIEW DEPT_V AS SELECT DEPTNO FROM DEPT");

    SourceSelector source = new SourceSelector();
    // Choosing the connection by name fills the tree with its object types.
    source._dbComboBox.getJComboBox().setSelectedItem("diff-source");
    CustomJTree tree = source.getTree();
    JMutableTreeNode root = (JMutableTreeNode)tree.getModel().getRoot();
    tree.expandRow(0); // the root "Objects" holds the types already
    JMutableTreeNode table = null;
    for (int i = 0; i < root.getChildCount(); i++)
      if ("TABLE".equals(data(root.getChildAt(i)).getText()))
        table = (JMutableTreeNode)root.getChildAt(i);

    TreePath path = new TreePath(table.getPath());
    tree.setSelectionPath(path);
    // The key event goes straight to each listener rather than through the event queue, as a press
    // of Space on the selected folder.
    for (KeyListener l : tree.getKeyListeners()) // Space checks the folder
      l.keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SPACE, ' '));
    // Expanded only after checking, so the objects loaded here take the folder's checked state.
    // Reversing the two steps tests something else.
    tree.expandPath(path);
    // One child: the view DEPT_V belongs to a different type folder.
    assertEquals(1, table.getChildCount());
    assertEquals("DEPT", data(table.getChildAt(0)).getText());
    assertEquals(TriStateBoolean.TRUE, data(table.getChildAt(0)).getCheckBoxState());
  }

  /**
   * Fails with ClassCastException if the node's user object is not a JTreeCellData.
   */
  private static JTreeCellData data(Object node)
  {
    return (JTreeCellData)((JMutableTreeNode)node).getUserObject();
  }
}
