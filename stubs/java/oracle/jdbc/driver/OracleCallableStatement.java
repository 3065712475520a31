// Stand-in for Oracle JDBC's driver callable statement type: what the stand-in driver's prepareCall returns.
package oracle.jdbc.driver;

public interface OracleCallableStatement extends oracle.jdbc.OracleCallableStatement
{
}
