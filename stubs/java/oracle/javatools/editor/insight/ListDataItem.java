// Stand-in for javatools' ListDataItem: one item of an insight list.
package oracle.javatools.editor.insight;

public interface ListDataItem
{
  String getName();
}
