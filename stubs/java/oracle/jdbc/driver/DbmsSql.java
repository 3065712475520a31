// Part of the Oracle driver stand-in: DBMS_SQL.PARSE and LAST_ERROR_POSITION, for the block clients send to find where a statement fails.
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleCallableStatement;

/**
 * H2 runs no PL/SQL. One anonymous block is answered here instead: the one that takes a statement
 * (first bind), and if it starts with CREATE, INSERT, UPDATE, DELETE, SELECT, MERGE, WITH or '(',
 * parses it (second bind) with DBMS_SQL.PARSE and returns into its last bind -2 when it parses,
 * else DBMS_SQL.LAST_ERROR_POSITION (the offset where the statement fails); -1 for other statements.
 * The statement is prepared by H2 (parsed, not run); the offset is where H2's message marks the
 * syntax error ([*]), or where the name it reports as not found stands in the statement, else 0.
 * Offsets count in the statement as H2 sees it (an Oracle :bind is one '?' there).
 */
final class DbmsSql
{
  private static final Pattern NOT_FOUND = Pattern.compile("^[\\w ]+ \"((?:[^\"]|\"\")+)\" not found");
  private static final Pattern ESCAPE = Pattern.compile("\\\\([0-9a-fA-F]{4})");
  private static final Pattern LITERAL_OR_COMMENT = Pattern.compile("(?s)'(?:[^']|'')*'|--[^\n]*|/\\*.*?\\*/");

  private DbmsSql()
  {
  }

  /** Whether the PL/SQL text is the parse-and-report-the-error-position block. */
  static boolean isErrorPositionBlock(String plsql)
  {
    String s = plsql.toLowerCase(Locale.ENGLISH);
    return s.contains("dbms_sql.parse") && s.contains("dbms_sql.last_error_position");
  }

  /** The block as a callable statement on the H2 connection: binds set, executed, the result read by getInt. */
  static OracleCallableStatement errorPositionCall(final Connection h2)
  {
    InvocationHandler handler = new InvocationHandler()
    {
      private final Map<Integer, String> in = new HashMap<Integer, String>();
      private int out = -1;
      private int status = -1;
      private boolean closed;

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class)
          return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "DBMS_SQL block";
        if (name.equals("setString") && args[0] instanceof Integer)
          in.put((Integer) args[0], (String) args[1]);
        else if (name.equals("registerOutParameter") && args[0] instanceof Integer)
          out = (Integer) args[0];
        else if (name.equals("execute"))
        {
          String kind = in.get(1);
          String sql = in.containsKey(2) ? in.get(2) : kind;
          status = kind == null ? -1 : errorPosition(h2, kind, sql);
          return false;
        }
        else if ((name.equals("getInt") || name.equals("getObject")) && args.length == 1 && args[0].equals(out))
          return name.equals("getInt") ? status : (Object) Integer.valueOf(status);
        else if (name.equals("close"))
          closed = true;
        else if (name.equals("isClosed"))
          return closed;
        else if (name.equals("getWarnings"))
          return null;
        else if (!name.equals("clearWarnings") && !name.equals("setEscapeProcessing") && !name.equals("setQueryTimeout"))
          throw new SQLFeatureNotSupportedException(name + " is not supported on the DBMS_SQL block by the stand-in driver");
        return null;
      }
    };
    return (OracleCallableStatement) Proxy.newProxyInstance(DbmsSql.class.getClassLoader(),
                                                            new Class<?>[] { OracleCallableStatement.class }, handler);
  }

  /** What the block returns for a statement: -1 not checked, -2 parses, else the offset of the error. */
  static int errorPosition(Connection h2, String kind, String sql)
  {
    String six = kind.replaceFirst("^ +", "").toUpperCase(Locale.ENGLISH);
    six = six.substring(0, Math.min(6, six.length()));
    if (!six.matches("CREATE|INSERT|UPDATE|DELETE|SELECT") && !six.startsWith("MERGE") && !six.startsWith("WITH")
        && !six.startsWith("("))
      return -1;
    String h2Sql = OracleSql.translate(sql, true).getSql();
    try
    {
      PreparedStatement ps = h2.prepareStatement(h2Sql);
      ps.close();
      return -2;
    }
    catch (SQLException e)
    {
      return offset(h2Sql, e.getMessage());
    }
  }

  /** Where H2's message places the error in the statement. */
  static int offset(String sql, String message)
  {
    if (message == null)
      return 0;
    int mark = message.indexOf("[*]");
    if (mark >= 0)
    {
      // Syntax error in SQL statement "<statement up to the error>[*]<rest>"; H2 writes a line end as \000a
      int quote = message.lastIndexOf('"', mark);
      if (quote >= 0)
      {
        Matcher esc = ESCAPE.matcher(message.substring(quote + 1, mark));
        StringBuffer prefix = new StringBuffer();
        while (esc.find())
          esc.appendReplacement(prefix, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(esc.group(1), 16))));
        esc.appendTail(prefix);
        return Math.min(prefix.length(), sql.length());
      }
      return 0;
    }
    // Column "E.NOSUCH" not found, Table "X" not found, ...: the first place that name stands
    Matcher m = NOT_FOUND.matcher(message);
    if (!m.find())
      return 0;
    String name = m.group(1).replace("\"\"", "\"");
    String code = blankLiteralsAndComments(sql);
    int at = find(code, name);
    if (at < 0 && name.indexOf('.') >= 0)
      at = find(code, name.substring(name.lastIndexOf('.') + 1));
    return at < 0 ? 0 : at;
  }

  /** Offset of the name as a whole word (any case, quoted or not, parts separated by '.'), or -1. */
  private static int find(String code, String name)
  {
    StringBuilder re = new StringBuilder("(?i)(?<![\\w$#])");
    String[] parts = name.split("\\.");
    for (int i = 0; i < parts.length; i++)
    {
      if (i > 0)
        re.append("\\s*\\.\\s*");
      re.append("\"?").append(Pattern.quote(parts[i])).append("\"?");
    }
    re.append("(?![\\w$#])");
    Matcher m = Pattern.compile(re.toString()).matcher(code);
    return m.find() ? m.start() : -1;
  }

  /** The statement with literals and comments blanked out (same length), so names are found in code only. */
  private static String blankLiteralsAndComments(String sql)
  {
    StringBuilder sb = new StringBuilder(sql);
    Matcher m = LITERAL_OR_COMMENT.matcher(sql);
    while (m.find())
      for (int i = m.start(); i < m.end(); i++)
        if (sb.charAt(i) != '\n')
          sb.setCharAt(i, ' ');
    return sb.toString();
  }
}
