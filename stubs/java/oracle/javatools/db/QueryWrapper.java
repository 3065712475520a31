// Stand-in for Oracle javatools' QueryWrapper: runs a query with positional binds on a Database's connection.
package oracle.javatools.db;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class QueryWrapper
{
  private final Database m_db;
  private final String m_sql;
  private final Object[] m_binds;
  private PreparedStatement m_stmt;
  private ResultSet m_rs;

  /** Binds that are database objects (a schema, a table) are bound by name. */
  public QueryWrapper(Database db, String sql, Object[] binds)
  {
    m_db = db;
    m_sql = sql;
    m_binds = binds == null ? new Object[0] : binds.clone();
  }

  public ResultSet executeQuery() throws SQLException
  {
    close();
    m_stmt = m_db.getConnection().prepareStatement(m_sql);
    for (int i = 0; i < m_binds.length; i++)
    {
      Object b = m_binds[i];
      m_stmt.setObject(i + 1, b instanceof DBObject ? ((DBObject)b).getName() : b);
    }
    m_rs = m_stmt.executeQuery();
    return m_rs;
  }

  public void close()
  {
    try
    {
      if (m_rs != null)
        m_rs.close();
      if (m_stmt != null)
        m_stmt.close();
    }
    catch (SQLException e)
    {
      // already closed
    }
    m_rs = null;
    m_stmt = null;
  }
}
