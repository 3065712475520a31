// Stand-in for javatools' InsightView: the component of the insight popup showing the data and the selected item.
package oracle.javatools.editor.insight;

public interface InsightView
{
  void setInsightData(InsightData data);

  /** The selected item, or null. */
  Object getSelectedItem();

  /** Moves the selection by delta items. */
  void moveSelection(int delta);
}
