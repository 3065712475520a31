// Stand-in for Oracle's thin JDBC driver under its oracle.jdbc name.
package oracle.jdbc;

public class OracleDriver extends oracle.jdbc.driver.OracleDriver
{
  /**
   * Whether this is the debug build of the driver (Oracle's *_g jar), the one that can trace:
   * in the stand-in, the system property oracle.jdbc.debug=true. With it, and oracle.jdbc.Trace=true,
   * every JDBC call is logged at FINE to the "oracle.jdbc" logger.
   */
  public static boolean isDebug()
  {
    return Boolean.getBoolean("oracle.jdbc.debug");
  }
}
