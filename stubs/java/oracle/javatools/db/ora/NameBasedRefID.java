// Stand-in for Oracle javatools' NameBasedRefID: a reference by schema and name to an object that may not exist.
package oracle.javatools.db.ora;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public class NameBasedRefID extends DBObjectID
{
  private final transient Schema m_schema;
  private final String m_schemaName;
  private final String m_name;

  public NameBasedRefID(Schema schema, String name)
  {
    m_schema = schema;
    m_schemaName = schema == null ? null : schema.getName();
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public String getSchemaName()
  {
    return m_schemaName;
  }

  /** Unknown until resolved: the type is whatever object carries the name. */
  public String getType()
  {
    return null;
  }

  /** Looks the name up through the provider that listed the schema. */
  public DBObject resolveID() throws DBException
  {
    DBObjectProvider p = m_schema == null ? null : m_schema.getProvider();
    if (p instanceof BaseOracleDatabase)
      return ((BaseOracleDatabase)p).findObjectByName(m_schemaName, m_name);
    return null;
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof NameBasedRefID && String.valueOf(m_schemaName).equals(String.valueOf(((NameBasedRefID)o).m_schemaName)) &&
      String.valueOf(m_name).equals(String.valueOf(((NameBasedRefID)o).m_name));
  }

  @Override
  public int hashCode()
  {
    return String.valueOf(m_name).hashCode();
  }

  @Override
  public String toString()
  {
    return m_schemaName == null ? m_name : m_schemaName + "." + m_name;
  }
}
