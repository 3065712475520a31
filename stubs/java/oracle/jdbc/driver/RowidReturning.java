// Part of the Oracle driver stand-in: the block BEGIN <INSERT or UPDATE> ... RETURNING ROWID INTO ?; END; that clients send to learn the row a statement wrote.
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleCallableStatement;

/**
 * H2 runs no PL/SQL. This block is answered here: the INSERT or UPDATE runs in H2 as
 * SELECT * FROM FINAL TABLE (dml), which gives the row as written; its ROWID (H2's _ROWID_) is
 * that of the newest row of the table holding those values (LOB columns aside), returned into
 * the last bind. The binds before it are the statement's, by position.
 */
final class RowidReturning
{
  private static final Pattern BLOCK = Pattern.compile(
    "(?is)\\s*BEGIN\\s+((?:INSERT|UPDATE)\\s.*?)\\s+RETURNING\\s+ROWID\\s+INTO\\s+(?:\\?|:[A-Za-z0-9_$#]+)\\s*;\\s*END\\s*;?\\s*");
  private static final String NAME = "(?:\"[^\"]+\"|[A-Za-z][A-Za-z0-9_$#]*)";
  private static final Pattern TABLE = Pattern.compile("(?is)\\s*(?:INSERT\\s+INTO|UPDATE)\\s+(" + NAME + "(?:\\." + NAME + ")?)");

  private RowidReturning()
  {
  }

  /** Whether the PL/SQL text is an INSERT or UPDATE ... RETURNING ROWID INTO a bind. */
  static boolean isBlock(String plsql)
  {
    return BLOCK.matcher(plsql).matches();
  }

  /** The block as a callable statement on the H2 connection: binds set, executed, the ROWID read from the last bind. */
  static OracleCallableStatement call(final Connection h2, String plsql) throws SQLException
  {
    Matcher m = BLOCK.matcher(plsql);
    m.matches();
    final String dml = OracleSql.translate(m.group(1), true).getSql();
    Matcher t = TABLE.matcher(dml);
    if (!t.lookingAt())
      throw new SQLException("ORA-00903: invalid table name", "42000", 903);
    final String table = t.group(1);
    final PreparedStatement written = h2.prepareStatement("SELECT * FROM FINAL TABLE (" + dml + ")");
    final int out = written.getParameterMetaData().getParameterCount() + 1;
    InvocationHandler handler = new InvocationHandler()
    {
      private final Map<Integer, Object> in = new HashMap<Integer, Object>();
      private String rowid;

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class)
          return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "RETURNING ROWID block";
        if (name.equals("registerOutParameter") && Integer.valueOf(out).equals(args[0]))
          return null;
        if (name.equals("setFormOfUse"))
          return null; // H2 keeps every string in Unicode
        if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer && (Integer) args[0] < out)
        {
          in.put((Integer) args[0], name.equals("setNull") ? null : OracleValues.bindValue(args[1]));
          return null;
        }
        if (name.equals("execute") && (args == null || args.length == 0))
        {
          run();
          return false; // a block returns no result set
        }
        if (name.equals("executeUpdate") && (args == null || args.length == 0))
          return run();
        if ((name.equals("getString") || name.equals("getObject")) && args.length == 1 && Integer.valueOf(out).equals(args[0]))
          return rowid;
        if (name.equals("close"))
        {
          written.close();
          return null;
        }
        if (name.equals("isClosed"))
          return written.isClosed();
        if (name.equals("getWarnings") || name.equals("clearWarnings"))
          return method.invoke(written, args);
        throw new SQLFeatureNotSupportedException(name + " is not supported on a RETURNING ROWID block by the stand-in driver");
      }

      /** Runs the statement; returns the number of rows written. */
      private int run() throws SQLException
      {
        for (int i = 1; i < out; i++)
          written.setObject(i, in.get(i));
        ResultSet rs = written.executeQuery();
        int count = 0;
        rowid = null;
        try
        {
          while (rs.next())
          {
            if (count == 0)
              rowid = rowidOf(rs);
            count++;
          }
        }
        finally
        {
          rs.close();
        }
        return count;
      }

      /** The _ROWID_ of the newest row of the table that holds the values of the written row. */
      private String rowidOf(ResultSet row) throws SQLException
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
    };
    return (OracleCallableStatement) Proxy.newProxyInstance(RowidReturning.class.getClassLoader(),
                                                            new Class<?>[] { OracleCallableStatement.class }, handler);
  }
}
