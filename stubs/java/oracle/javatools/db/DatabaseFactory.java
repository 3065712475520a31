// Stand-in for Oracle javatools' DatabaseFactory: finds or makes the Database for a JDBC connection, cached.
package oracle.javatools.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.javatools.db.ora.OracleDatabaseFactory;

public class DatabaseFactory
{
  /** The cache key (and descriptor given to provider listeners): connection name and JDBC connection. */
  private static final class Descriptor
  {
    private final String m_name;
    private final Connection m_conn;

    Descriptor(String name, Connection conn)
    {
      m_name = name;
      m_conn = conn;
    }

    @Override
    public boolean equals(Object o)
    {
      return o instanceof Descriptor && ((Descriptor)o).m_conn == m_conn &&
        (m_name == null ? ((Descriptor)o).m_name == null : m_name.equals(((Descriptor)o).m_name));
    }

    @Override
    public int hashCode()
    {
      return System.identityHashCode(m_conn);
    }

    @Override
    public String toString()
    {
      return m_name == null ? String.valueOf(m_conn) : m_name;
    }
  }

  private static final Map<Descriptor, Database> s_cache = new LinkedHashMap<Descriptor, Database>();

  protected DatabaseFactory()
  {
  }

  /**
   * The Database over conn (named connName, which may be null). Only Oracle
   * databases (by the driver's product name) are supported.
   */
  public static Database findOrCreateDatabase(String connName, Connection conn) throws DBException
  {
    if (conn == null)
      throw new DBException(null, "No connection for " + connName);
    Descriptor d = new Descriptor(connName, conn);
    Database db;
    synchronized (s_cache)
    {
      db = s_cache.get(d);
      if (db != null)
        return db;
      String product;
      try
      {
        if (conn.isClosed())
          throw new DBException(null, "Connection " + connName + " is closed");
        product = conn.getMetaData().getDatabaseProductName();
      }
      catch (SQLException e)
      {
        throw new DBException(null, e.getMessage(), e);
      }
      if (product == null || !product.toUpperCase().contains("ORACLE"))
        throw new DBException(null, "No database provider for " + product + " connections");
      db = OracleDatabaseFactory.createDatabase(connName, conn);
      s_cache.put(d, db);
    }
    DBObjectProviderFactory.fireProviderCreated(d, db);
    return db;
  }

  /** Drops the cached provider of a descriptor (as given to providerCreated). */
  public static void uncacheProvider(Object descriptor)
  {
    Database db;
    synchronized (s_cache)
    {
      db = s_cache.remove(descriptor);
    }
    if (db != null)
      DBObjectProviderFactory.fireProviderRemoved(descriptor, db);
  }

  /** Drops a provider from the cache (when it is closed). */
  static void uncacheDatabase(Database db)
  {
    Object key = null;
    synchronized (s_cache)
    {
      for (Map.Entry<Descriptor, Database> e : s_cache.entrySet())
        if (e.getValue() == db)
          key = e.getKey();
    }
    if (key != null)
      uncacheProvider(key);
  }
}
