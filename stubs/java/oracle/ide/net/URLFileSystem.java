// Stand-in for the Oracle IDE's URLFileSystem: file operations on URLs, each handed to the helper registered for the URL's protocol.
package oracle.ide.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class URLFileSystem
{
  private static final URLFileSystemHelper DEFAULT_HELPER = new URLFileSystemHelper();
  private static final Map<String, URLFileSystemHelper> s_helpers = new HashMap<String, URLFileSystemHelper>();

  private URLFileSystem()
  {
  }

  /** Registers (or replaces) the helper of a protocol; its URLs can be parsed from then on. */
  public static synchronized void registerHelper(String protocol, URLFileSystemHelper helper)
  {
    s_helpers.put(protocol, helper);
  }

  public static synchronized URLFileSystemHelper findHelper(String protocol)
  {
    return s_helpers.get(protocol);
  }

  private static URLFileSystemHelper helper(URL url)
  {
    URLFileSystemHelper h = url != null ? findHelper(url.getProtocol()) : null;
    return h != null ? h : DEFAULT_HELPER;
  }

  public static boolean exists(URL url)
  {
    return url != null && helper(url).exists(url);
  }

  public static boolean isDirectory(URL url)
  {
    return url != null && helper(url).isDirectory(url);
  }

  public static boolean canRead(URL url)
  {
    return helper(url).canRead(url);
  }

  public static boolean canWrite(URL url)
  {
    return helper(url).canWrite(url);
  }

  public static boolean isReadOnly(URL url)
  {
    return helper(url).isReadOnly(url);
  }

  public static long lastModified(URL url)
  {
    return helper(url).lastModified(url);
  }

  public static InputStream openInputStream(URL url) throws IOException
  {
    return helper(url).openInputStream(url);
  }

  public static OutputStream openOutputStream(URL url) throws IOException
  {
    return helper(url).openOutputStream(url);
  }

  public static Reader createReader(URL url, String encoding) throws IOException
  {
    return helper(url).createReader(url, encoding);
  }

  public static String getPlatformPathName(URL url)
  {
    return helper(url).getPlatformPathName(url);
  }

  public static URL[] list(URL url, URLFilter filter)
  {
    return helper(url).list(url, filter);
  }

  /** The path of the URL (without query or reference). */
  public static String getPath(URL url)
  {
    return url.getPath();
  }

  /** The last segment of the URL's path, without a trailing slash. */
  public static String getFileName(URL url)
  {
    String path = url.getPath();
    if (path.endsWith("/"))
    {
      path = path.substring(0, path.length() - 1);
    }
    return path.substring(path.lastIndexOf('/') + 1);
  }

  /** The URL of the folder holding the URL (ending with a slash), or null at the top. */
  public static URL getParent(URL url)
  {
    String path = url.getPath();
    if (path.endsWith("/"))
    {
      path = path.substring(0, path.length() - 1);
    }
    int slash = path.lastIndexOf('/');
    if (slash < 0)
    {
      return null;
    }
    return URLFactory.replacePathPart(URLFactory.replaceRefPart(url, null), path.substring(0, slash + 1));
  }
}
