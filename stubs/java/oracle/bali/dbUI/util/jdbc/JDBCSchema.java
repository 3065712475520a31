// Stand-in for Bali dbUI's JDBCSchema: a schema (owner) read through JDBC metadata.
package oracle.bali.dbUI.util.jdbc;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import oracle.bali.dbUI.db.Schema;

public class JDBCSchema extends Schema
{
  private final Connection _connection;
  private final JDBCDatabase _database;
  private final String _name;
  private final Map<String, JDBCTable> _tables = new HashMap<String, JDBCTable>();

  public JDBCSchema(Connection connection, JDBCDatabase database, String name)
  {
    _connection = connection;
    _database = database;
    _name = name;
    if (database != null)
      database.register(this);
  }

  public String getName()
  {
    return _name;
  }

  JDBCDatabase getDatabase()
  {
    return _database;
  }

  /** The table of that name in this schema, made on first use. */
  JDBCTable getTable(String name)
  {
    JDBCTable t = _tables.get(name);
    if (t == null)
      t = new JDBCTable(_connection, this, name);
    return t;
  }

  void register(JDBCTable table)
  {
    if (!_tables.containsKey(table.getName()))
      _tables.put(table.getName(), table);
  }
}
