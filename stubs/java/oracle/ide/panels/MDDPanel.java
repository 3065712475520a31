// Stand-in for the Oracle IDE's MDDPanel (master-detail dialog panel): a tree of Navigables on the left and the selected page on the right; switching pages runs onExit/onEntry, and a TraversalException keeps the current page.
package oracle.ide.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class MDDPanel extends JPanel implements Traversable
{
  private final Navigable[] _navigables;
  private final DefaultMutableTreeNode _root = new DefaultMutableTreeNode();
  private final JTree _tree = new JTree(new DefaultTreeModel(_root));
  private final CardLayout _cards = new CardLayout();
  private final JPanel _pages = new JPanel(_cards);
  private final JLabel _title = new JLabel();
  private final Map<Navigable, Traversable> _created = new HashMap<Navigable, Traversable>();
  private Comparator<Navigable> _childComparator;
  private Comparator<Navigable> _defaultChildComparator;
  private int _titleDepth;
  private Traversable _current;
  private DefaultMutableTreeNode _currentNode;
  private TraversableContext _context;
  private boolean _reverting;

  public MDDPanel(Navigable[] navigables)
  {
    super(new BorderLayout());
    _navigables = navigables != null ? navigables : new Navigable[0];
    _tree.setRootVisible(false);
    _tree.setShowsRootHandles(true);
    _tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    _tree.addTreeSelectionListener(new TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        if (!_reverting)
          selectionChanged(e);
      }
    });
    _title.setFont(_title.getFont().deriveFont(Font.BOLD));
    _title.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
    JPanel right = new JPanel(new BorderLayout());
    right.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
    right.add(_title, BorderLayout.NORTH);
    right.add(_pages, BorderLayout.CENTER);
    JScrollPane treeScroll = new JScrollPane(_tree);
    treeScroll.setPreferredSize(new Dimension(220, 300));
    add(treeScroll, BorderLayout.WEST);
    add(right, BorderLayout.CENTER);
    rebuildTree();
  }

  /** Order of the top-level pages; null keeps the given order. */
  public void setChildComparator(Comparator<Navigable> c)
  {
    _childComparator = c;
    rebuildTree();
  }

  /** Order of the pages below the top level; null keeps the given order. */
  public void setDefaultChildComparator(Comparator<Navigable> c)
  {
    _defaultChildComparator = c;
    rebuildTree();
  }

  /** Depth of the tree from which page titles are taken (0: the page's own label only). */
  public void setTitleDepth(int depth)
  {
    _titleDepth = depth;
  }

  private void rebuildTree()
  {
    _root.removeAllChildren();
    addNodes(_root, _navigables, _childComparator);
    ((DefaultTreeModel) _tree.getModel()).reload();
  }

  private void addNodes(DefaultMutableTreeNode parent, Navigable[] navs, Comparator<Navigable> cmp)
  {
    List<Navigable> list = new ArrayList<Navigable>(Arrays.asList(navs));
    list.remove(null);
    if (cmp != null)
      list.sort(cmp);
    for (Navigable n : list)
    {
      DefaultMutableTreeNode node = new DefaultMutableTreeNode(n);
      parent.add(node);
      addNodes(node, n.getChildNavigables(), _defaultChildComparator);
    }
  }

  /** Selects the page whose labels from the top level down are the given path. */
  public void setTree1SelectionPath(String[] labels)
  {
    DefaultMutableTreeNode node = _root;
    for (String label : labels)
    {
      DefaultMutableTreeNode found = null;
      for (Enumeration e = node.children(); e.hasMoreElements();)
      {
        DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
        if (label != null && label.equals(((Navigable) child.getUserObject()).getShortLabel()))
        {
          found = child;
          break;
        }
      }
      if (found == null)
        break;
      node = found;
    }
    if (node != _root)
      _tree.setSelectionPath(new TreePath(node.getPath()));
    else
      setTree1SelectionRow(0);
  }

  public void setTree1SelectionRow(int row)
  {
    if (row >= 0 && row < _tree.getRowCount())
      _tree.setSelectionRow(row);
  }

  /** Expands the tree so that nodes down to the given depth (1 = top level) are shown. */
  public void expandTree1ToDepth(int depth)
  {
    expand(_root, 1, depth);
  }

  private void expand(DefaultMutableTreeNode node, int level, int depth)
  {
    if (level >= depth)
      return;
    for (Enumeration e = node.children(); e.hasMoreElements();)
    {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
      if (!child.isLeaf())
      {
        _tree.expandPath(new TreePath(child.getPath()));
        expand(child, level + 1, depth);
      }
    }
  }

  private void selectionChanged(TreeSelectionEvent e)
  {
    TreePath path = e.getNewLeadSelectionPath();
    if (path == null)
      return;
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
    if (node == _currentNode)
      return;
    if (_current != null && _context != null)
    {
      int dir = _context.getDirection();
      _context.setDirection(TraversableContext.NEUTRAL_TRAVERSAL);
      try
      {
        _current.onExit(_context);
      }
      catch (TraversalException ex)
      {
        ex.showMessageDialog(this);
        _reverting = true;
        try
        {
          _tree.setSelectionPath(new TreePath(_currentNode.getPath()));
        }
        finally
        {
          _reverting = false;
        }
        return;
      }
      finally
      {
        _context.setDirection(dir);
      }
    }
    showPage(node);
  }

  private void showPage(DefaultMutableTreeNode node)
  {
    Navigable nav = (Navigable) node.getUserObject();
    Traversable t = _created.get(nav);
    if (t == null)
    {
      t = nav.newTraversable(_context);
      _created.put(nav, t);
      _pages.add(t.getComponent(), String.valueOf(System.identityHashCode(nav)));
    }
    _current = t;
    _currentNode = node;
    _title.setText(titleOf(node));
    _cards.show(_pages, String.valueOf(System.identityHashCode(nav)));
    if (_context != null)
      t.onEntry(_context);
    _pages.revalidate();
    _pages.repaint();
  }

  private String titleOf(DefaultMutableTreeNode node)
  {
    StringBuilder sb = new StringBuilder();
    Object[] path = node.getUserObjectPath();
    for (int i = Math.max(1, _titleDepth); i < path.length; i++)
    {
      if (sb.length() > 0)
        sb.append(" - ");
      sb.append(((Navigable) path[i]).getShortLabel());
    }
    if (sb.length() == 0)
      sb.append(((Navigable) node.getUserObject()).getShortLabel());
    return sb.toString();
  }

  // Traversable

  public Component getComponent()
  {
    return this;
  }

  public void onEntry(TraversableContext context)
  {
    _context = context;
    if (_current != null)
      _current.onEntry(context);
    else if (_tree.getSelectionPath() == null)
      setTree1SelectionRow(0);
  }

  public void onExit(TraversableContext context) throws TraversalException
  {
    if (_current != null)
      _current.onExit(context);
  }

  public String getHelpID()
  {
    return _current != null ? _current.getHelpID() : null;
  }

  public Object getExitTransition()
  {
    return null;
  }
}
