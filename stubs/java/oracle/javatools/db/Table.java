// Stand-in for Oracle javatools' Table: a relation with indexes and a table type.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Table extends Relation
{
  /** The kinds of table; kept in the "TableType" property. */
  public enum TableType
  {
    NORMAL, INDEX_ORGANIZED, EXTERNAL, SESSION_TEMP, TRANSACTION_TEMP
  }

  private List<Index> m_indexes = new ArrayList<Index>();

  public Table()
  {
    setProperty("TableType", TableType.NORMAL);
  }

  public Table(String name, Schema schema)
  {
    super(name, schema);
    setProperty("TableType", TableType.NORMAL);
  }

  public String getType()
  {
    return "TABLE";
  }

  public Index[] getIndexes()
  {
    return m_indexes.toArray(new Index[m_indexes.size()]);
  }

  public void setIndexes(Index[] indexes)
  {
    m_indexes.clear();
    if (indexes != null)
      for (Index i : indexes)
        addIndex(i);
  }

  public void addIndex(Index index)
  {
    index.setTable(this);
    m_indexes.add(index);
  }

  public void removeIndex(Index index)
  {
    for (int i = 0; i < m_indexes.size(); i++)
      if (m_indexes.get(i) == index)
      {
        m_indexes.remove(i);
        return;
      }
    m_indexes.remove(index);
  }

  /** The index with that name, or null. */
  public Index getIndex(String name)
  {
    for (Index i : m_indexes)
      if (i.getName() != null && i.getName().equals(name))
        return i;
    return null;
  }

  @Override
  public DBObject[] getOwnedObjects()
  {
    List<DBObject> l = new ArrayList<DBObject>(Arrays.asList(super.getOwnedObjects()));
    l.addAll(m_indexes);
    return l.toArray(new DBObject[l.size()]);
  }
}
