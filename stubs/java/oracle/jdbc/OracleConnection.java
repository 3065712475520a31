// Stand-in for Oracle JDBC's OracleConnection: the type of a connection made by the Oracle driver.
package oracle.jdbc;

public interface OracleConnection extends java.sql.Connection
{
}
