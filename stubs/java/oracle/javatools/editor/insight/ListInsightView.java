// Stand-in for javatools' ListInsightView: the insight popup's list of items (matching items of list data).
package oracle.javatools.editor.insight;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class ListInsightView extends JList implements InsightView
{
  public ListInsightView()
  {
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setFocusable(false);
    setVisibleRowCount(10);
    setCellRenderer(new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus)
      {
        Object shown = value instanceof ListDataItem ? ((ListDataItem) value).getName() : value;
        return super.getListCellRendererComponent(list, shown, index, selected, focus);
      }
    });
  }

  public void setInsightData(InsightData data)
  {
    Object[] items = data instanceof ListInsightData ? ((ListInsightData) data).getMatchingData() : data.getData();
    setListData(items != null ? items : new Object[0]);
    Object first = data instanceof ListInsightData ? ((ListInsightData) data).getDefault() : null;
    if (first != null)
    {
      setSelectedValue(first, true);
    }
    if (getSelectedIndex() < 0 && getModel().getSize() > 0)
    {
      setSelectedIndex(0);
    }
  }

  public Object getSelectedItem()
  {
    return getSelectedValue();
  }

  public void moveSelection(int delta)
  {
    int n = getModel().getSize();
    if (n > 0)
    {
      int i = Math.max(0, Math.min(n - 1, getSelectedIndex() + delta));
      setSelectedIndex(i);
      ensureIndexIsVisible(i);
    }
  }
}
