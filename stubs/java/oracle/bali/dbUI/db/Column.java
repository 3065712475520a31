// Stand-in for Bali dbUI's Column: a column of a query-builder table.
package oracle.bali.dbUI.db;

public abstract class Column extends DataDescriptor
{
  public abstract Table getTable();
}
