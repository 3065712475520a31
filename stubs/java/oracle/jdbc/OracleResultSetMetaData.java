// Stand-in for Oracle JDBC's OracleResultSetMetaData: column descriptions with Oracle's NCHAR test.
package oracle.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public interface OracleResultSetMetaData extends ResultSetMetaData
{
  boolean isNCHAR(int column) throws SQLException;
}
