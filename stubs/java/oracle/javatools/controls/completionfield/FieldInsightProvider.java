// Stand-in for javatools' FieldInsightProvider: supplies the completions a completion field shows and applies the chosen one.
package oracle.javatools.controls.completionfield;

import javax.swing.ListCellRenderer;
import javax.swing.text.Document;

public interface FieldInsightProvider
{
  boolean handlesInsight(Document document, int offset);

  Object[] getInsightData(Document document, int offset);

  void completeInsight(Document document, int offset, Object chosen);

  ListCellRenderer getCellRenderer();

  /** Whether typing this character should pop the completions up by itself. */
  boolean isAutoPopupChar(char c);
}
