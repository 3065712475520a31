// Stand-in for the Oracle IDE's TreeExplorer: the JTree of a navigator; children come from the filters registered per element class.
package oracle.ide.explorer;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import oracle.ide.model.DefaultFilter;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.UpdateMessage;
import oracle.ide.navigator.NavigatorManager;
import oracle.ideimpl.explorer.ExplorerNode;

/**
 * Shows an element tree in a JTree whose nodes load their children lazily, on first expansion,
 * through a per-node DefaultFilter made from the class the NavigatorManager registers for the
 * element's class. When the filter asks for it, loading runs on a daemon thread while a
 * "Loading..." placeholder is shown, and the results are applied back on the event thread. Element
 * update messages are moved onto the event thread and passed to the node's filter to add, remove,
 * refresh or close children. A node asked to expand while it has no children is remembered and
 * expanded when its first child arrives. A static list of weak references to every explorer lets
 * icon-overlay changes repaint all trees, and the renderer draws each element's label and its icon
 * with overlays.
 */
public class TreeExplorer
{
  /** The host's Refresh command. */
  public static final int REFRESH_CMD_ID = 51;

  private static final Logger LOG = Logger.getLogger(TreeExplorer.class.getName());
  private static final List<WeakReference<TreeExplorer>> s_explorers = new ArrayList<WeakReference<TreeExplorer>>();

  private final NavigatorManager _manager;
  private final ExplorerNode _root;
  private final DefaultTreeModel _model;
  private final JTree _tree;
  /** Nodes asked to expand while they had no children: they expand when their first child is added. */
  private final Set<TNode> _expandWhenFilled = Collections.newSetFromMap(new WeakHashMap<TNode, Boolean>());

  public TreeExplorer(Element root, NavigatorManager manager)
  {
    _manager = manager;
    _root = new ExplorerNode(root, this);
    _model = new DefaultTreeModel(_root);
    _tree = new JTree(_model)
    {
      /** The element's tooltip, asked only when the mouse rests on it (not on every paint). */
      public String getToolTipText(MouseEvent event)
      {
        TreePath p = getPathForLocation(event.getX(), event.getY());
        return p != null && p.getLastPathComponent() instanceof TNode
          ? ((TNode) p.getLastPathComponent()).getData().getToolTipText() : null;
      }
    };
    _tree.setToggleClickCount(0);
    _tree.setCellRenderer(new Renderer());
    ToolTipManager.sharedInstance().registerComponent(_tree);
    _tree.addTreeWillExpandListener(new TreeWillExpandListener()
    {
      public void treeWillExpand(TreeExpansionEvent e)
      {
        Object last = e.getPath().getLastPathComponent();
        if (last instanceof ExplorerNode)
        {
          load((ExplorerNode) last, null);
        }
      }

      public void treeWillCollapse(TreeExpansionEvent e)
      {
      }
    });
    synchronized (s_explorers)
    {
      s_explorers.add(new WeakReference<TreeExplorer>(this));
    }
  }

  public JTree getJTree()
  {
    return _tree;
  }

  public DefaultTreeModel getTreeModel()
  {
    return _model;
  }

  public TNode getRoot()
  {
    return _root;
  }

  public TNode[] getSelectedTNodes()
  {
    TreePath[] paths = _tree.getSelectionPaths();
    List<TNode> l = new ArrayList<TNode>();
    if (paths != null)
    {
      for (TreePath p : paths)
      {
        if (p.getLastPathComponent() instanceof TNode)
        {
          l.add((TNode) p.getLastPathComponent());
        }
      }
    }
    return l.toArray(new TNode[l.size()]);
  }

  /** A new filter for the node: the class registered for its element's class, else a DefaultFilter. */
  public DefaultFilter createFilter(TNode node)
  {
    Class fc = _manager != null ? _manager.getChildFilterFactoryForType(node.getData().getClass()) : null;
    DefaultFilter f;
    try
    {
      f = fc != null ? (DefaultFilter) fc.getDeclaredConstructor().newInstance() : new DefaultFilter();
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "Cannot create filter " + fc, e);
      f = new DefaultFilter();
    }
    f.setOwner(node);
    return f;
  }

  // ---- loading children ----

  /** Loads the node's children once (in a thread when its filter asks for it), then runs the callback. */
  private void load(final ExplorerNode node, final Runnable then)
  {
    if (node.isLoaded())
    {
      if (then != null)
      {
        then.run();
      }
      return;
    }
    if (node.isLoading())
    {
      return;
    }
    final DefaultFilter filter = node.findChildFilter();
    if (!filter.isLoadInThread())
    {
      populate(node, collect(filter));
      if (then != null)
      {
        then.run();
      }
      return;
    }
    node.setLoading(true);
    clear(node);
    node.add(new DefaultMutableTreeNode("Loading..."));
    _model.nodeStructureChanged(node);
    Thread t = new Thread("Navigator loader: " + node.getShortLabel())
    {
      public void run()
      {
        final List<Element> children = collect(filter);
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            if (!node.isLoading())
            {
              return; // its element was closed meanwhile: the children could not be had
            }
            boolean expanded = _tree.isExpanded(pathOf(node));
            node.setLoading(false);
            populate(node, children);
            if (expanded)
            {
              _tree.expandPath(pathOf(node));
            }
            if (then != null)
            {
              then.run();
            }
          }
        });
      }
    };
    t.setDaemon(true);
    t.start();
  }

  private List<Element> collect(DefaultFilter filter)
  {
    List<Element> l = new ArrayList<Element>();
    try
    {
      Iterator it = filter.getChildren();
      while (it != null && it.hasNext())
      {
        Object o = it.next();
        if (o instanceof Element)
        {
          l.add((Element) o);
        }
      }
    }
    catch (Throwable e)
    {
      LOG.log(Level.WARNING, "Cannot list the children of " + filter.getOwner(), e);
    }
    return l;
  }

  private void populate(ExplorerNode node, List<Element> children)
  {
    clear(node);
    List<ExplorerNode> nodes = new ArrayList<ExplorerNode>();
    for (Element e : children)
    {
      nodes.add(new ExplorerNode(e, this));
    }
    Comparator comp = node.findChildFilter().getComparator();
    if (comp != null)
    {
      try
      {
        Collections.sort(nodes, comp);
      }
      catch (RuntimeException e)
      {
        LOG.log(Level.FINE, "Cannot sort the children of " + node, e);
      }
    }
    for (ExplorerNode n : nodes)
    {
      node.add(n);
    }
    node.setLoaded(true);
    _model.nodeStructureChanged(node);
  }

  private void clear(ExplorerNode node)
  {
    for (int i = 0; i < node.getChildCount(); i++)
    {
      if (node.getChildAt(i) instanceof ExplorerNode)
      {
        ((ExplorerNode) node.getChildAt(i)).dispose();
      }
    }
    node.removeAllChildren();
  }

  private static TreePath pathOf(TNode node)
  {
    return new TreePath(((DefaultMutableTreeNode) node).getPath());
  }

  // ---- operations of the navigator's commands ----

  /** Shows the node's children (loading them first). */
  public void expand(final TNode node, boolean recursive)
  {
    if (!(node instanceof ExplorerNode))
    {
      return;
    }
    load((ExplorerNode) node, new Runnable()
    {
      public void run()
      {
        expandPath((ExplorerNode) node);
      }
    });
  }

  private void expandPath(ExplorerNode node)
  {
    if (node.isLeaf())
    {
      _expandWhenFilled.add(node);
    }
    else
    {
      _tree.expandPath(pathOf(node));
    }
  }

  public void toggle(TNode node)
  {
    TreePath p = pathOf(node);
    if (_tree.isExpanded(p))
    {
      _tree.collapsePath(p);
    }
    else
    {
      expand(node, false);
    }
  }

  /** Expands the root and the levels below it. */
  public void expandLevels(int levels)
  {
    expandLevel(_root, Math.max(levels, _tree.isRootVisible() ? 0 : 1));
  }

  private void expandLevel(final ExplorerNode node, final int levels)
  {
    if (levels <= 0 || node.isLeaf())
    {
      return;
    }
    load(node, new Runnable()
    {
      public void run()
      {
        expandPath(node);
        for (int i = 0; i < node.getChildCount(); i++)
        {
          if (node.getChildAt(i) instanceof ExplorerNode)
          {
            expandLevel((ExplorerNode) node.getChildAt(i), levels - 1);
          }
        }
      }
    });
  }

  /** Forgets the node's children and loads them again if it was expanded. */
  public void refresh(TNode tnode)
  {
    if (!(tnode instanceof ExplorerNode))
    {
      return;
    }
    ExplorerNode node = (ExplorerNode) tnode;
    DefaultFilter filter = node.findChildFilter();
    filter.refresh(new TNode[] { node });
    _model.nodeChanged(node);
    if (!node.isLoaded())
    {
      return;
    }
    boolean expanded = _tree.isExpanded(pathOf(node));
    filter.closeChildren();
    clear(node);
    node.setLoaded(false);
    _model.nodeStructureChanged(node);
    if (expanded)
    {
      expand(node, false);
    }
  }

  public boolean canRefresh(TNode node, Class elementClass)
  {
    return node != null && node.findChildFilter().canRefresh(new TNode[] { node });
  }

  /** Adds a tree node for the element under the parent, in the order of the parent's filter. */
  public TNode addChild(Element element, TNode parent, DefaultTreeModel model)
  {
    ExplorerNode p = (ExplorerNode) parent;
    ExplorerNode child = new ExplorerNode(element, this);
    Comparator comp = p.findChildFilter().getComparator();
    int index = p.getChildCount();
    if (comp != null)
    {
      for (int i = 0; i < p.getChildCount(); i++)
      {
        if (p.getChildAt(i) instanceof TNode && comp.compare(child, p.getChildAt(i)) < 0)
        {
          index = i;
          break;
        }
      }
    }
    model.insertNodeInto(child, p, index);
    return child;
  }

  public void removeChild(TNode node, DefaultTreeModel model)
  {
    if (node instanceof ExplorerNode && ((ExplorerNode) node).getParent() != null)
    {
      ((ExplorerNode) node).dispose();
      model.removeNodeFromParent((MutableTreeNode) node);
    }
  }

  /** The first loaded tree node (from start downwards, level by level) showing the element. */
  public TNode searchTNodeBreadthFirst(Element element, TNode start)
  {
    if (element == null || start == null)
    {
      return null;
    }
    URL url = element instanceof Locatable ? ((Locatable) element).getURL() : null;
    LinkedList<TNode> queue = new LinkedList<TNode>();
    queue.add(start);
    while (!queue.isEmpty())
    {
      TNode t = queue.removeFirst();
      Element d = t.getData();
      if (d == element || d.equals(element)
          || (url != null && d instanceof Locatable && url.equals(((Locatable) d).getURL())))
      {
        return t;
      }
      DefaultMutableTreeNode n = (DefaultMutableTreeNode) t;
      for (int i = 0; i < n.getChildCount(); i++)
      {
        if (n.getChildAt(i) instanceof TNode)
        {
          queue.add((TNode) n.getChildAt(i));
        }
      }
    }
    return null;
  }

  // ---- changes of the elements ----

  /** Called by a tree node when its element tells of a change; applied on the event thread. */
  public void elementChanged(final ExplorerNode node, final UpdateMessage message)
  {
    if (!SwingUtilities.isEventDispatchThread())
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          elementChanged(node, message);
        }
      });
      return;
    }
    if (node != _root && node.getParent() == null)
    {
      return;
    }
    DefaultFilter filter = node.findChildFilter();
    if (!filter.canUpdate(node, message))
    {
      return;
    }
    int id = message.getMessageID();
    if (id == UpdateMessage.CHILD_ADDED)
    {
      if (node.isLoaded())
      {
        filter.childrenAdded(message, node, this);
        if (_expandWhenFilled.remove(node))
        {
          _tree.expandPath(pathOf(node));
        }
      }
    }
    else if (id == UpdateMessage.CHILD_REMOVED)
    {
      if (node.isLoaded())
      {
        filter.childrenRemoved(message, node, this);
      }
    }
    else if (id == UpdateMessage.STRUCTURE_CHANGED)
    {
      refresh(node);
    }
    else if (id == UpdateMessage.OBJECT_CLOSED)
    {
      _tree.collapsePath(pathOf(node));
      if (node.isLoaded() || node.isLoading())
      {
        filter.closeChildren();
        clear(node);
        node.setLoaded(false);
        node.setLoading(false);
        _model.nodeStructureChanged(node);
      }
    }
    _model.nodeChanged(node);
  }

  /** Repaints every navigator tree (after icon overlays changed). */
  static void repaintAll()
  {
    synchronized (s_explorers)
    {
      for (Iterator<WeakReference<TreeExplorer>> it = s_explorers.iterator(); it.hasNext();)
      {
        TreeExplorer e = it.next().get();
        if (e == null)
        {
          it.remove();
        }
        else
        {
          e._tree.repaint();
        }
      }
    }
  }

  /** Label and icon (with overlays) of each element. */
  private static final class Renderer extends DefaultTreeCellRenderer
  {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
      if (value instanceof TNode)
      {
        Element e = ((TNode) value).getData();
        try
        {
          setText(e.getShortLabel());
          Icon icon = e.getIcon();
          setIcon(IconOverlayTracker.decorate(e, icon != null ? icon : getIcon()));
        }
        catch (RuntimeException ex)
        {
          setText(e.getClass().getSimpleName());
          setIcon(null);
        }
      }
      else
      {
        setIcon(null);
      }
      return this;
    }
  }
}
