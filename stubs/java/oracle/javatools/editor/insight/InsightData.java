// Stand-in for javatools' InsightData: what a code insight popup shows, and how a chosen item is inserted.
package oracle.javatools.editor.insight;

public interface InsightData
{
  Object[] getData();

  /** Inserts the item into the editor; true if it did. */
  boolean complete(Object item);
}
