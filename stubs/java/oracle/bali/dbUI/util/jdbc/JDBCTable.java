// Stand-in for Bali dbUI's JDBCTable: a table whose columns and keys are read (on first use) from java.sql.DatabaseMetaData.
package oracle.bali.dbUI.util.jdbc;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.db.impl.ColumnImpl;

public class JDBCTable extends Table
{
  private final Connection _connection;
  private final JDBCSchema _schema;
  private final String _name;

  private List<Column> _columns;
  private List<Column> _pk;
  private List<Column> _uk;
  private List<Relationship> _fks;

  public JDBCTable(Connection connection, JDBCSchema schema, String name)
  {
    _connection = connection;
    _schema = schema;
    _name = name;
    if (schema != null)
      schema.register(this);
  }

  public String getName()
  {
    return _name;
  }

  public String getDisplayName(Locale locale)
  {
    return _name;
  }

  public Schema getSchema()
  {
    return _schema;
  }

  private String schemaName()
  {
    return _schema == null ? null : _schema.getName();
  }

  private synchronized void loadColumns()
  {
    if (_columns != null)
      return;
    _columns = new ArrayList<Column>();
    _pk = new ArrayList<Column>();
    _uk = new ArrayList<Column>();
    try
    {
      DatabaseMetaData md = _connection.getMetaData();
      ResultSet rs = md.getColumns(null, schemaName(), _name, null);
      try
      {
        while (rs.next())
          _columns.add(new ColumnImpl(rs.getString("COLUMN_NAME"), rs.getString("COLUMN_NAME"), javaType(rs.getInt("DATA_TYPE")), this));
      }
      finally
      {
        rs.close();
      }
      Map<Short, Column> pk = new java.util.TreeMap<Short, Column>();
      rs = md.getPrimaryKeys(null, schemaName(), _name);
      try
      {
        while (rs.next())
        {
          Column c = column(rs.getString("COLUMN_NAME"));
          if (c != null)
            pk.put(rs.getShort("KEY_SEQ"), c);
        }
      }
      finally
      {
        rs.close();
      }
      _pk.addAll(pk.values());
      rs = md.getIndexInfo(null, schemaName(), _name, true, true);
      try
      {
        while (rs.next())
        {
          Column c = column(rs.getString("COLUMN_NAME"));
          if (c != null && !_pk.contains(c) && !_uk.contains(c))
            _uk.add(c);
        }
      }
      finally
      {
        rs.close();
      }
    }
    catch (SQLException e)
    {
      Logger.getLogger(JDBCTable.class.getName()).warning("Could not read columns of " + _name + ": " + e.getMessage());
    }
  }

  private synchronized void loadForeignKeys()
  {
    if (_fks != null)
      return;
    loadColumns();
    _fks = new ArrayList<Relationship>();
    // key name -> [columns, referenced schema, referenced table, referenced column names]
    Map<String, List<String[]>> keys = new LinkedHashMap<String, List<String[]>>();
    try
    {
      ResultSet rs = _connection.getMetaData().getImportedKeys(null, schemaName(), _name);
      try
      {
        while (rs.next())
        {
          String fkName = rs.getString("FK_NAME");
          String key = fkName != null ? fkName : rs.getString("PKTABLE_SCHEM") + "." + rs.getString("PKTABLE_NAME");
          List<String[]> parts = keys.get(key);
          if (parts == null)
            keys.put(key, parts = new ArrayList<String[]>());
          parts.add(new String[] { rs.getString("FKCOLUMN_NAME"), rs.getString("PKTABLE_SCHEM"), rs.getString("PKTABLE_NAME"), rs.getString("PKCOLUMN_NAME"), rs.getString("KEY_SEQ") });
        }
      }
      finally
      {
        rs.close();
      }
    }
    catch (SQLException e)
    {
      Logger.getLogger(JDBCTable.class.getName()).warning("Could not read foreign keys of " + _name + ": " + e.getMessage());
    }
    for (Map.Entry<String, List<String[]>> e : keys.entrySet())
    {
      List<String[]> parts = e.getValue();
      parts.sort((a, b) -> Integer.parseInt(a[4]) - Integer.parseInt(b[4]));
      Column[] cols = new Column[parts.size()];
      Column[] refs = new Column[parts.size()];
      boolean ok = true;
      for (int i = 0; i < parts.size() && ok; i++)
      {
        String[] p = parts.get(i);
        JDBCTable ref = referencedTable(p[1], p[2]);
        cols[i] = column(p[0]);
        refs[i] = ref.column(p[3]);
        ok = cols[i] != null && refs[i] != null;
      }
      if (ok)
        _fks.add(new Relationship(e.getKey(), cols, refs));
    }
  }

  private JDBCTable referencedTable(String schema, String table)
  {
    if (schema == null || (_schema != null && schema.equals(_schema.getName())))
      return _schema != null ? _schema.getTable(table) : new JDBCTable(_connection, null, table);
    JDBCDatabase db = _schema != null ? _schema.getDatabase() : null;
    JDBCSchema s = db != null ? db.getSchema(schema) : new JDBCSchema(_connection, null, schema);
    return s.getTable(table);
  }

  Column column(String name)
  {
    loadColumns();
    for (Column c : _columns)
      if (c.getName().equals(name))
        return c;
    return null;
  }

  static Class javaType(int sqlType)
  {
    switch (sqlType)
    {
      case Types.NUMERIC: case Types.DECIMAL: case Types.INTEGER: case Types.SMALLINT:
      case Types.TINYINT: case Types.BIGINT: case Types.FLOAT: case Types.REAL: case Types.DOUBLE:
        return BigDecimal.class;
      case Types.DATE:
        return java.sql.Date.class;
      case Types.TIME:
        return java.sql.Time.class;
      case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE:
        return java.sql.Timestamp.class;
      case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
        return byte[].class;
      default:
        return String.class;
    }
  }

  public int getColumnCount()
  {
    loadColumns();
    return _columns.size();
  }

  public Column getColumn(int n)
  {
    loadColumns();
    return _columns.get(n);
  }

  public int getPrimaryKeyCount()
  {
    loadColumns();
    return _pk.size();
  }

  public Column getPrimaryKey(int n)
  {
    loadColumns();
    return _pk.get(n);
  }

  public int getUniqueKeyCount()
  {
    loadColumns();
    return _uk.size();
  }

  public Column getUniqueKey(int n)
  {
    loadColumns();
    return _uk.get(n);
  }

  public int getForeignKeyCount()
  {
    loadForeignKeys();
    return _fks.size();
  }

  public Relationship getForeignKey(int n)
  {
    loadForeignKeys();
    return _fks.get(n);
  }
}
