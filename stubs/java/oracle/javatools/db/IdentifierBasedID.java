// Stand-in for Oracle javatools' IdentifierBasedID: an object found through its provider by a database identifier.
package oracle.javatools.db;

/**
 * For a schema object the identifier is its OBJECT_ID in ALL_OBJECTS; for an
 * object owned by another (column, constraint) it is the name, and the
 * parent ID says where to look.
 */
public class IdentifierBasedID extends DBObjectID
{
  private final String m_type;
  private final Object m_identifier;
  private final DBObjectID m_parent;
  private final transient DBObjectProvider m_provider;
  private final String m_schema;
  private final String m_name;

  /** ID of a schema object. */
  public IdentifierBasedID(String type, Object identifier, String schema, String name,
                           DBObjectProvider provider)
  {
    m_type = type;
    m_identifier = identifier;
    m_parent = null;
    m_provider = provider;
    m_schema = schema;
    m_name = name;
  }

  /** ID of an object owned by the object with the parent ID. */
  public IdentifierBasedID(String type, String name, DBObjectID parent)
  {
    m_type = type;
    m_identifier = name;
    m_parent = parent;
    m_provider = null;
    m_schema = null;
    m_name = name;
  }

  public String getType()
  {
    return m_type;
  }

  public Object getIdentifier()
  {
    return m_identifier;
  }

  public DBObject resolveID() throws DBException
  {
    if (m_parent != null)
    {
      DBObject parent = m_parent.resolveID();
      return parent == null ? null : parent.findOwnedObject(m_type, m_name);
    }
    if (m_provider == null)
      return null;
    Schema schema = m_provider.getSchema(m_schema);
    if (schema == null)
      return null;
    return m_provider.getObject(m_type, schema, m_name);
  }

  /** The name of the object referred to (as it was when the ID was made). */
  public String getName()
  {
    return m_name;
  }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof IdentifierBasedID))
      return false;
    IdentifierBasedID i = (IdentifierBasedID)o;
    return eq(m_type, i.m_type) && eq(m_identifier, i.m_identifier) && eq(m_parent, i.m_parent) &&
      eq(m_schema, i.m_schema) && (m_parent != null || m_identifier != null || eq(m_name, i.m_name));
  }

  private static boolean eq(Object a, Object b)
  {
    return a == null ? b == null : a.equals(b);
  }

  @Override
  public int hashCode()
  {
    return (m_type == null ? 0 : m_type.hashCode()) * 31 + (m_identifier == null ? 0 : m_identifier.hashCode());
  }

  @Override
  public String toString()
  {
    return String.valueOf(m_identifier);
  }
}
