// Stand-in for javatools' Version: a dotted version number ("10.2.0.1") compared part by part, missing parts counting as 0.
package oracle.javatools.util;

import java.util.ArrayList;
import java.util.List;

public final class Version implements Comparable<Version>
{
  private final String _text;
  private final int[] _parts;

  /** Parses the leading dotted numbers of the text; null or no digits give an empty version. */
  public Version(String text)
  {
    _text = text != null ? text.trim() : "";
    List<Integer> parts = new ArrayList<Integer>();
    for (String p : _text.split("\\."))
    {
      int end = 0;
      while (end < p.length() && Character.isDigit(p.charAt(end)))
        end++;
      if (end == 0)
        break;
      parts.add(Integer.valueOf(p.substring(0, end)));
      if (end < p.length())
        break;
    }
    _parts = new int[parts.size()];
    for (int i = 0; i < _parts.length; i++)
      _parts[i] = parts.get(i).intValue();
  }

  public int[] toIntArray()
  {
    return _parts.clone();
  }

  public int compareTo(Version other)
  {
    int n = Math.max(_parts.length, other._parts.length);
    for (int i = 0; i < n; i++)
    {
      int a = i < _parts.length ? _parts[i] : 0;
      int b = i < other._parts.length ? other._parts[i] : 0;
      if (a != b)
        return a < b ? -1 : 1;
    }
    return 0;
  }

  public boolean equals(Object o)
  {
    return o instanceof Version && compareTo((Version) o) == 0;
  }

  public int hashCode()
  {
    int h = 0;
    int n = _parts.length;
    while (n > 0 && _parts[n - 1] == 0)
      n--;
    for (int i = 0; i < n; i++)
      h = 31 * h + _parts[i];
    return h;
  }

  public String toString()
  {
    return _text;
  }
}
