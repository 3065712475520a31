// Stand-in for the Oracle IDE's JarUtil: helpers for jar: URLs.
package oracle.ide.net;

import java.net.MalformedURLException;
import java.net.URL;

public final class JarUtil
{
  private JarUtil()
  {
  }

  public static boolean isJarURL(URL url)
  {
    return url != null && "jar".equals(url.getProtocol());
  }

  /** The entry part after "!/" of a jar: URL ("" for the jar itself), or null for other URLs. */
  public static String getJarEntry(URL url)
  {
    if (!isJarURL(url))
    {
      return null;
    }
    String file = url.getFile();
    int bang = file.indexOf("!/");
    return bang < 0 ? "" : file.substring(bang + 2);
  }

  /** The URL of the jar file that a jar: URL points into. */
  public static URL getJarFileURL(URL url)
  {
    if (!isJarURL(url))
    {
      return url;
    }
    String file = url.getFile();
    int bang = file.indexOf("!/");
    try
    {
      return new URL(bang < 0 ? file : file.substring(0, bang));
    }
    catch (MalformedURLException e)
    {
      return url;
    }
  }
}
