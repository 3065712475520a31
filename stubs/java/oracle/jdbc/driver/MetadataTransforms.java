// Part of the Oracle driver stand-in: the block of DBMS_METADATA.SET_TRANSFORM_PARAM(SESSION_TRANSFORM, ...) calls that clients send to shape GET_DDL.
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleCallableStatement;

/**
 * H2 runs no PL/SQL. One kind of anonymous block is answered here: BEGIN followed only by
 * DBMS_METADATA.SET_TRANSFORM_PARAM(DBMS_METADATA.SESSION_TRANSFORM, 'NAME', value); calls, END;
 * where a value is TRUE, FALSE, a bind, or fn(:bind) with fn the one function the block may declare
 * first, FUNCTION fn (x IN NUMBER) RETURN BOOLEAN that returns FALSE for 0, else TRUE. Each setting
 * is kept for the session (H2 session variable @DBMS_METADATA_NAME), where DbmsMetadata's GET_DDL
 * reads it. Binds are set by name or by position (in order of appearance). Executed by
 * executeQuery, the block gives a result set that cannot be fetched, as Oracle's driver does.
 */
final class MetadataTransforms
{
  private static final String FUNCTION = "DECLARE\\s+FUNCTION\\s+(?<fn>\\w+)\\s*\\(\\s*(?<arg>\\w+)\\s+IN\\s+NUMBER\\s*\\)"
    + "\\s*RETURN\\s+BOOLEAN\\s+IS\\s+BEGIN\\s+IF\\s+\\k<arg>\\s*=\\s*0\\s+THEN\\s+RETURN\\s+FALSE\\s*;\\s*ELSE\\s+RETURN\\s+TRUE\\s*;"
    + "\\s*END\\s+IF\\s*;\\s*END(?:\\s+\\k<fn>)?\\s*;\\s*";
  private static final String CALL = "DBMS_METADATA\\s*\\.\\s*SET_TRANSFORM_PARAM\\s*\\(\\s*DBMS_METADATA\\s*\\.\\s*SESSION_TRANSFORM\\s*,"
    + "\\s*'(\\w+)'\\s*,\\s*(?:(TRUE|FALSE)|:(\\w+)|(\\w+)\\s*\\(\\s*:(\\w+)\\s*\\))\\s*\\)\\s*;\\s*";
  private static final Pattern BLOCK = Pattern.compile("(?is)\\s*(?:" + FUNCTION + ")?BEGIN\\s+(?:" + CALL + ")+END\\s*;?\\s*");
  private static final Pattern CALLS = Pattern.compile("(?is)" + CALL);

  /** Session variable that holds a transform parameter. */
  static final String VARIABLE_PREFIX = "@DBMS_METADATA_";

  private MetadataTransforms()
  {
  }

  /** Whether the PL/SQL text is a block of SET_TRANSFORM_PARAM calls only. */
  static boolean isBlock(String plsql)
  {
    return BLOCK.matcher(plsql).matches();
  }

  /** The block as a callable statement on the H2 connection: binds set, then executed. */
  static OracleCallableStatement call(final Connection h2, String plsql, final Connection oracle)
  {
    Matcher block = BLOCK.matcher(plsql);
    block.matches();
    final String function = block.group("fn");
    final List<String[]> calls = new ArrayList<String[]>(); // name, literal, bind, function, function's bind
    final List<String> binds = new ArrayList<String>();
    Matcher m = CALLS.matcher(plsql);
    while (m.find())
    {
      calls.add(new String[] { m.group(1), m.group(2), m.group(3), m.group(4), m.group(5) });
      String bind = m.group(3) != null ? m.group(3) : m.group(5);
      if (bind != null && !binds.contains(OracleSql.normalizeName(bind)))
        binds.add(OracleSql.normalizeName(bind));
    }
    InvocationHandler handler = new InvocationHandler()
    {
      private final Map<String, Object> in = new HashMap<String, Object>();
      private boolean closed;

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class)
          return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "SET_TRANSFORM_PARAM block";
        if (name.startsWith("set") && name.endsWith("AtName"))
          in.put(OracleSql.normalizeName((String) args[0]), name.equals("setNullAtName") ? null : args[1]);
        else if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer)
        {
          int pos = (Integer) args[0];
          if (pos < 1 || pos > binds.size())
            throw new SQLException("Invalid column index", "99999", 17003);
          in.put(binds.get(pos - 1), name.equals("setNull") ? null : args[1]);
        }
        else if (name.equals("execute") && args == null)
        {
          run();
          return false;
        }
        else if (name.equals("executeUpdate") && args == null)
        {
          run();
          return 0;
        }
        else if (name.equals("executeQuery") && args == null)
        {
          run();
          return unfetchable(proxy);
        }
        else if (name.equals("close"))
          closed = true;
        else if (name.equals("isClosed"))
          return closed;
        else if (name.equals("getConnection"))
          return oracle;
        else if (name.equals("getWarnings"))
          return null;
        else if (!name.equals("clearWarnings") && !name.equals("setEscapeProcessing") && !name.equals("setQueryTimeout"))
          throw new SQLFeatureNotSupportedException(name + " is not supported on a SET_TRANSFORM_PARAM block by the stand-in driver");
        return null;
      }

      /** Sets the session's transform parameters, one call after the other. */
      private void run() throws SQLException
      {
        Statement st = h2.createStatement();
        try
        {
          for (String[] c : calls)
          {
            String param = c[0].toUpperCase();
            if (!DbmsMetadata.isTransformParam(param))
              throw DbmsMetadata.invalid(c[0], "NAME", "SET_TRANSFORM_PARAM");
            boolean value;
            if (c[1] != null)
              value = c[1].equalsIgnoreCase("TRUE");
            else if (c[2] != null)
              value = truth(bound(c[2]), false);
            else if (c[3].equalsIgnoreCase(function))
              value = truth(bound(c[4]), true);
            else
              throw new SQLException("ORA-06550: line 1, column 1:\nPLS-00201: identifier '" + c[3].toUpperCase()
                                     + "' must be declared", "65000", 6550);
            st.execute("SET " + VARIABLE_PREFIX + param + " = " + value);
          }
        }
        finally
        {
          st.close();
        }
      }

      private Object bound(String bind) throws SQLException
      {
        String name = OracleSql.normalizeName(bind);
        if (!in.containsKey(name))
          throw new SQLException("ORA-01008: not all variables bound", "72000", 1008);
        return in.get(name);
      }
    };
    return (OracleCallableStatement) Proxy.newProxyInstance(MetadataTransforms.class.getClassLoader(),
                                                            new Class<?>[] { OracleCallableStatement.class }, handler);
  }

  /**
   * A bound value as a BOOLEAN: as given straight to SET_TRANSFORM_PARAM, or through the declared
   * function (numberTest: 0 is FALSE, anything else, NULL too, is TRUE). A Boolean binds as 1 or 0.
   */
  private static boolean truth(Object value, boolean numberTest) throws SQLException
  {
    if (value == null && !numberTest)
      throw DbmsMetadata.invalid("NULL", "VALUE", "SET_TRANSFORM_PARAM");
    if (value == null)
      return true;
    if (value instanceof Boolean)
      return (Boolean) value;
    if (value instanceof Number)
      return ((Number) value).doubleValue() != 0;
    try
    {
      return Double.parseDouble(value.toString().trim()) != 0;
    }
    catch (NumberFormatException e)
    {
      throw new SQLException("ORA-06502: PL/SQL: numeric or value error: character to number conversion error", "65000", 6502);
    }
  }

  /** What executeQuery gives for a block: a result set whose rows cannot be fetched. */
  private static ResultSet unfetchable(final Object statement)
  {
    return (ResultSet) Proxy.newProxyInstance(MetadataTransforms.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                                              new InvocationHandler()
    {
      private boolean closed;

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class)
          return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "PL/SQL result";
        if (name.equals("getStatement"))
          return statement;
        if (name.equals("close"))
          closed = true;
        else if (name.equals("isClosed"))
          return closed;
        else
          throw new SQLException("Cannot perform fetch on a PLSQL statement: " + name, "99999", 17166);
        return null;
      }
    });
  }
}
