// Part of the Oracle driver stand-in: reads host, port and SID or service name from an Oracle connect string.
package oracle.jdbc.driver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An Oracle connect string: "jdbc:oracle:thin:[user/password]@" followed by host:port:sid,
 * //host:port/service, host:port/service or a (DESCRIPTION=...) descriptor; the prefix may be left
 * out (a listener ping passes host:port:sid or a descriptor alone). The port defaults to 1521.
 */
public class ConnectString
{
  public static final int DEFAULT_PORT = 1521;

  private static final Pattern PREFIX = Pattern.compile("(?i)jdbc:oracle:[a-z0-9]+:(?:([^@/]*)(?:/([^@]*))?)?@(.*)");
  private static final Pattern SID_FORM = Pattern.compile("([^:/()]+)(?::(\\d+))?:([^:/()]+)");
  private static final Pattern SERVICE_FORM = Pattern.compile("(?://)?([^:/()]+)(?::(\\d+))?/([^:/()]+)");
  private static final Pattern HOST_PORT = Pattern.compile("(?://)?([^:/()]+)(?::(\\d+))?");

  private final String host;
  private final int port;
  private final String database;
  private final String user;
  private final String password;

  private ConnectString(String host, int port, String database, String user, String password)
  {
    this.host = host;
    this.port = port;
    this.database = database;
    this.user = user;
    this.password = password;
  }

  /** Parses a jdbc:oracle: URL; returns null for any other URL. */
  public static ConnectString parseUrl(String url)
  {
    if (url == null)
      return null;
    Matcher m = PREFIX.matcher(url.trim());
    if (!m.matches())
      return null;
    return parseTarget(m.group(3), m.group(1), m.group(2));
  }

  /** Parses a URL, or the part after the '@' alone; returns null if no host can be found. */
  public static ConnectString parse(String text)
  {
    if (text == null)
      return null;
    ConnectString cs = parseUrl(text);
    return cs != null ? cs : parseTarget(text.trim(), null, null);
  }

  private static ConnectString parseTarget(String target, String user, String password)
  {
    target = target.trim();
    if (target.startsWith("("))
    {
      String host = descriptorValue(target, "HOST");
      if (host == null)
        return null;
      String port = descriptorValue(target, "PORT");
      String db = descriptorValue(target, "SID");
      if (db == null)
        db = descriptorValue(target, "SERVICE_NAME");
      return new ConnectString(host, toPort(port), db, user, password);
    }
    Matcher m = SID_FORM.matcher(target);
    if (!m.matches())
      m = SERVICE_FORM.matcher(target);
    if (m.matches())
      return new ConnectString(m.group(1), toPort(m.group(2)), m.group(3), user, password);
    m = HOST_PORT.matcher(target);
    if (m.matches())
      return new ConnectString(m.group(1), toPort(m.group(2)), null, user, password);
    return null;
  }

  private static String descriptorValue(String descriptor, String key)
  {
    Matcher m = Pattern.compile("(?i)\\(\\s*" + key + "\\s*=\\s*([^()]*?)\\s*\\)").matcher(descriptor);
    return m.find() ? m.group(1) : null;
  }

  private static int toPort(String port)
  {
    return port == null || port.length() == 0 ? DEFAULT_PORT : Integer.parseInt(port.trim());
  }

  public String getHost()
  {
    return host;
  }

  public int getPort()
  {
    return port;
  }

  /** The SID or service name; null if the connect string names none. */
  public String getDatabase()
  {
    return database;
  }

  /** User given inside the URL (user/password@...), or null. */
  public String getUser()
  {
    return user;
  }

  public String getPassword()
  {
    return password;
  }
}
