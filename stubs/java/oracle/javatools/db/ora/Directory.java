// Stand-in for Oracle javatools' Directory: a directory object (a server path, owned by SYS).
package oracle.javatools.db.ora;

import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

public class Directory extends SchemaObject
{
  private String m_path;

  public Directory()
  {
  }

  public Directory(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return "DIRECTORY";
  }

  public String getPath() { return m_path; }
  public void setPath(String v) { m_path = v; }
}
