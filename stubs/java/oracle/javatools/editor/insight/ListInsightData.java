// Stand-in for javatools' ListInsightData: insight data shown as a list filtered by what the user typed.
package oracle.javatools.editor.insight;

public interface ListInsightData extends InsightData
{
  /** The items matching the typed prefix. */
  Object[] getMatchingData();

  int getMatchingDataCount();

  /** The item to select first, or null. */
  Object getDefault();

  /** Inserts the prefix common to the matching items. */
  void partialComplete();
}
