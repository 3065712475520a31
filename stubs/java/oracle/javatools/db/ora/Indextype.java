// Stand-in for Oracle javatools' Indextype: the type of a domain index.
package oracle.javatools.db.ora;

import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

public class Indextype extends SchemaObject
{
  public Indextype()
  {
  }

  public Indextype(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return "INDEXTYPE";
  }
}
