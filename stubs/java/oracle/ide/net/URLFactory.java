// Stand-in for the Oracle IDE's URLFactory: makes URLs, including those of the IDE's own protocols (e.g. "sqldev.nav").
package oracle.ide.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class URLFactory
{
  private static final Set<String> JDK_PROTOCOLS =
    new HashSet<String>(Arrays.asList("file", "jar", "jrt", "jmod", "http", "https", "ftp", "mailto"));

  private static final URLStreamHandler IDE_HANDLER = new IdeHandler();

  private URLFactory()
  {
  }

  private static URLStreamHandler handlerFor(String protocol)
  {
    return JDK_PROTOCOLS.contains(protocol) ? null : IDE_HANDLER;
  }

  /** A URL of the protocol with the path (a "#ref" in the path becomes the reference). */
  public static URL newURL(String protocol, String path)
  {
    try
    {
      return new URL(protocol, "", -1, path, handlerFor(protocol));
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(protocol + ":" + path, e);
    }
  }

  /** The URL of a name inside the folder URL. */
  public static URL newURL(URL folder, String name)
  {
    String path = folder.getPath();
    if (!path.endsWith("/"))
    {
      path += "/";
    }
    return replacePathPart(replaceRefPart(folder, null), path + name);
  }

  /** A file: URL; folders that exist end with a slash. */
  public static URL newFileURL(String path)
  {
    try
    {
      return new File(path).getAbsoluteFile().toURI().toURL();
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(path, e);
    }
  }

  /** The URL with another path, keeping protocol, host, port and reference. */
  public static URL replacePathPart(URL url, String path)
  {
    String ref = url.getRef();
    return make(url, path + (ref != null ? "#" + ref : ""));
  }

  /** The URL with another reference (none for null). */
  public static URL replaceRefPart(URL url, String ref)
  {
    return make(url, url.getFile() + (ref != null ? "#" + ref : ""));
  }

  private static URL make(URL url, String file)
  {
    try
    {
      return new URL(url.getProtocol(), url.getHost(), url.getPort(), file, handlerFor(url.getProtocol()));
    }
    catch (MalformedURLException e)
    {
      throw new IllegalArgumentException(file, e);
    }
  }

  /** Reads and writes the IDE's protocols through the helper registered with URLFileSystem. */
  private static final class IdeHandler extends URLStreamHandler
  {
    protected URLConnection openConnection(final URL u)
    {
      return new URLConnection(u)
      {
        private URLFileSystemHelper helper() throws IOException
        {
          URLFileSystemHelper h = URLFileSystem.findHelper(u.getProtocol());
          if (h == null)
          {
            throw new IOException("No file system helper for " + u.getProtocol());
          }
          return h;
        }

        public void connect()
        {
          connected = true;
        }

        public InputStream getInputStream() throws IOException
        {
          return helper().openInputStream(u);
        }

        public OutputStream getOutputStream() throws IOException
        {
          return helper().openOutputStream(u);
        }
      };
    }
  }

  /** Lets new URL("sqldev.nav:...") parse the IDE's protocols (listed in META-INF/services). */
  public static final class HandlerProvider extends URLStreamHandlerProvider
  {
    public URLStreamHandler createURLStreamHandler(String protocol)
    {
      return handlerFor(protocol);
    }
  }
}
