// Stand-in for Oracle JDBC's internal connection interface (what LOB values hand out).
package oracle.jdbc.internal;

public interface OracleConnection extends oracle.jdbc.OracleConnection
{
}
