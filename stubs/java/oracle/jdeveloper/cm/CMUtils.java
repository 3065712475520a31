// Stand-in for JDeveloper connection manager's CMUtils: helpers over connection descriptors.
package oracle.jdeveloper.cm;

public class CMUtils
{
  private CMUtils()
  {
  }

  /**
   * @return the URL that opens the descriptor's connection in the given
   *         presentation: for "JDBC" the descriptor's URL, else one built from
   *         ORACLE_JDBC_TYPE, HOSTNAME, JDBC_PORT and SID or ServiceName
   *         (thin: host:port:sid or //host:port/service); null when the
   *         presentation is not "JDBC" or the parts are missing.
   */
  public static String getUrl(String presentation, ConnectionDescriptor descriptor)
  {
    if (!"JDBC".equals(presentation) || descriptor == null)
    {
      return null;
    }
    String url = descriptor.getURL();
    if (url != null && url.length() > 0)
    {
      return url;
    }
    String host = descriptor.getHostname();
    String port = descriptor.getJdbcPort();
    String sid = descriptor.getSid();
    String service = descriptor.getProperty("ServiceName");
    String jdbcType = descriptor.getProperty(ConnectionDescriptor.ORACLE_JDBC_TYPE, "thin");
    if (host == null || port == null)
    {
      return null;
    }
    if (sid != null && sid.length() > 0)
    {
      return "jdbc:oracle:" + jdbcType + ":@" + host + ":" + port + ":" + sid;
    }
    if (service != null && service.length() > 0)
    {
      return "jdbc:oracle:" + jdbcType + ":@//" + host + ":" + port + "/" + service;
    }
    return null;
  }
}
