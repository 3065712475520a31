// Stand-in for Oracle JDBC's oracle.sql.DatumWithConnection: a value that belongs to a connection (the base of BLOB and BFILE).
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleConnection;

public abstract class DatumWithConnection extends Datum
{
  /** The connection the value came from (null for one made without). */
  OracleConnection connection;

  public OracleConnection getConnection() throws SQLException
  {
    return connection;
  }

  public oracle.jdbc.OracleConnection getOracleConnection() throws SQLException
  {
    return connection;
  }

  public oracle.jdbc.internal.OracleConnection getInternalConnection() throws SQLException
  {
    return connection;
  }

  public Connection getJavaSqlConnection() throws SQLException
  {
    return connection;
  }

  public void setPhysicalConnectionOf(Connection conn)
  {
    if (conn instanceof OracleConnection)
      connection = (OracleConnection) conn;
  }

  /** Oracle's locator bytes; the stand-in's values have none, so this is whatever was set (null at first). */
  public byte[] getLocator()
  {
    return getBytes();
  }

  public void setLocator(byte[] locator)
  {
    setBytes(locator);
  }
}
