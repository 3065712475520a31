// Stand-in for Bali dbUI's Table: a table or view shown in the query builder, with its columns and keys.
package oracle.bali.dbUI.db;

import java.util.Locale;

public abstract class Table
{
  public abstract String getName();

  public abstract String getDisplayName(Locale locale);

  public abstract Schema getSchema();

  public abstract int getColumnCount();

  public abstract Column getColumn(int index);

  public abstract int getPrimaryKeyCount();

  public abstract Column getPrimaryKey(int index);

  public abstract int getUniqueKeyCount();

  public abstract Column getUniqueKey(int index);

  public abstract int getForeignKeyCount();

  /** The foreign key: its columns are this table's, its referenced columns the other table's. */
  public abstract Relationship getForeignKey(int index);

  public String toString()
  {
    return getName();
  }
}
