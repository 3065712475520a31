// Stand-in for Oracle javatools' SchemaObjectListener: told when a schema object changes.
package oracle.javatools.db;

public interface SchemaObjectListener
{
  void schemaObjectUpdated(DBObjectChange change);
}
