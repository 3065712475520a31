// Stand-in for Bali dbUI's ColumnWrapper: a column as shown in the column property editor.
package oracle.bali.dbUI.columnPropertyEditor;

import oracle.bali.dbUI.db.Column;

public interface ColumnWrapper
{
  public Column getColumn();
}
