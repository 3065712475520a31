// Stand-in for the javax.ide Version: a dotted version number ("1.5.0.53").
package javax.ide.util;

public final class Version implements Comparable<Version>
{
  private final int[] _parts;
  private final String _text;

  /** Parses the leading numbers of each dot-separated part ("1.2b" is 1.2). */
  public Version(String text)
  {
    _text = text;
    String[] p = text.trim().split("\\.");
    _parts = new int[p.length];
    for (int i = 0; i < p.length; i++)
    {
      int j = 0;
      while (j < p[i].length() && Character.isDigit(p[i].charAt(j)))
      {
        j++;
      }
      if (j == 0)
      {
        throw new NumberFormatException("Not a version: " + text);
      }
      _parts[i] = Integer.parseInt(p[i].substring(0, j));
    }
  }

  public int compareTo(Version other)
  {
    int n = Math.max(_parts.length, other._parts.length);
    for (int i = 0; i < n; i++)
    {
      int a = i < _parts.length ? _parts[i] : 0;
      int b = i < other._parts.length ? other._parts[i] : 0;
      if (a != b)
      {
        return a < b ? -1 : 1;
      }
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
    {
      n--;
    }
    for (int i = 0; i < n; i++)
    {
      h = h * 31 + _parts[i];
    }
    return h;
  }

  public String toString()
  {
    return _text;
  }
}
