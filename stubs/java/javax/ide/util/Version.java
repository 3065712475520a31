// Stand-in for the javax.ide Version: a dotted version number ("1.5.0.53").
package javax.ide.util;

public final class Version implements Comparable<Version>
{
  /** The numbers, compared as javatools' Version compares them. */
  private final oracle.javatools.util.Version _numbers;
  private final String _text;

  /** Parses the leading numbers of each dot-separated part ("1.2b" is 1.2); a part without any is not a version. */
  public Version(String text)
  {
    _text = text;
    StringBuilder numbers = new StringBuilder();
    for (String p : text.trim().split("\\."))
    {
      int j = 0;
      while (j < p.length() && Character.isDigit(p.charAt(j)))
      {
        j++;
      }
      if (j == 0)
      {
        throw new NumberFormatException("Not a version: " + text);
      }
      numbers.append(numbers.length() > 0 ? "." : "").append(p, 0, j);
    }
    _numbers = new oracle.javatools.util.Version(numbers.toString());
  }

  public int compareTo(Version other)
  {
    return _numbers.compareTo(other._numbers);
  }

  public boolean equals(Object o)
  {
    return o instanceof Version && compareTo((Version) o) == 0;
  }

  public int hashCode()
  {
    return _numbers.hashCode();
  }

  public String toString()
  {
    return _text;
  }
}
