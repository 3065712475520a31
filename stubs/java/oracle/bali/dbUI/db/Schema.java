// Stand-in for Bali dbUI's Schema: the schema (owner) of query-builder tables.
package oracle.bali.dbUI.db;

public abstract class Schema
{
  public abstract String getName();

  public String toString()
  {
    return getName();
  }
}
