// Stand-in for JDeveloper connection browser's JDevCmURLFileSystemHelper: names in jdev.cm URLs.
package oracle.jdeveloper.cm.dt.net;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class JDevCmURLFileSystemHelper
{
  private JDevCmURLFileSystemHelper()
  {
  }

  /**
   * @return the database name of an object from its (URL-encoded) name in a
   *         jdev.cm URL; the type does not change how names are encoded.
   */
  public static String getRealName(String type, String name)
  {
    if (name == null)
    {
      return null;
    }
    try
    {
      return URLDecoder.decode(name, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
