// Stand-in for Oracle javatools' Synonym: a (possibly public) synonym for another object.
package oracle.javatools.db;

public class Synonym extends SchemaObject
{
  private DBObjectID m_reference;
  private boolean m_public;

  public Synonym()
  {
  }

  public String getType()
  {
    return "SYNONYM";
  }

  /** The object the synonym stands for. */
  public DBObjectID getReference()
  {
    return m_reference;
  }

  public void setReference(DBObjectID ref)
  {
    m_reference = ref;
  }

  public boolean isPublic()
  {
    return m_public;
  }

  public void setPublic(boolean pub)
  {
    m_public = pub;
  }
}
