// Stand-in for javatools' KeywordTable: maps keywords to token ids.
package oracle.javatools.parser.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class KeywordTable
{
  private final Map<String, Integer> _keywords;
  private boolean _caseSensitive = true;

  public KeywordTable(int size)
  {
    _keywords = new HashMap<String, Integer>(Math.max(16, size * 2));
  }

  /** Set before adding keywords; an insensitive table matches any case. */
  public void setCaseSensitivity(boolean caseSensitive)
  {
    _caseSensitive = caseSensitive;
  }

  public void addKeyword(String keyword, int id)
  {
    _keywords.put(key(keyword), Integer.valueOf(id));
  }

  /** The id of the word, or -1 when it is not a keyword. */
  public int lookup(String word)
  {
    Integer id = _keywords.get(key(word));
    return id != null ? id.intValue() : -1;
  }

  private String key(String word)
  {
    return _caseSensitive ? word : word.toUpperCase(Locale.ENGLISH);
  }
}
