// Stand-in for Oracle JDBC's OracleResultSet: column values as Oracle SQL types (oracle.sql).
package oracle.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.DATE;
import oracle.sql.Datum;

public interface OracleResultSet extends ResultSet
{
  Datum getOracleObject(int columnIndex) throws SQLException;

  DATE getDATE(int columnIndex) throws SQLException;
}
