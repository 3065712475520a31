// Stand-in for Oracle JDBC's OracleCallableStatement: a callable statement with Oracle's named binds.
package oracle.jdbc;

import java.sql.CallableStatement;

public interface OracleCallableStatement extends OraclePreparedStatement, CallableStatement
{
}
