// Stand-in for Bali EWT's ItemPicker: one side of a Shuttle; gives its selected items away and takes items as Transferables, reports selection changes ("selection" property) and double-clicks (action events).
package oracle.bali.ewt.shuttle;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;

public interface ItemPicker
{
  Component getComponent();

  Transferable[] getSelectedItems();

  Transferable[] getAllSelectableItems();

  boolean isSelectableItemPresent();

  DataFlavor[] getSelectionDataFlavors();

  boolean canAcceptFlavors(DataFlavor[] flavors);

  /** Takes the items; false if none could be taken. */
  boolean addSelectedItems(Transferable[] items);

  void removeSelectedItems();

  void removeAllSelectableItems();

  void addPropertyChangeListener(PropertyChangeListener l);

  void removePropertyChangeListener(PropertyChangeListener l);

  void addActionListener(ActionListener l);

  void removeActionListener(ActionListener l);
}
