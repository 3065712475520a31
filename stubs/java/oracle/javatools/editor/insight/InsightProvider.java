// Stand-in for javatools' InsightProvider: computes the insight data at the caret of an editor pane.
package oracle.javatools.editor.insight;

import oracle.javatools.editor.BasicEditorPane;

public interface InsightProvider
{
  /** The data for the caret position, or null when there is nothing to offer. */
  InsightData getInsightData(BasicEditorPane textView);

  /** The data after the user typed on; null closes the popup. */
  InsightData updateInsightData(BasicEditorPane textView, InsightData data);
}
