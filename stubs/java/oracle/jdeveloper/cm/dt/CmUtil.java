// Stand-in for JDeveloper connection browser's CmUtil: parts of connection-browser (jdev.cm) URLs.
package oracle.jdeveloper.cm.dt;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Connection-browser URLs have the protocol "jdev.cm" and the path
 * /connection[/TYPE[/schema[/name]]]: /hr/TABLE is the folder of tables,
 * /hr/SCHEMA/HR a schema, /hr/TABLE/HR the tables folder of schema HR and
 * /hr/TABLE/HR/EMPLOYEES a table. Parts are URL-encoded
 * (JDevCmURLFileSystemHelper.getRealName decodes an object name).
 */
public class CmUtil
{
  private CmUtil()
  {
  }

  public static boolean isCMUrl(URL url)
  {
    return url != null && "jdev.cm".equals(url.getProtocol());
  }

  public static String getConnName(URL url)
  {
    return decode(part(url, 0));
  }

  /**
   * @return the object type of the URL (e.g. "TABLE"), or null when it has none
   *         or is not a connection-browser URL.
   */
  public static String getDbObjectType(URL url)
  {
    return decode(part(url, 1));
  }

  public static String getSchema(URL url)
  {
    return decode(part(url, 2));
  }

  /**
   * @return the owner of the object the URL denotes (its schema).
   */
  public static String getUserName(URL url)
  {
    return getSchema(url);
  }

  /**
   * @return the object name as it stands in the URL (still encoded).
   */
  public static String getName(URL url)
  {
    return part(url, 3);
  }

  /**
   * @return true for a folder: a type with no object name (a SCHEMA URL with a
   *         schema denotes the schema itself).
   */
  public static boolean isFolder(URL url)
  {
    String type = getDbObjectType(url);
    if (type == null || part(url, 3) != null)
    {
      return false;
    }
    return !("SCHEMA".equals(type) && part(url, 2) != null);
  }

  private static String part(URL url, int index)
  {
    if (!isCMUrl(url))
    {
      return null;
    }
    String[] parts = url.getPath().replaceFirst("^/+", "").split("/");
    return index < parts.length && parts[index].length() > 0 ? parts[index] : null;
  }

  private static String decode(String part)
  {
    if (part == null)
    {
      return null;
    }
    try
    {
      return URLDecoder.decode(part, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
