// Stand-in for Bali dbUI's TableAlias: a second use of a table under an alias; its columns belong to the alias.
package oracle.bali.dbUI.db;

import java.util.Locale;

import oracle.bali.dbUI.db.impl.ColumnImpl;

public class TableAlias extends Table
{
  private final Table _table;
  private final String _alias;
  private final String _displayName;
  private Column[] _columns;

  public TableAlias(Table table, String aliasName, String aliasDisplayName)
  {
    _table = table;
    _alias = aliasName;
    _displayName = aliasDisplayName == null ? aliasName : aliasDisplayName;
  }

  /** The aliased table. */
  public Table getTable()
  {
    return _table;
  }

  public String getName()
  {
    return _alias;
  }

  public String getDisplayName(Locale locale)
  {
    return _displayName;
  }

  public Schema getSchema()
  {
    return _table.getSchema();
  }

  private Column[] columns()
  {
    if (_columns == null)
    {
      int n = _table.getColumnCount();
      _columns = new Column[n];
      for (int i = 0; i < n; i++)
      {
        Column c = _table.getColumn(i);
        _columns[i] = new ColumnImpl(c.getName(), c.getDisplayName(Locale.getDefault()), c.getDataType(), this);
      }
    }
    return _columns;
  }

  private Column own(Column c)
  {
    for (Column mine : columns())
      if (mine.getName().equals(c.getName()))
        return mine;
    return c;
  }

  public int getColumnCount()
  {
    return columns().length;
  }

  public Column getColumn(int index)
  {
    return columns()[index];
  }

  public int getPrimaryKeyCount()
  {
    return _table.getPrimaryKeyCount();
  }

  public Column getPrimaryKey(int index)
  {
    return own(_table.getPrimaryKey(index));
  }

  public int getUniqueKeyCount()
  {
    return _table.getUniqueKeyCount();
  }

  public Column getUniqueKey(int index)
  {
    return own(_table.getUniqueKey(index));
  }

  public int getForeignKeyCount()
  {
    return _table.getForeignKeyCount();
  }

  public Relationship getForeignKey(int index)
  {
    Relationship fk = _table.getForeignKey(index);
    Column[] cols = new Column[fk.getColumnCount()];
    Column[] refs = new Column[cols.length];
    for (int i = 0; i < cols.length; i++)
    {
      cols[i] = own(fk.getColumn(i));
      refs[i] = fk.getReferencedColumn(i);
    }
    return new Relationship(fk.getName(), cols, refs);
  }
}
