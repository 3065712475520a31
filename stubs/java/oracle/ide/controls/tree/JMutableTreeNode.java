// Stand-in for the Oracle IDE's JMutableTreeNode: a tree node whose user object is a JTreeCellData (a plain string is wrapped in one); children can be sorted by text.
package oracle.ide.controls.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class JMutableTreeNode extends DefaultMutableTreeNode
{
  public JMutableTreeNode(Object userObject)
  {
    super(userObject instanceof String ? new JTreeCellData((String) userObject) : userObject);
  }

  /** Sorts the children by their text, ignoring case. */
  public void sortChildren()
  {
    if (children == null)
      return;
    List<Object> list = new ArrayList<Object>(children);
    Collections.sort(list, new Comparator<Object>()
    {
      public int compare(Object a, Object b)
      {
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
      }
    });
    removeAllChildren();
    for (Object o : list)
      add((MutableTreeNode) o);
  }
}
