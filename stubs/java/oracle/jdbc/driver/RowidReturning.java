// Part of the Oracle driver stand-in: DML ... RETURNING ... INTO, which clients send to learn the row a statement wrote.
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DML ... RETURNING ... INTO in PL/SQL (e.g. the data editor's BEGIN INSERT ... RETURNING ROWID INTO ?;
 * END;): the INSERT or UPDATE runs in H2 as SELECT * FROM FINAL TABLE (dml) (a DELETE as OLD TABLE),
 * which gives the rows as written; a returned column is read from them, and a ROWID (H2's _ROWID_)
 * is that of the newest row of the table holding those values (LOB columns aside).
 */
final class RowidReturning
{
  private static final String NAME = "(?:\"[^\"]+\"|[A-Za-z][A-Za-z0-9_$#]*)";
  private static final Pattern TABLE = Pattern.compile("(?is)\\s*(?:INSERT\\s+INTO|UPDATE|DELETE(?:\\s+FROM)?)\\s+(" + NAME + "(?:\\." + NAME + ")?)");

  private RowidReturning()
  {
  }

  /** Runs the statement with its binds; each row written gives the values of the returned columns. */
  static List<Object[]> run(Connection h2, String dml, List<Object> params, List<String> columns) throws SQLException
  {
    Matcher t = TABLE.matcher(dml);
    if (!t.lookingAt())
      throw new SQLException("ORA-00903: invalid table name", "42000", 903);
    String table = t.group(1);
    boolean delete = dml.trim().toUpperCase().startsWith("DELETE");
    PreparedStatement written = h2.prepareStatement("SELECT * FROM " + (delete ? "OLD" : "FINAL") + " TABLE (" + dml + ")");
    List<Object[]> rows = new ArrayList<Object[]>();
    try
    {
      for (int i = 0; i < params.size(); i++)
        written.setObject(i + 1, params.get(i));
      ResultSet rs = written.executeQuery();
      while (rs.next())
      {
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < row.length; i++)
          row[i] = columns.get(i).equalsIgnoreCase("ROWID") || columns.get(i).equalsIgnoreCase("_ROWID_")
            ? rowidOf(h2, table, rs) : rs.getObject(OracleSql.normalizeName(columns.get(i)));
        rows.add(row);
      }
    }
    finally
    {
      written.close();
    }
    return rows;
  }

  /** The _ROWID_ of the newest row of the table that holds the values of the written row. */
  private static String rowidOf(Connection h2, String table, ResultSet row) throws SQLException
  {
    ResultSetMetaData md = row.getMetaData();
    StringBuilder where = new StringBuilder();
    List<Object> values = new ArrayList<Object>();
    for (int i = 1; i <= md.getColumnCount(); i++)
    {
      int type = md.getColumnType(i);
      if (type == Types.BLOB || type == Types.CLOB || type == Types.NCLOB)
        continue; // H2 does not compare lobs
      where.append(where.length() == 0 ? " WHERE " : " AND ");
      where.append(OracleValues.quote(md.getColumnName(i))).append(" IS NOT DISTINCT FROM ?");
      values.add(row.getObject(i));
    }
    PreparedStatement ps = h2.prepareStatement("SELECT _ROWID_ FROM " + table + where + " ORDER BY _ROWID_ DESC FETCH FIRST 1 ROW ONLY");
    try
    {
      for (int i = 0; i < values.size(); i++)
        ps.setObject(i + 1, values.get(i));
      ResultSet rs = ps.executeQuery();
      return rs.next() ? rs.getString(1) : null;
    }
    finally
    {
      ps.close();
    }
  }
}
