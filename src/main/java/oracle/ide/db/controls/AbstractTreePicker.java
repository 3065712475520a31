package oracle.ide.db.controls;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import oracle.bali.ewt.shuttle.ItemPicker;

/**
 * A shuttle picker that shows its items in a tree. Subclasses set the
 * tree and turn tree paths into transferables; the picker reports the
 * selection, and the double-click or Enter on the tree (which move the
 * selected items), to the shuttle.
 */
public abstract class AbstractTreePicker
  implements ItemPicker, TreeSelectionListener, ActionListener
{
  /** The property fired when the selection of the picker changes. */
  public static final String SELECTION_PROPERTY = "selection";

  /** The action command of a request to move the selected items. */
  public static final String MOVE_COMMAND = "move";

  private JTree m_tree;
  private JScrollPane m_scroller;
  private final PropertyChangeSupport m_pcs = new PropertyChangeSupport(this);
  private final List<ActionListener> m_actionListeners = new ArrayList<ActionListener>();

  protected AbstractTreePicker()
  {
  }

  /**
   * Sets the tree that shows the items.
   */
  protected void setTree(JTree tree)
  {
    if (m_tree != null)
    {
      m_tree.removeTreeSelectionListener(this);
    }
    m_tree = tree;
    m_tree.addTreeSelectionListener(this);
    m_tree.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2 &&
            m_tree.getPathForLocation(e.getX(), e.getY()) != null)
        {
          actionPerformed(new ActionEvent(m_tree, ActionEvent.ACTION_PERFORMED, MOVE_COMMAND));
        }
      }
    });
    m_tree.registerKeyboardAction(this, MOVE_COMMAND,
                                  KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                                  JComponent.WHEN_FOCUSED);
    m_scroller = new JScrollPane(m_tree);
  }

  protected JTree getTree()
  {
    return m_tree;
  }

  public Component getComponent()
  {
    return m_scroller;
  }

  /**
   * Creates the transferable for an item of the tree.
   *
   * @return the transferable, or null if the node cannot be picked
   */
  public abstract Transferable createTransferable(TreePath path);

  /**
   * @return a transferable for each selected node that can be picked
   */
  public Transferable[] getSelectedItems()
  {
    List<Transferable> list = new ArrayList<Transferable>();
    TreePath[] paths = m_tree != null ? m_tree.getSelectionPaths() : null;
    if (paths != null)
    {
      for (int i = 0; i < paths.length; i++)
      {
        Transferable t = createTransferable(paths[i]);
        if (t != null)
        {
          list.add(t);
        }
      }
    }
    return list.toArray(new Transferable[list.size()]);
  }

  public abstract Transferable[] getAllSelectableItems();

  public abstract boolean addSelectedItems(Transferable[] items);

  public abstract void removeSelectedItems();

  public abstract void removeAllSelectableItems();

  /**
   * @return true if the tree shows any item
   */
  public boolean isSelectableItemPresent()
  {
    TreeModel model = m_tree != null ? m_tree.getModel() : null;
    Object root = model != null ? model.getRoot() : null;
    return root != null && model.getChildCount(root) > 0;
  }

  /**
   * @return the first data flavor of each selected item
   */
  public DataFlavor[] getSelectionDataFlavors()
  {
    Transferable[] items = getSelectedItems();
    DataFlavor[] flavors = new DataFlavor[items.length];
    for (int i = 0; i < items.length; i++)
    {
      DataFlavor[] f = items[i].getTransferDataFlavors();
      flavors[i] = (f != null && f.length > 0) ? f[0] : null;
    }
    return flavors;
  }

  /**
   * A tree picker only gives items away unless a subclass accepts them.
   */
  public boolean canAcceptFlavors(DataFlavor[] flavors)
  {
    return false;
  }

  public void valueChanged(TreeSelectionEvent e)
  {
    m_pcs.firePropertyChange(SELECTION_PROPERTY, null, getSelectedItems());
  }

  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    m_pcs.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    m_pcs.removePropertyChangeListener(l);
  }

  /**
   * Listeners are told when the user double-clicks an item, which asks for
   * the selected items to be moved.
   */
  public void addActionListener(ActionListener l)
  {
    m_actionListeners.add(l);
  }

  public void removeActionListener(ActionListener l)
  {
    m_actionListeners.remove(l);
  }

  /**
   * Handles the tree's request to move the selected items (double-click,
   * Enter) by telling the action listeners.
   */
  public void actionPerformed(ActionEvent evt)
  {
    if (m_tree != null && m_tree.getSelectionCount() > 0)
    {
      fireAction();
    }
  }

  protected void fireAction()
  {
    ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, MOVE_COMMAND);
    for (ActionListener l : new ArrayList<ActionListener>(m_actionListeners))
    {
      l.actionPerformed(e);
    }
  }
}
