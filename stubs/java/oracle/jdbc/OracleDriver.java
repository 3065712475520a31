// Stand-in for Oracle's thin JDBC driver under its oracle.jdbc name.
package oracle.jdbc;

public class OracleDriver extends oracle.jdbc.driver.OracleDriver
{
  /**
   * Whether the driver traces its calls: the stand-in logs every JDBC call at FINE to the
   * "oracle.jdbc" logger when the system property oracle.jdbc.Trace is true.
   */
  public static boolean isDebug()
  {
    return Boolean.getBoolean("oracle.jdbc.Trace");
  }
}
