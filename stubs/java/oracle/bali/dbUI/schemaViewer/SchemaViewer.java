// Stand-in for Bali dbUI's SchemaViewer: a tree of tables and their columns (the project only creates it).
package oracle.bali.dbUI.schemaViewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class SchemaViewer extends JPanel
{
  public SchemaViewer()
  {
    super(new BorderLayout());
    JTree tree = new JTree(new DefaultMutableTreeNode());
    tree.setRootVisible(false);
    add(new JScrollPane(tree), BorderLayout.CENTER);
  }
}
