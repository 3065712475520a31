// Stand-in for the Oracle IDE's URLFileSystemHelper: file operations on the URLs of one protocol (JDK I/O by default).
package oracle.ide.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class URLFileSystemHelper
{
  public URLFileSystemHelper()
  {
  }

  /** The local file of a file: URL, else null. */
  protected static File toFile(URL url)
  {
    if (url == null || !"file".equals(url.getProtocol()))
    {
      return null;
    }
    try
    {
      return new File(url.toURI());
    }
    catch (URISyntaxException e)
    {
      return new File(url.getPath());
    }
    catch (IllegalArgumentException e)
    {
      return new File(url.getPath());
    }
  }

  public Icon getDefaultIcon(URL url)
  {
    return null;
  }

  public Icon getSystemIcon(URL url)
  {
    return getDefaultIcon(url);
  }

  public boolean exists(URL url)
  {
    File f = toFile(url);
    if (f != null)
    {
      return f.exists();
    }
    try
    {
      URLConnection c = url.openConnection();
      c.getInputStream().close();
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  public boolean isDirectory(URL url)
  {
    File f = toFile(url);
    return f != null && f.isDirectory();
  }

  public boolean canRead(URL url)
  {
    File f = toFile(url);
    return f != null ? f.canRead() : exists(url);
  }

  public boolean canWrite(URL url)
  {
    File f = toFile(url);
    return f != null && (f.exists() ? f.canWrite() : canCreate(url));
  }

  public boolean canCreate(URL url)
  {
    File f = toFile(url);
    if (f == null)
    {
      return false;
    }
    File dir = f.getAbsoluteFile().getParentFile();
    while (dir != null && !dir.exists())
    {
      dir = dir.getParentFile();
    }
    return dir != null && dir.canWrite();
  }

  public boolean isReadOnly(URL url)
  {
    return !canWrite(url);
  }

  public long lastModified(URL url)
  {
    File f = toFile(url);
    if (f != null)
    {
      return f.lastModified();
    }
    try
    {
      return url.openConnection().getLastModified();
    }
    catch (IOException e)
    {
      return 0L;
    }
  }

  /** An IDE protocol's URL (read through its helper) has no content unless its helper reads it. */
  public InputStream openInputStream(URL url) throws IOException
  {
    File f = toFile(url);
    if (f == null && URLFileSystem.findHelper(url.getProtocol()) != null)
    {
      throw new FileNotFoundException(url.toExternalForm());
    }
    return f != null ? new FileInputStream(f) : url.openStream();
  }

  /** Creates missing parent folders of a file: URL. */
  public OutputStream openOutputStream(URL url) throws IOException
  {
    File f = toFile(url);
    if (f != null)
    {
      File dir = f.getAbsoluteFile().getParentFile();
      if (dir != null && !dir.exists())
      {
        dir.mkdirs();
      }
      return new FileOutputStream(f);
    }
    URLConnection c = url.openConnection();
    c.setDoOutput(true);
    return c.getOutputStream();
  }

  public Reader createReader(URL url, String encoding) throws IOException
  {
    return new InputStreamReader(openInputStream(url), encoding != null ? encoding : "UTF-8");
  }

  public String getPlatformPathName(URL url)
  {
    File f = toFile(url);
    return f != null ? f.getPath() : url.toExternalForm();
  }

  public String toDisplayString(URL url)
  {
    return getPlatformPathName(url);
  }

  /** The URLs of the entries of a folder that the filter accepts (all with no filter). */
  public URL[] list(URL url, URLFilter filter)
  {
    File dir = toFile(url);
    File[] files = dir != null ? dir.listFiles() : null;
    List<URL> result = new ArrayList<URL>();
    if (files != null)
    {
      for (File f : files)
      {
        URL u = URLFactory.newFileURL(f.getPath());
        if (filter == null || filter.accept(u))
        {
          result.add(u);
        }
      }
    }
    return result.toArray(new URL[result.size()]);
  }
}
