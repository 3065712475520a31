// Stand-in for Oracle javatools' PlSql: a PL/SQL unit (procedure, function, package, type, trigger).
package oracle.javatools.db;

public abstract class PlSql extends SourceObject
{
  protected PlSql()
  {
  }

  protected PlSql(String name, Schema schema)
  {
    super(name, schema);
  }
}
