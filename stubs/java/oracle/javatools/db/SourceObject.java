// Stand-in for Oracle javatools' SourceObject: a schema object defined by source text.
package oracle.javatools.db;

public abstract class SourceObject extends SchemaObject
{
  private String m_source;

  protected SourceObject()
  {
  }

  protected SourceObject(String name, Schema schema)
  {
    super(name, schema);
  }

  /** The full source (a CREATE statement for PL/SQL), or null. */
  public String getSource()
  {
    return m_source;
  }

  public void setSource(String source)
  {
    m_source = source;
  }
}
