// Stand-in for Bali EWT's Shuttle: two ItemPickers side by side with move buttons (>, >>, <, <<, and up/down for a reorderable "to" picker) that really move the items and tell ShuttleListeners; headers go in with the "FromHeader"/"ToHeader" constraints.
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.javatools.icons.OracleIcons;

public class Shuttle extends JPanel
{
  public static final int BUTTON_MOVE = 1;
  public static final int BUTTON_MOVE_ALL = 2;
  public static final int BUTTON_REMOVE = 4;
  public static final int BUTTON_REMOVE_ALL = 8;

  public static final String FROM_HEADER = "FromHeader";
  public static final String TO_HEADER = "ToHeader";

  private ItemPicker _from;
  private ItemPicker _to;
  private Component _fromComp;
  private Component _toComp;
  private final JButton _move = new JButton(">");
  private final JButton _moveAll = new JButton(">>");
  private final JButton _remove = new JButton("<");
  private final JButton _removeAll = new JButton("<<");
  private final JButton _up = new JButton(OracleIcons.getIcon("arrow_up.png"));
  private final JButton _down = new JButton(OracleIcons.getIcon("arrow_down.png"));
  private final JPanel _reorder = new JPanel(new GridLayout(2, 1, 0, 5));
  private final List<ShuttleListener> _listeners = new ArrayList<ShuttleListener>();

  private final PropertyChangeListener _selectionListener = new PropertyChangeListener()
  {
    public void propertyChange(PropertyChangeEvent e)
    {
      updateButtons();
    }
  };
  private final ActionListener _fromDoubleClick = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      moveSelected();
    }
  };
  private final ActionListener _toDoubleClick = new ActionListener()
  {
    public void actionPerformed(ActionEvent e)
    {
      removeSelected();
    }
  };

  public Shuttle()
  {
    super(new GridBagLayout());
    _move.setToolTipText("Move");
    _moveAll.setToolTipText("Move All");
    _remove.setToolTipText("Remove");
    _removeAll.setToolTipText("Remove All");
    _up.setToolTipText("Move Up");
    _down.setToolTipText("Move Down");
    JPanel buttons = new JPanel(new GridBagLayout());
    JButton[] bs = { _move, _moveAll, _remove, _removeAll };
    for (int i = 0; i < bs.length; i++)
      buttons.add(bs[i], new GridBagConstraints(0, i, 1, 1, 0, 0, GridBagConstraints.CENTER,
                                                GridBagConstraints.HORIZONTAL, new Insets(i == 0 ? 0 : 5, 0, 0, 0), 0, 0));
    super.addImpl(buttons, new GridBagConstraints(1, 1, 1, 1, 0, 1, GridBagConstraints.CENTER,
                                                  GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0), -1);
    _reorder.add(_up);
    _reorder.add(_down);
    _reorder.setVisible(false);
    super.addImpl(_reorder, new GridBagConstraints(3, 1, 1, 1, 0, 1, GridBagConstraints.CENTER,
                                                   GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0), -1);
    _move.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        moveSelected();
      }
    });
    _moveAll.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        moveAll();
      }
    });
    _remove.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeSelected();
      }
    });
    _removeAll.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        removeAll_();
      }
    });
    _up.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        reorder(-1);
      }
    });
    _down.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        reorder(1);
      }
    });
    updateButtons();
  }

  /** Headers go above the pickers with the FROM_HEADER / TO_HEADER constraints. */
  protected void addImpl(Component comp, Object constraints, int index)
  {
    if (FROM_HEADER.equals(constraints) || TO_HEADER.equals(constraints))
    {
      int x = FROM_HEADER.equals(constraints) ? 0 : 2;
      super.addImpl(comp, new GridBagConstraints(x, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
                                                 GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0), index);
    }
    else
      super.addImpl(comp, constraints, index);
  }

  public void setFromPicker(ItemPicker picker)
  {
    if (_from != null)
    {
      _from.removePropertyChangeListener(_selectionListener);
      _from.removeActionListener(_fromDoubleClick);
      remove(_fromComp);
    }
    _from = picker;
    _fromComp = picker != null ? picker.getComponent() : null;
    if (picker != null)
    {
      picker.addPropertyChangeListener(_selectionListener);
      picker.addActionListener(_fromDoubleClick);
      super.addImpl(_fromComp, pickerConstraints(0), -1);
    }
    updateButtons();
    revalidate();
  }

  public void setToPicker(ItemPicker picker)
  {
    if (_to != null)
    {
      _to.removePropertyChangeListener(_selectionListener);
      _to.removeActionListener(_toDoubleClick);
      remove(_toComp);
    }
    _to = picker;
    _toComp = picker != null ? picker.getComponent() : null;
    if (picker != null)
    {
      picker.addPropertyChangeListener(_selectionListener);
      picker.addActionListener(_toDoubleClick);
      super.addImpl(_toComp, pickerConstraints(2), -1);
    }
    _reorder.setVisible(picker instanceof ReorderableListPicker);
    updateButtons();
    revalidate();
  }

  private static GridBagConstraints pickerConstraints(int x)
  {
    return new GridBagConstraints(x, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                  new Insets(0, 0, 0, 0), 0, 0);
  }

  public ItemPicker getFromPicker()
  {
    return _from;
  }

  public ItemPicker getToPicker()
  {
    return _to;
  }

  /** Shows only the move buttons named by the BUTTON_* flags. */
  public void setButtonsShown(int buttons)
  {
    _move.setVisible((buttons & BUTTON_MOVE) != 0);
    _moveAll.setVisible((buttons & BUTTON_MOVE_ALL) != 0);
    _remove.setVisible((buttons & BUTTON_REMOVE) != 0);
    _removeAll.setVisible((buttons & BUTTON_REMOVE_ALL) != 0);
    revalidate();
  }

  public void addShuttleListener(ShuttleListener l)
  {
    _listeners.add(l);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    updateButtons();
  }

  /** Moves the from-picker's selected items to the to-picker. */
  private void moveSelected()
  {
    if (_from != null && _to != null)
      transfer(_from, _to, _from.getSelectedItems(), ShuttleEvent.ITEMS_MOVED);
  }

  private void moveAll()
  {
    if (_from != null && _to != null)
      transferAll(_from, _to, ShuttleEvent.ITEMS_MOVED);
  }

  /** Moves the to-picker's selected items back to the from-picker. */
  private void removeSelected()
  {
    if (_from != null && _to != null)
      transfer(_to, _from, _to.getSelectedItems(), ShuttleEvent.ITEMS_REMOVED);
  }

  private void removeAll_()
  {
    if (_from != null && _to != null)
      transferAll(_to, _from, ShuttleEvent.ITEMS_REMOVED);
  }

  private void transfer(ItemPicker src, ItemPicker dst, Transferable[] items, int id)
  {
    if (!isEnabled() || items == null || items.length == 0)
      return;
    // the target takes the items if it can; a source that cannot take items back (a
    // tree of all objects) just loses the selection from the target
    boolean taken = dst.canAcceptFlavors(flavorsOf(items)) && dst.addSelectedItems(items);
    if (taken || id == ShuttleEvent.ITEMS_REMOVED)
    {
      src.removeSelectedItems();
      fire(new ShuttleEvent(this, id, items));
    }
    updateButtons();
  }

  private void transferAll(ItemPicker src, ItemPicker dst, int id)
  {
    if (!isEnabled())
      return;
    Transferable[] items = src.getAllSelectableItems();
    if (items == null || items.length == 0)
      return;
    boolean taken = dst.canAcceptFlavors(flavorsOf(items)) && dst.addSelectedItems(items);
    if (taken || id == ShuttleEvent.ITEMS_REMOVED)
    {
      src.removeAllSelectableItems();
      fire(new ShuttleEvent(this, id, items));
    }
    updateButtons();
  }

  private void reorder(int delta)
  {
    if (_to instanceof ReorderableListPicker && isEnabled()
        && ((ReorderableListPicker) _to).moveSelectedItems(delta))
      fire(new ShuttleEvent(this, ShuttleEvent.ITEMS_REORDERED, _to.getSelectedItems()));
    updateButtons();
  }

  private static DataFlavor[] flavorsOf(Transferable[] items)
  {
    List<DataFlavor> flavors = new ArrayList<DataFlavor>();
    for (Transferable t : items)
    {
      DataFlavor[] f = t != null ? t.getTransferDataFlavors() : null;
      if (f != null && f.length > 0)
        flavors.add(f[0]);
    }
    return flavors.toArray(new DataFlavor[flavors.size()]);
  }

  private void fire(ShuttleEvent e)
  {
    for (ShuttleListener l : new ArrayList<ShuttleListener>(_listeners))
    {
      switch (e.getID())
      {
        case ShuttleEvent.ITEMS_MOVED:
          l.shuttleItemsMoved(e);
          break;
        case ShuttleEvent.ITEMS_REMOVED:
          l.shuttleItemsRemoved(e);
          break;
        default:
          l.shuttleItemsReordered(e);
      }
    }
  }

  private void updateButtons()
  {
    boolean on = isEnabled() && _from != null && _to != null;
    _move.setEnabled(on && _from.getSelectedItems().length > 0);
    _moveAll.setEnabled(on && _from.isSelectableItemPresent());
    _remove.setEnabled(on && _to.getSelectedItems().length > 0);
    _removeAll.setEnabled(on && _to.isSelectableItemPresent());
    _up.setEnabled(on && _to.getSelectedItems().length > 0);
    _down.setEnabled(on && _to.getSelectedItems().length > 0);
  }
}
