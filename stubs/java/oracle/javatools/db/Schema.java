// Stand-in for Oracle javatools' Schema: a named schema (database user) of a provider.
package oracle.javatools.db;

public class Schema extends DBObject implements Comparable<Schema>
{
  private transient DBObjectProvider m_provider;

  public Schema()
  {
  }

  public Schema(String name)
  {
    super(name);
  }

  public Schema(String name, DBObjectProvider provider)
  {
    super(name);
    m_provider = provider;
  }

  public String getType()
  {
    return "SCHEMA";
  }

  /** The provider that listed this schema (null for a schema made by hand). */
  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof Schema && getName() != null && getName().equals(((Schema)o).getName());
  }

  @Override
  public int hashCode()
  {
    return getName() == null ? 0 : getName().hashCode();
  }

  /** Schemas sort by name (the dialogs sort schema lists). */
  public int compareTo(Schema o)
  {
    String a = getName() == null ? "" : getName();
    String b = o.getName() == null ? "" : o.getName();
    return a.compareTo(b);
  }
}
