// Stand-in for Bali dbUI's VisualColumn: a column with the display name (heading) the user gave it.
package oracle.bali.dbUI.columnPropertyEditor;

import oracle.bali.dbUI.db.Column;

public class VisualColumn implements ColumnWrapper
{
  private final Column _column;
  private final String _displayName;

  public VisualColumn(Column column, String displayName)
  {
    _column = column;
    _displayName = displayName;
  }

  public Column getColumn()
  {
    return _column;
  }

  public String getDisplayName()
  {
    return _displayName;
  }
}
