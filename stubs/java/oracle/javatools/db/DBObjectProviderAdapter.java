// Stand-in for Oracle javatools' DBObjectProviderAdapter: told when a provider adds objects.
package oracle.javatools.db;

public class DBObjectProviderAdapter
{
  public DBObjectProviderAdapter()
  {
  }

  public void schemaObjectsAdded(DBObjectProvider provider, Schema schema, SchemaObject[] objects)
  {
  }
}
