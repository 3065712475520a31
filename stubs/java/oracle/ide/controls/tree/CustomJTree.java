// Stand-in for the Oracle IDE's CustomJTree: a JTree of JTreeCellData nodes drawn with check boxes; clicking a box (or Space) checks/unchecks the node and its descendants, and parents become TRUE, FALSE or partly checked.
package oracle.ide.controls.tree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import oracle.ide.util.TriStateBoolean;

public class CustomJTree extends JTree
{
  private final List<TreeCellCheckedListener> _listeners = new ArrayList<TreeCellCheckedListener>();

  public CustomJTree(TreeModel model)
  {
    super(model);
    setCellRenderer(new CheckRenderer());
    addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        TreePath path = getPathForLocation(e.getX(), e.getY());
        if (path == null)
          return;
        Rectangle r = getPathBounds(path);
        // the check box is the first ~18 pixels of the cell
        if (r != null && e.getX() < r.x + new JCheckBox().getPreferredSize().width)
          toggle(path);
      }
    });
    addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectionPath() != null)
        {
          toggle(getSelectionPath());
          e.consume();
        }
      }
    });
  }

  public void addTreeCellCheckedListener(TreeCellCheckedListener l)
  {
    _listeners.add(l);
  }

  private static JTreeCellData dataOf(Object node)
  {
    if (node instanceof JMutableTreeNode && ((JMutableTreeNode) node).getUserObject() instanceof JTreeCellData)
      return (JTreeCellData) ((JMutableTreeNode) node).getUserObject();
    return null;
  }

  private void toggle(TreePath path)
  {
    Object node = path.getLastPathComponent();
    JTreeCellData d = dataOf(node);
    if (d == null || !d.hasCheckBox() || !d.isCheckBoxEnabled() || !isEnabled())
      return;
    boolean check = d.getCheckBoxState() != TriStateBoolean.TRUE;
    setSubtree((TreeNode) node, check);
    for (TreeNode p = ((TreeNode) node).getParent(); p != null; p = p.getParent())
      recompute(p);
    repaint();
    for (TreeCellCheckedListener l : new ArrayList<TreeCellCheckedListener>(_listeners))
      l.treeCellChecked((JMutableTreeNode) node);
  }

  private void setSubtree(TreeNode node, boolean check)
  {
    JTreeCellData d = dataOf(node);
    if (d != null && d.hasCheckBox() && d.isCheckBoxEnabled())
      d.setCheckBoxState(check);
    for (int i = 0; i < node.getChildCount(); i++)
      setSubtree(node.getChildAt(i), check);
    nodeChanged(node);
  }

  /** A parent is TRUE when all its checkable children are, FALSE when none is, else partly. */
  private void recompute(TreeNode parent)
  {
    JTreeCellData d = dataOf(parent);
    if (d == null || !d.hasCheckBox())
      return;
    boolean anyTrue = false, anyOther = false;
    for (int i = 0; i < parent.getChildCount(); i++)
    {
      JTreeCellData c = dataOf(parent.getChildAt(i));
      if (c == null || !c.hasCheckBox())
        continue;
      if (c.getCheckBoxState() == TriStateBoolean.TRUE)
        anyTrue = true;
      else
        anyOther = true;
      if (c.getCheckBoxState().isTriState())
        anyTrue = anyOther = true;
    }
    if (!anyTrue && !anyOther)
      return;
    d.setCheckBoxState(anyTrue && anyOther ? TriStateBoolean.TRI_STATE
                       : anyTrue ? TriStateBoolean.TRUE : TriStateBoolean.FALSE);
    nodeChanged(parent);
  }

  private void nodeChanged(TreeNode node)
  {
    if (getModel() instanceof DefaultTreeModel)
      ((DefaultTreeModel) getModel()).nodeChanged(node);
  }

  private static final class CheckRenderer extends DefaultTreeCellRenderer
  {
    private final JPanel _panel = new JPanel(new BorderLayout());
    private final JCheckBox _box = new JCheckBox();

    CheckRenderer()
    {
      _panel.setOpaque(false);
      _box.setOpaque(false);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
      Component label = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      JTreeCellData d = dataOf(value);
      if (d == null)
        return label;
      setEnabled(tree.isEnabled() && d.isTextEnabled());
      if (!d.hasCheckBox())
        return label;
      TriStateBoolean s = d.getCheckBoxState();
      _box.setSelected(s != TriStateBoolean.FALSE);
      _box.getModel().setArmed(s.isTriState());
      _box.getModel().setPressed(s.isTriState());
      _box.setEnabled(tree.isEnabled() && d.isCheckBoxEnabled());
      _panel.removeAll();
      _panel.add(_box, BorderLayout.WEST);
      _panel.add(label, BorderLayout.CENTER);
      return _panel;
    }
  }
}
