// Stand-in for the Oracle IDE's DefaultURLFilter: accepts URLs by file extension.
package oracle.ide.net;

import java.net.URL;

public class DefaultURLFilter implements URLFilter
{
  private final String _description;
  private final String _extension;

  public DefaultURLFilter(String description, String extension)
  {
    _description = description;
    _extension = extension;
  }

  public String getDescription()
  {
    return _description;
  }

  /** Accepts folders and names ending with the extension (case-insensitive). */
  public boolean accept(URL url)
  {
    if (url == null)
    {
      return false;
    }
    String path = url.getPath();
    if (path.endsWith("/") || URLFileSystem.isDirectory(url))
    {
      return true;
    }
    return _extension == null || path.toLowerCase().endsWith(_extension.toLowerCase());
  }
}
