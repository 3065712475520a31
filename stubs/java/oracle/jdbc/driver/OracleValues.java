// Part of the Oracle driver stand-in: maps H2's column types and values to Oracle's (oracle.sql values, Oracle type codes and names).
package oracle.jdbc.driver;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.OffsetDateTime;

import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.CHAR;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.NUMBER;
import oracle.sql.RAW;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPTZ;

/**
 * H2 in Oracle mode keeps an Oracle DATE as TIMESTAMP(0), so a TIMESTAMP column with no
 * fractional seconds is reported as DATE; every exact numeric type is Oracle's NUMBER.
 */
final class OracleValues
{
  private OracleValues()
  {
  }

  /** Oracle's type code of a result column. */
  static int columnType(ResultSetMetaData md, int column) throws SQLException
  {
    int type = md.getColumnType(column);
    switch (type)
    {
      case Types.TIMESTAMP:
        return md.getScale(column) == 0 ? Types.DATE : Types.TIMESTAMP;
      case Types.TIMESTAMP_WITH_TIMEZONE:
        return OracleTypes.TIMESTAMPTZ;
      case Types.INTEGER:
      case Types.BIGINT:
      case Types.SMALLINT:
      case Types.TINYINT:
      case Types.DECIMAL:
        return Types.NUMERIC;
      case Types.DOUBLE:
      case Types.FLOAT:
        return OracleTypes.BINARY_DOUBLE;
      case Types.REAL:
        return OracleTypes.BINARY_FLOAT;
      case Types.OTHER:
        return md.getColumnTypeName(column).startsWith("INTERVAL DAY") ? OracleTypes.INTERVALDS : type;
      default:
        return type;
    }
  }

  /** Oracle's type name of a result column. */
  static String columnTypeName(ResultSetMetaData md, int column) throws SQLException
  {
    switch (columnType(md, column))
    {
      case Types.NUMERIC:
        return "NUMBER";
      case Types.DATE:
        return "DATE";
      case Types.TIMESTAMP:
        return "TIMESTAMP";
      case OracleTypes.TIMESTAMPTZ:
        return "TIMESTAMP WITH TIME ZONE";
      case OracleTypes.BINARY_DOUBLE:
        return "BINARY_DOUBLE";
      case OracleTypes.BINARY_FLOAT:
        return "BINARY_FLOAT";
      case OracleTypes.INTERVALDS:
        return "INTERVALDS";
      case Types.VARCHAR:
        return "VARCHAR2";
      case Types.CHAR:
        return "CHAR";
      case Types.CLOB:
        return "CLOB";
      case Types.BLOB:
        return "BLOB";
      case Types.VARBINARY:
      case Types.BINARY:
        return "RAW";
      default:
        return md.getColumnTypeName(column);
    }
  }

  /** A column value as Oracle's value type (getOracleObject). */
  static Datum oracleObject(ResultSet rs, int column, OracleConnection conn) throws SQLException
  {
    ResultSetMetaData md = rs.getMetaData();
    int type = columnType(md, column);
    switch (type)
    {
      case Types.NUMERIC:
      case OracleTypes.BINARY_DOUBLE:
      case OracleTypes.BINARY_FLOAT:
      {
        BigDecimal n = rs.getBigDecimal(column);
        return n == null ? null : new NUMBER(n);
      }
      case Types.DATE:
      case Types.TIMESTAMP:
      {
        Timestamp ts = rs.getTimestamp(column);
        return ts == null ? null : type == Types.DATE ? new DATE(ts) : new TIMESTAMP(ts);
      }
      case OracleTypes.TIMESTAMPTZ:
      {
        OffsetDateTime t = rs.getObject(column, OffsetDateTime.class);
        return t == null ? null : new TIMESTAMPTZ(t);
      }
      case Types.BLOB:
      {
        Blob b = rs.getBlob(column);
        return b == null ? null : new BLOB(conn, b);
      }
      case Types.CLOB:
      case Types.NCLOB:
      {
        Clob c = rs.getClob(column);
        return c == null ? null : new CLOB(c);
      }
      case Types.BINARY:
      case Types.VARBINARY:
      case Types.LONGVARBINARY:
      {
        byte[] b = rs.getBytes(column);
        return b == null ? null : new RAW(b);
      }
      case Types.ARRAY:
      {
        Array a = rs.getArray(column);
        return a == null ? null : array(a, conn);
      }
      default:
      {
        Object value = rs.getObject(column);
        return value == null ? null : datum(value, conn);
      }
    }
  }

  /** A column value as Oracle's driver hands it out from getObject. */
  static Object object(ResultSet rs, int column, OracleConnection conn) throws SQLException
  {
    switch (columnType(rs.getMetaData(), column))
    {
      case Types.NUMERIC:
        return rs.getBigDecimal(column);
      case Types.DATE:
        return rs.getTimestamp(column);
      case Types.TIMESTAMP:
      case OracleTypes.TIMESTAMPTZ:
      case OracleTypes.INTERVALDS:
      case Types.BLOB:
      case Types.CLOB:
      case Types.NCLOB:
        return oracleObject(rs, column, conn);
      default:
        return rs.getObject(column);
    }
  }

  /** A Java value (an array element, a column of another type) as an Oracle value. */
  static Datum datum(Object value, OracleConnection conn) throws SQLException
  {
    if (value == null || value instanceof Datum)
      return (Datum) value;
    if (value instanceof BigDecimal)
      return new NUMBER((BigDecimal) value);
    if (value instanceof Number)
      return new NUMBER(new BigDecimal(value.toString()));
    if (value instanceof Timestamp)
      return new TIMESTAMP((Timestamp) value);
    if (value instanceof java.util.Date)
      return new DATE((java.util.Date) value);
    if (value instanceof OffsetDateTime)
      return new TIMESTAMPTZ((OffsetDateTime) value);
    if (value instanceof byte[])
      return new RAW((byte[]) value);
    if (value instanceof Blob)
      return new BLOB(conn, (Blob) value);
    if (value instanceof Clob)
      return new CLOB((Clob) value);
    if (value instanceof Array)
      return array((Array) value, conn);
    if (value instanceof org.h2.api.Interval)
    {
      String text = value.toString(); // INTERVAL '1 02:03:04' DAY TO SECOND
      int q1 = text.indexOf('\'');
      int q2 = text.lastIndexOf('\'');
      return new INTERVALDS(q2 > q1 ? text.substring(q1 + 1, q2) : text);
    }
    return new CHAR(value.toString());
  }

  private static ARRAY array(Array a, OracleConnection conn) throws SQLException
  {
    Object[] values = (Object[]) a.getArray();
    Datum[] elements = new Datum[values.length];
    for (int i = 0; i < values.length; i++)
      elements[i] = datum(values[i], conn);
    return new ARRAY(a.getBaseTypeName(), elements);
  }

  /** Whether the rows come from a SELECT ... FOR UPDATE of one table: the last column is their _ROWID_. */
  static boolean isLockedRow(ResultSet rs) throws SQLException
  {
    return isLockedRow(rs.getMetaData());
  }

  static boolean isLockedRow(ResultSetMetaData md) throws SQLException
  {
    int n = md.getColumnCount();
    return n > 0 && OracleSql.ROW_COLUMN.equals(md.getColumnLabel(n));
  }

  /** A name as a quoted identifier. */
  static String quote(String name)
  {
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }

  /** A value bound by the client as H2 takes it: Oracle values become their Java values. */
  static Object bindValue(Object value) throws SQLException
  {
    return value instanceof Datum ? ((Datum) value).toJdbc() : value;
  }
}
