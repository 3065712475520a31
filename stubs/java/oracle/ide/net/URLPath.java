// Stand-in for the Oracle IDE's URLPath: an ordered list of URLs (a class path or library path).
package oracle.ide.net;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class URLPath
{
  private final List<URL> _entries = new ArrayList<URL>();

  public URLPath()
  {
  }

  /** Adds the URL at the end unless it is there already. */
  public void add(URL url)
  {
    if (url != null && !_entries.contains(url))
    {
      _entries.add(url);
    }
  }

  public URL[] getEntries()
  {
    return _entries.toArray(new URL[_entries.size()]);
  }

  public int size()
  {
    return _entries.size();
  }

  /** Replaces the other path's entries with this path's. */
  public void copyTo(URLPath other)
  {
    other._entries.clear();
    other._entries.addAll(_entries);
  }

  /** The URL of the first entry (a folder) that holds a file of the name, or null. */
  public URL toBoundURL(String name)
  {
    for (URL entry : _entries)
    {
      URL candidate = URLFactory.newURL(entry, name);
      if (URLFileSystem.exists(candidate))
      {
        return candidate;
      }
    }
    return null;
  }
}
