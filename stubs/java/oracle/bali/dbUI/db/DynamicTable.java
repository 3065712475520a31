// Stand-in for Bali dbUI's DynamicTable: a table whose columns and keys can be changed.
package oracle.bali.dbUI.db;

public abstract class DynamicTable extends Table
{
  public DynamicTable()
  {
  }

  public abstract void setName(String name);

  public abstract void addColumn(Column column, int insertAt);

  public abstract void removeColumn(Column column);

  public abstract void addForeignKey(Relationship relationship, int insertAt);

  public abstract void removeForeignKey(Relationship relationship);

  public abstract void addUniqueKey(Column column, int insertAt);

  public abstract void removeUniqueKey(Column column);
}
