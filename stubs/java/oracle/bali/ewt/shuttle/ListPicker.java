// Stand-in for Bali EWT's ListPicker: an ItemPicker over a JList with a DefaultListModel; items travel as Transferables of the list item flavor (subclasses may make their own), optionally kept sorted.
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListPicker implements ItemPicker
{
  /** The flavor of the Transferables a plain ListPicker makes: the list item itself. */
  private static final DataFlavor LIST_ITEM_FLAVOR =
    new DataFlavor(Object.class, "List item");

  private final JList _list;
  private JScrollPane _scroller;
  private boolean _sorted;
  private final PropertyChangeSupport _pcs = new PropertyChangeSupport(this);
  private final List<ActionListener> _actionListeners = new ArrayList<ActionListener>();

  public ListPicker(JList list)
  {
    _list = list;
    if (!(list.getModel() instanceof DefaultListModel))
      list.setModel(new DefaultListModel());
    _list.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent e)
      {
        if (!e.getValueIsAdjusting())
          _pcs.firePropertyChange("selection", null, _list.getSelectedValues());
      }
    });
    // items added or taken away (also through the list's model) change what the move-all buttons may do
    final ListDataListener contents = new ListDataListener()
    {
      public void intervalAdded(ListDataEvent e)
      {
        _pcs.firePropertyChange("items", null, null);
      }

      public void intervalRemoved(ListDataEvent e)
      {
        _pcs.firePropertyChange("items", null, null);
      }

      public void contentsChanged(ListDataEvent e)
      {
        _pcs.firePropertyChange("items", null, null);
      }
    };
    _list.getModel().addListDataListener(contents);
    _list.addPropertyChangeListener("model", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent e)
      {
        ((ListModel) e.getOldValue()).removeListDataListener(contents);
        ((ListModel) e.getNewValue()).addListDataListener(contents);
        _pcs.firePropertyChange("items", null, null);
      }
    });
    _list.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2 && _list.getSelectedIndex() >= 0 && _list.isEnabled())
        {
          ActionEvent ev = new ActionEvent(ListPicker.this, ActionEvent.ACTION_PERFORMED, "move");
          for (ActionListener l : new ArrayList<ActionListener>(_actionListeners))
            l.actionPerformed(ev);
        }
      }
    });
  }

  public JList getList()
  {
    return _list;
  }

  public Component getComponent()
  {
    if (_scroller == null)
      _scroller = new JScrollPane(_list);
    return _scroller;
  }

  /** Whether added items go to their place in the order of their text (else to the end). */
  public void setItemsSorted(boolean sorted)
  {
    _sorted = sorted;
  }

  /** The Transferable for one list item. */
  protected Transferable createTransferable(Object item)
  {
    return new ItemTransferable(item);
  }

  /** The list item a Transferable carries, or null if it is not of this picker's kind. */
  protected Object getItem(Transferable t)
  {
    try
    {
      return t != null && t.isDataFlavorSupported(LIST_ITEM_FLAVOR) ? t.getTransferData(LIST_ITEM_FLAVOR) : null;
    }
    catch (UnsupportedFlavorException e)
    {
      return null;
    }
    catch (java.io.IOException e)
    {
      return null;
    }
  }

  public Transferable[] getSelectedItems()
  {
    Object[] sel = _list.getSelectedValues();
    Transferable[] t = new Transferable[sel.length];
    for (int i = 0; i < sel.length; i++)
      t[i] = createTransferable(sel[i]);
    return t;
  }

  public Transferable[] getAllSelectableItems()
  {
    ListModel m = _list.getModel();
    Transferable[] t = new Transferable[m.getSize()];
    for (int i = 0; i < t.length; i++)
      t[i] = createTransferable(m.getElementAt(i));
    return t;
  }

  public boolean isSelectableItemPresent()
  {
    return _list.getModel().getSize() > 0;
  }

  public DataFlavor[] getSelectionDataFlavors()
  {
    Transferable[] items = getSelectedItems();
    DataFlavor[] flavors = new DataFlavor[items.length];
    for (int i = 0; i < items.length; i++)
    {
      DataFlavor[] f = items[i] != null ? items[i].getTransferDataFlavors() : null;
      flavors[i] = f != null && f.length > 0 ? f[0] : null;
    }
    return flavors;
  }

  /** A list picker tries any items; addSelectedItems skips those it cannot make list items of. */
  public boolean canAcceptFlavors(DataFlavor[] flavors)
  {
    return true;
  }

  public boolean addSelectedItems(Transferable[] items)
  {
    if (!(_list.getModel() instanceof DefaultListModel) || items == null)
      return false;
    DefaultListModel model = (DefaultListModel) _list.getModel();
    List<Object> added = new ArrayList<Object>();
    for (Transferable t : items)
    {
      Object item = getItem(t);
      if (item == null)
        continue;
      if (_sorted)
      {
        int i = 0;
        while (i < model.getSize() && String.valueOf(model.get(i)).compareToIgnoreCase(String.valueOf(item)) <= 0)
          i++;
        model.add(i, item);
      }
      else
        model.addElement(item);
      added.add(item);
    }
    if (added.isEmpty())
      return false;
    _list.clearSelection();
    for (Object o : added)
    {
      int i = model.indexOf(o);
      _list.addSelectionInterval(i, i);
    }
    return true;
  }

  public void removeSelectedItems()
  {
    if (!(_list.getModel() instanceof DefaultListModel))
      return;
    DefaultListModel model = (DefaultListModel) _list.getModel();
    int[] sel = _list.getSelectedIndices();
    for (int i = sel.length - 1; i >= 0; i--)
      model.remove(sel[i]);
    if (model.getSize() > 0 && sel.length > 0)
    {
      int next = Math.min(sel[0], model.getSize() - 1);
      _list.setSelectedIndex(next);
    }
  }

  public void removeAllSelectableItems()
  {
    if (_list.getModel() instanceof DefaultListModel)
      ((DefaultListModel) _list.getModel()).clear();
  }

  public void addPropertyChangeListener(PropertyChangeListener l)
  {
    _pcs.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l)
  {
    _pcs.removePropertyChangeListener(l);
  }

  public void addActionListener(ActionListener l)
  {
    _actionListeners.add(l);
  }

  public void removeActionListener(ActionListener l)
  {
    _actionListeners.remove(l);
  }

  private static final class ItemTransferable implements Transferable
  {
    private final Object _item;

    ItemTransferable(Object item)
    {
      _item = item;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
      return new DataFlavor[] { LIST_ITEM_FLAVOR };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
      return LIST_ITEM_FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
      if (!isDataFlavorSupported(flavor))
        throw new UnsupportedFlavorException(flavor);
      return _item;
    }
  }
}
