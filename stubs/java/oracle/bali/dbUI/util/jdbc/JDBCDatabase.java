// Stand-in for Bali dbUI's JDBCDatabase: the query builder's database read through a JDBC connection.
package oracle.bali.dbUI.util.jdbc;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.dbUI.db.Database;

public class JDBCDatabase extends Database
{
  private final Connection _connection;
  private final Map<String, JDBCSchema> _schemas = new HashMap<String, JDBCSchema>();

  public JDBCDatabase(Connection connection)
  {
    _connection = connection;
  }

  public Connection getConnection()
  {
    return _connection;
  }

  public String getName()
  {
    try
    {
      return getConnection().getMetaData().getURL();
    }
    catch (SQLException e)
    {
      return String.valueOf(getConnection());
    }
  }

  /** The schema of that name, made on first use (foreign keys may point into other schemas). */
  JDBCSchema getSchema(String name)
  {
    JDBCSchema s = _schemas.get(name);
    if (s == null)
      s = new JDBCSchema(getConnection(), this, name);
    return s;
  }

  void register(JDBCSchema schema)
  {
    _schemas.put(schema.getName(), schema);
  }
}
