// Stand-in for JDeveloper connection manager's OtherJdbcConnectionType: the third-party JDBC connection type.
package oracle.jdeveloper.cm;

public class OtherJdbcConnectionType extends ConnectionType
{
  public String getConnectionClassName()
  {
    return "CLASS_DATABASE";
  }

  /**
   * The host's own factory: a plain JDBC connect through the driver manager.
   */
  public String getFactoryClass()
  {
    return "oracle.jdeveloper.cm.dt.JdbcConnectionFactory";
  }
}
