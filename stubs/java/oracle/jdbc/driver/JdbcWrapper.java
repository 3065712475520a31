// Part of the Oracle driver stand-in: wraps H2's JDBC objects in Oracle's interfaces (named binds, oracle.sql values, Oracle metadata).
package oracle.jdbc.driver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.jdbc.OracleResultSetMetaData;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.Datum;

/**
 * One wrapped H2 object. Calls of java.sql members go to H2 (SQL translated by OracleSql on the way,
 * results wrapped on the way back); Oracle's members are carried out here. With the system
 * properties oracle.jdbc.debug=true (the debug driver) and oracle.jdbc.Trace=true every call is
 * logged at FINE to the "oracle.jdbc" logger.
 */
final class JdbcWrapper implements InvocationHandler
{
  static final String PRODUCT_NAME = "Oracle";
  /**
   * The version banner, major and minor version are fixed here, whereas Oracle's driver reports
   * the banner and version of the database it is connected to.
   */
  static final String PRODUCT_VERSION = "Oracle Database 10g Enterprise Edition Release 10.2.0.1.0 - Production";
  static final int MAJOR_VERSION = 10;
  static final int MINOR_VERSION = 2;

  private static final Logger LOG = Logger.getLogger("oracle.jdbc");

  private final Object target;
  private final Session session;
  /** Placeholder names of a prepared statement, in order of position. */
  private final List<String> bindNames;
  /** The statement a result set came from (its proxy), or null. */
  private final Object statement;
  /** A statement's warning from the PL/SQL it ran (a unit compiled with errors). */
  private SQLWarning warning;

  /** What the objects of one connection share. */
  private static final class Session
  {
    OracleConnection connection;
    String url;
    String user;
    final PlSqlInterpreter.SessionState plsql = new PlSqlInterpreter.SessionState();
  }

  private JdbcWrapper(Object target, Session session, List<String> bindNames, Object statement)
  {
    this.target = target;
    this.session = session;
    this.bindNames = bindNames;
    this.statement = statement;
  }

  static OracleConnection connection(Connection h2, String url, String user)
  {
    Session session = new Session();
    session.url = url;
    session.user = user;
    session.connection = (OracleConnection) proxy(OracleConnection.class, new JdbcWrapper(h2, session, null, null));
    return session.connection;
  }

  private static Object proxy(Class<?> type, JdbcWrapper handler)
  {
    return Proxy.newProxyInstance(JdbcWrapper.class.getClassLoader(), new Class<?>[] { type }, handler);
  }

  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
  {
    String name = method.getName();
    if (method.getDeclaringClass() == Object.class)
    {
      if (name.equals("equals"))
        return proxy == args[0];
      if (name.equals("hashCode"))
        return System.identityHashCode(proxy);
      return "Oracle stand-in " + target;
    }
    if (Boolean.getBoolean("oracle.jdbc.debug") && Boolean.getBoolean("oracle.jdbc.Trace") && LOG.isLoggable(Level.FINE))
      LOG.fine(method.getDeclaringClass().getSimpleName() + "." + name);
    if (name.equals("unwrap") && ((Class<?>) args[0]).isInstance(proxy))
      return proxy;
    if (name.equals("isWrapperFor") && ((Class<?>) args[0]).isInstance(proxy))
      return true;
    if (name.endsWith("AtName"))
      return setAtName(name, args);
    if (target instanceof Connection)
      return connectionCall(proxy, method, args);
    if (target instanceof Statement)
      return statementCall(proxy, method, args);
    if (target instanceof ResultSet)
      return resultSetCall(proxy, method, args);
    if (target instanceof ResultSetMetaData)
      return metaDataCall(method, args);
    if (target instanceof DatabaseMetaData)
      return databaseMetaDataCall(proxy, method, args);
    return wrap(callTarget(method, args), null);
  }

  private Object connectionCall(Object proxy, Method method, Object[] args) throws Throwable
  {
    String name = method.getName();
    if ((name.equals("prepareStatement") || name.equals("prepareCall")) && args[0] instanceof String
        && PlSqlInterpreter.handles((Connection) target, (String) args[0]))
      return PlSqlInterpreter.prepare((Connection) target, session.plsql, (String) args[0], session.connection);
    if (name.equals("close"))
      session.plsql.closeDebugger();
    if ((name.equals("prepareStatement") || name.equals("prepareCall")) && args[0] instanceof String)
    {
      OracleSql sql = OracleSql.translate((String) args[0], true);
      args[0] = sql.getSql();
      Object st;
      try
      {
        st = callTarget(method, args);
      }
      catch (SQLException e)
      {
        return unprepared(name.equals("prepareCall") ? OracleCallableStatement.class : OraclePreparedStatement.class, e);
      }
      Class<?> type = st instanceof CallableStatement ? OracleCallableStatement.class : OraclePreparedStatement.class;
      return proxy(type, new JdbcWrapper(st, session, sql.getBindNames(), null));
    }
    if (name.equals("nativeSQL"))
      return OracleSql.translate((String) args[0], true).getSql();
    return wrap(callTarget(method, args), null);
  }

  /**
   * Oracle's driver sends a statement to the database when it runs, not when it is prepared: a
   * statement H2 cannot prepare takes its binds and gives H2's error when it is executed.
   */
  private Object unprepared(Class<?> type, final SQLException error)
  {
    return Proxy.newProxyInstance(JdbcWrapper.class.getClassLoader(), new Class<?>[] { type }, new InvocationHandler()
    {
      private boolean closed;

      public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
      {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class)
          return name.equals("equals") ? proxy == args[0] : name.equals("hashCode") ? System.identityHashCode(proxy) : "unprepared statement";
        if (name.startsWith("execute") || name.equals("addBatch") || name.endsWith("MetaData"))
          throw error;
        if (name.equals("close"))
          closed = true;
        if (name.equals("isClosed"))
          return closed;
        if (name.equals("getConnection"))
          return session.connection;
        if (method.getReturnType() == void.class || name.equals("getWarnings"))
          return null; // a statement H2 could not prepare has no warnings
        throw new SQLFeatureNotSupportedException(name + " is not supported by the stand-in driver");
      }
    });
  }

  private Object statementCall(Object proxy, Method method, Object[] args) throws Throwable
  {
    String name = method.getName();
    // The form of use is ignored here; Oracle's driver uses it to send the value in the national
    // character set.
    if (name.equals("setFormOfUse"))
      return null; // H2 keeps every string in Unicode: the national character form changes nothing
    if (name.equals("setStringForClob"))
    {
      ((PreparedStatement) target).setString((Integer) args[0], (String) args[1]);
      return null;
    }
    if (name.equals("getConnection"))
      return session.connection;
    if (name.equals("setObject") && args.length >= 2)
      args[1] = OracleValues.bindValue(args[1]);
    if (name.equals("getWarnings") && warning != null)
      return warning;
    if (name.equals("clearWarnings"))
      warning = null;
    if (args != null && args.length > 0 && args[0] instanceof String && method.getParameterTypes()[0] == String.class
        && name.startsWith("execute") && PlSqlInterpreter.handles(((Statement) target).getConnection(), (String) args[0]))
    {
      warning = PlSqlInterpreter.execute(((Statement) target).getConnection(), session.plsql, (String) args[0], null);
      return name.equals("executeQuery") ? PlSqlInterpreter.unfetchable(proxy) : name.equals("execute") ? (Object) false
        : name.equals("executeLargeUpdate") ? (Object) 0L : (Object) 0;
    }
    if (args != null && args.length > 0 && args[0] instanceof String && method.getParameterTypes()[0] == String.class
        && (name.startsWith("execute") || name.equals("addBatch")))
    {
      args[0] = OracleSql.translate((String) args[0], false).getSql();
      if (target instanceof PreparedStatement && name.startsWith("execute"))
        return executeOnPlainStatement(proxy, method, args);
    }
    return wrap(callTarget(method, args), proxy);
  }

  /**
   * Oracle lets a prepared statement also run other SQL given to execute(String) and the like;
   * H2 does not, so that SQL runs on a plain statement of the same connection.
   */
  private Object executeOnPlainStatement(Object proxy, Method method, Object[] args) throws Throwable
  {
    Statement plain = ((Statement) target).getConnection().createStatement();
    try
    {
      Object result = Statement.class.getMethod(method.getName(), method.getParameterTypes()).invoke(plain, args);
      if (!(result instanceof ResultSet) && !method.getName().equals("execute"))
        plain.close();
      return wrap(result, proxy);
    }
    catch (InvocationTargetException e)
    {
      plain.close();
      throw e.getCause();
    }
  }

  /** A BLOB read from a row selected FOR UPDATE (see OracleSql.ROW_COLUMN) writes through to that row. */
  private Object resultSetCall(Object proxy, Method method, Object[] args) throws Throwable
  {
    Object value = resultSetValue(proxy, method, args);
    ResultSet rs = (ResultSet) target;
    if (value instanceof BLOB && args != null && args.length == 1 && OracleValues.isLockedRow(rs))
    {
      int column = args[0] instanceof String ? rs.findColumn((String) args[0]) : (Integer) args[0];
      ResultSetMetaData md = rs.getMetaData();
      ((BLOB) value).setRow(OracleValues.quote(md.getSchemaName(column)) + "." + OracleValues.quote(md.getTableName(column)),
                            OracleValues.quote(md.getColumnName(column)), rs.getString(OracleSql.ROW_COLUMN));
    }
    return value;
  }

  private Object resultSetValue(Object proxy, Method method, Object[] args) throws Throwable
  {
    ResultSet rs = (ResultSet) target;
    String name = method.getName();
    Class<?>[] params = method.getParameterTypes();
    if (name.equals("getOracleObject"))
      return OracleValues.oracleObject(rs, (Integer) args[0], session.connection);
    if (name.equals("getDATE"))
    {
      java.sql.Timestamp ts = rs.getTimestamp((Integer) args[0]);
      return ts == null ? null : new DATE(ts);
    }
    if (name.equals("getObject") && params.length == 1)
    {
      int column = params[0] == String.class ? rs.findColumn((String) args[0]) : (Integer) args[0];
      return wrap(OracleValues.object(rs, column, session.connection), null);
    }
    if (name.equals("getStatement"))
      return statement;
    return wrap(callTarget(method, args), statement);
  }

  private Object metaDataCall(Method method, Object[] args) throws Throwable
  {
    ResultSetMetaData md = (ResultSetMetaData) target;
    String name = method.getName();
    if (name.equals("isNCHAR"))
      return false; // H2 has no national character types: NCHAR/NVARCHAR2 columns are plain character columns
    if (name.equals("getColumnType"))
      return OracleValues.columnType(md, (Integer) args[0]);
    if (name.equals("getColumnTypeName"))
      return OracleValues.columnTypeName(md, (Integer) args[0]);
    if (name.equals("getColumnCount"))
      return md.getColumnCount() - (OracleValues.isLockedRow(md) ? 1 : 0); // the row's _ROWID_ is no column of the query
    if (name.equals("getColumnDisplaySize"))
      return Math.min(md.getColumnDisplaySize((Integer) args[0]), 4000); // H2's unbounded VARCHAR (dictionary views) says 1e9; Oracle's widest is 4000
    if ((name.equals("getColumnName") || name.equals("getColumnLabel")) && "_ROWID_".equals(callTarget(method, args)))
      return "ROWID";
    return callTarget(method, args);
  }

  private Object databaseMetaDataCall(Object proxy, Method method, Object[] args) throws Throwable
  {
    String name = method.getName();
    if (name.equals("getDatabaseProductName"))
      return PRODUCT_NAME;
    if (name.equals("getDatabaseProductVersion"))
      return PRODUCT_VERSION + "\nServed by H2 " + callTarget(method, args);
    if (name.equals("getDatabaseMajorVersion"))
      return MAJOR_VERSION;
    if (name.equals("getDatabaseMinorVersion"))
      return MINOR_VERSION;
    if (name.equals("getDriverName"))
      return "Oracle JDBC driver";
    if (name.equals("getDriverVersion"))
      return MAJOR_VERSION + "." + MINOR_VERSION + ".0.1.0";
    if (name.equals("getURL"))
      return session.url;
    if (name.equals("getUserName"))
      return session.user;
    if (name.equals("getConnection"))
      return session.connection;
    return wrap(callTarget(method, args), null);
  }

  /** setXxxAtName(name, value...): sets every position where :name stands in the statement. */
  private Object setAtName(String method, Object[] args) throws SQLException
  {
    PreparedStatement ps = (PreparedStatement) target;
    String name = OracleSql.normalizeName((String) args[0]);
    List<Integer> positions = new ArrayList<Integer>();
    for (int i = 0; bindNames != null && i < bindNames.size(); i++)
      if (bindNames.get(i).equals(name))
        positions.add(i + 1);
    if (positions.isEmpty())
      throw new SQLException("Invalid column name: no bind :" + name + " in the statement", "99999", 17006);
    for (int pos : positions)
    {
      if (method.equals("setNullAtName"))
        ps.setNull(pos, (Integer) args[1]);
      else if (method.equals("setBooleanAtName"))
        ps.setBoolean(pos, (Boolean) args[1]);
      else if (method.equals("setStringAtName"))
        ps.setString(pos, (String) args[1]);
      else if (method.equals("setBigDecimalAtName"))
        ps.setBigDecimal(pos, (BigDecimal) args[1]);
      else if (method.equals("setCLOBAtName"))
        ps.setClob(pos, (CLOB) args[1]);
      else if (method.equals("setObjectAtName"))
        ps.setObject(pos, OracleValues.bindValue(args[1]));
      else
        throw new SQLFeatureNotSupportedException(method + " is not supported by the stand-in driver");
    }
    return null;
  }

  private Object callTarget(Method method, Object[] args) throws Throwable
  {
    if (!method.getDeclaringClass().isInstance(target))
      throw new SQLFeatureNotSupportedException(method.getName() + " is not supported by the stand-in driver");
    try
    {
      return method.invoke(target, args);
    }
    catch (InvocationTargetException e)
    {
      throw e.getCause();
    }
  }

  /** Wraps what H2 returns in the Oracle types; statement is the proxy a result set belongs to. */
  private Object wrap(Object value, Object statement)
  {
    if (value instanceof ResultSet)
      return proxy(OracleResultSet.class, new JdbcWrapper(value, session, null, statement));
    if (value instanceof CallableStatement)
      return proxy(OracleCallableStatement.class, new JdbcWrapper(value, session, null, null));
    if (value instanceof PreparedStatement)
      return proxy(OraclePreparedStatement.class, new JdbcWrapper(value, session, null, null));
    // A plain statement is proxied only as java.sql.Statement, so casting it to
    // oracle.jdbc.OracleStatement fails here. Oracle's createStatement gives an object that
    // implements that interface.
    if (value instanceof Statement)
      return proxy(Statement.class, new JdbcWrapper(value, session, null, null));
    if (value instanceof ResultSetMetaData)
      return proxy(OracleResultSetMetaData.class, new JdbcWrapper(value, session, null, null));
    // Database metadata is proxied only as java.sql.DatabaseMetaData. Oracle's driver returns an
    // OracleDatabaseMetaData with its own extra members.
    if (value instanceof DatabaseMetaData)
      return proxy(DatabaseMetaData.class, new JdbcWrapper(value, session, null, null));
    if (value instanceof Blob && !(value instanceof Datum))
      return new BLOB(session.connection, (Blob) value);
    if (value instanceof Clob && !(value instanceof Datum))
      return new CLOB((Clob) value);
    return value;
  }
}
