// Stand-in for Bali EWT's ReorderableListPicker: a ListPicker whose selected items can be moved up and down (the Shuttle shows the buttons).
package oracle.bali.ewt.shuttle;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ReorderableListPicker extends ListPicker
{
  public ReorderableListPicker(JList list)
  {
    super(list);
  }

  /** Moves the selected items one place up (delta -1) or down (+1); false if they cannot move. */
  public boolean moveSelectedItems(int delta)
  {
    JList list = getList();
    if (!(list.getModel() instanceof DefaultListModel))
      return false;
    DefaultListModel model = (DefaultListModel) list.getModel();
    int[] sel = list.getSelectedIndices();
    if (sel.length == 0)
      return false;
    if ((delta < 0 && sel[0] == 0) || (delta > 0 && sel[sel.length - 1] == model.getSize() - 1))
      return false;
    if (delta < 0)
    {
      for (int i = 0; i < sel.length; i++)
        swap(model, sel[i], sel[i] - 1);
    }
    else
    {
      for (int i = sel.length - 1; i >= 0; i--)
        swap(model, sel[i], sel[i] + 1);
    }
    list.clearSelection();
    for (int i : sel)
      list.addSelectionInterval(i + delta, i + delta);
    return true;
  }

  private static void swap(DefaultListModel model, int a, int b)
  {
    Object o = model.get(a);
    model.set(a, model.get(b));
    model.set(b, o);
  }
}
