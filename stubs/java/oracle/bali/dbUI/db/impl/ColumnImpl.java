// Stand-in for Bali dbUI's ColumnImpl: a plain column with a name, display name, type and table.
package oracle.bali.dbUI.db.impl;

import java.util.Locale;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Table;

public class ColumnImpl extends Column
{
  private final String _name;
  private final String _displayName;
  private final Class _type;
  private final Table _table;

  public ColumnImpl(String name, String displayName, Class dataType, Table table)
  {
    _name = name;
    _displayName = displayName == null ? name : displayName;
    _type = dataType;
    _table = table;
  }

  public String getName()
  {
    return _name;
  }

  public String getDisplayName(Locale locale)
  {
    return _displayName;
  }

  public Class getDataType()
  {
    return _type;
  }

  public Table getTable()
  {
    return _table;
  }
}
