// Stand-in for the Oracle IDE's URLFileSystemHelperDecorator: a helper that hands everything to another helper.
package oracle.ide.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;

import javax.swing.Icon;

public class URLFileSystemHelperDecorator extends URLFileSystemHelper
{
  protected URLFileSystemHelper _helper;

  public URLFileSystemHelperDecorator(URLFileSystemHelper helper)
  {
    _helper = helper != null ? helper : new URLFileSystemHelper();
  }

  public Icon getDefaultIcon(URL url)
  {
    return _helper.getDefaultIcon(url);
  }

  public Icon getSystemIcon(URL url)
  {
    return _helper.getSystemIcon(url);
  }

  public boolean exists(URL url)
  {
    return _helper.exists(url);
  }

  public boolean isDirectory(URL url)
  {
    return _helper.isDirectory(url);
  }

  public boolean canRead(URL url)
  {
    return _helper.canRead(url);
  }

  public boolean canWrite(URL url)
  {
    return _helper.canWrite(url);
  }

  public boolean canCreate(URL url)
  {
    return _helper.canCreate(url);
  }

  public boolean isReadOnly(URL url)
  {
    return _helper.isReadOnly(url);
  }

  public long lastModified(URL url)
  {
    return _helper.lastModified(url);
  }

  public InputStream openInputStream(URL url) throws IOException
  {
    return _helper.openInputStream(url);
  }

  public OutputStream openOutputStream(URL url) throws IOException
  {
    return _helper.openOutputStream(url);
  }

  public Reader createReader(URL url, String encoding) throws IOException
  {
    return _helper.createReader(url, encoding);
  }

  public String getPlatformPathName(URL url)
  {
    return _helper.getPlatformPathName(url);
  }

  public String toDisplayString(URL url)
  {
    return _helper.toDisplayString(url);
  }

  public URL[] list(URL url, URLFilter filter)
  {
    return _helper.list(url, filter);
  }
}
