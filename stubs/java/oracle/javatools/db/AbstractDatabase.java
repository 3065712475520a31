// Stand-in for Oracle javatools' AbstractDatabase: the connection, name and listeners shared by Database providers.
package oracle.javatools.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDatabase implements Database
{
  private final String m_name;
  private final Connection m_conn;
  private final List<DBObjectProviderAdapter> m_listeners = new ArrayList<DBObjectProviderAdapter>();

  protected AbstractDatabase(String name, Connection conn)
  {
    m_name = name;
    m_conn = conn;
  }

  public Connection getConnection()
  {
    return m_conn;
  }

  public String getConnectionName()
  {
    return m_name;
  }

  public String getIdentifierQuoteString()
  {
    try
    {
      String q = m_conn.getMetaData().getIdentifierQuoteString();
      return q == null || q.trim().length() == 0 ? null : q;
    }
    catch (SQLException e)
    {
      return "\"";
    }
  }

  public synchronized void addProviderListener(DBObjectProviderAdapter l)
  {
    if (!m_listeners.contains(l))
      m_listeners.add(l);
  }

  public synchronized void removeProviderListener(DBObjectProviderAdapter l)
  {
    m_listeners.remove(l);
  }

  /** Tells the provider listeners that objects were added to a schema. */
  public void fireObjectsAdded(Schema schema, SchemaObject[] objects)
  {
    List<DBObjectProviderAdapter> ls;
    synchronized (this)
    {
      ls = new ArrayList<DBObjectProviderAdapter>(m_listeners);
    }
    for (DBObjectProviderAdapter l : ls)
      l.schemaObjectsAdded(this, schema, objects);
  }

  /** Tells the listeners of an object that it changed in the database. */
  protected void fireObjectUpdated(SchemaObject object)
  {
    DBObjectChange.fireObjectChanged(object);
  }

  public void close()
  {
    DatabaseFactory.uncacheDatabase(this);
  }
}
