// Stand-in for Oracle javatools' SQL tokenizer: splits SQL text into tokens (words, quoted names, strings, symbols).
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The tokens of a piece of SQL text, each with its place in the text; comments are skipped. */
final class SQLTokens
{
  static final int WORD = 0, QUOTED = 1, STRING = 2, SYMBOL = 3;

  static final class Token
  {
    final int kind;
    final int start, end;
    final String text;

    Token(int kind, int start, int end, String text)
    {
      this.kind = kind;
      this.start = start;
      this.end = end;
      this.text = text;
    }

    boolean is(String word)
    {
      return kind == WORD && text.equalsIgnoreCase(word);
    }

    boolean isSymbol(String s)
    {
      return kind == SYMBOL && text.equals(s);
    }

    /** An identifier: a word that is not a number, or a quoted name. */
    boolean isName()
    {
      return kind == QUOTED || (kind == WORD && !Character.isDigit(text.charAt(0)));
    }

    /** The name as the database stores it: quoted names as written, others in upper case. */
    String internalName()
    {
      return kind == QUOTED ? text.substring(1, text.length() - 1).replace("\"\"", "\"") : text.toUpperCase(Locale.ENGLISH);
    }

    public String toString()
    {
      return text;
    }
  }

  final String sql;
  final List<Token> tokens = new ArrayList<Token>();

  SQLTokens(String sql) throws SQLParseException
  {
    this.sql = sql;
    int i = 0, n = sql.length(), depth = 0;
    while (i < n)
    {
      char c = sql.charAt(i);
      if (Character.isWhitespace(c))
      {
        i++;
      }
      else if (c == '-' && i + 1 < n && sql.charAt(i + 1) == '-')
      {
        while (i < n && sql.charAt(i) != '\n')
          i++;
      }
      else if (c == '/' && i + 1 < n && sql.charAt(i + 1) == '*')
      {
        int e = sql.indexOf("*/", i + 2);
        if (e < 0)
          throw new SQLParseException("Unterminated comment at offset " + i);
        i = e + 2;
      }
      else if (c == '\'' || c == '"')
      {
        int j = i + 1;
        while (true)
        {
          if (j >= n)
            throw new SQLParseException("Unterminated " + (c == '"' ? "quoted name" : "string") + " at offset " + i);
          if (sql.charAt(j) == c)
          {
            if (j + 1 < n && sql.charAt(j + 1) == c)
              j += 2;
            else
              break;
          }
          else
            j++;
        }
        tokens.add(new Token(c == '"' ? QUOTED : STRING, i, j + 1, sql.substring(i, j + 1)));
        i = j + 1;
      }
      else if (Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == ':')
      {
        int j = i + 1;
        while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_$#".indexOf(sql.charAt(j)) >= 0 ||
                         (Character.isDigit(c) && sql.charAt(j) == '.' )))
          j++;
        tokens.add(new Token(WORD, i, j, sql.substring(i, j)));
        i = j;
      }
      else
      {
        String two = i + 1 < n ? sql.substring(i, i + 2) : "";
        int len = ("<=".equals(two) || ">=".equals(two) || "<>".equals(two) || "!=".equals(two) || "||".equals(two) ||
                   "=>".equals(two)) ? 2 : 1;
        if (c == '(')
          depth++;
        else if (c == ')' && --depth < 0)
          throw new SQLParseException("Unbalanced ')' at offset " + i);
        tokens.add(new Token(SYMBOL, i, i + len, sql.substring(i, i + len)));
        i += len;
      }
    }
    if (depth != 0)
      throw new SQLParseException("Missing ')'");
  }

  int size()
  {
    return tokens.size();
  }

  Token get(int i)
  {
    return i >= 0 && i < tokens.size() ? tokens.get(i) : null;
  }

  /** The text from the start of token a to the end of token b-1 (as written). */
  String text(int a, int b)
  {
    if (b <= a)
      return "";
    return sql.substring(tokens.get(a).start, tokens.get(b - 1).end);
  }

  /** The index after the ')' matching the '(' at i. */
  int skipParens(int i)
  {
    int depth = 0;
    for (int k = i; k < tokens.size(); k++)
    {
      Token t = tokens.get(k);
      if (t.isSymbol("("))
        depth++;
      else if (t.isSymbol(")") && --depth == 0)
        return k + 1;
    }
    return tokens.size();
  }

  /** Splits [a, b) at top-level commas into ranges {start, end}. */
  List<int[]> splitCommas(int a, int b)
  {
    List<int[]> parts = new ArrayList<int[]>();
    int start = a, depth = 0;
    for (int k = a; k < b; k++)
    {
      Token t = tokens.get(k);
      if (t.isSymbol("("))
        depth++;
      else if (t.isSymbol(")"))
        depth--;
      else if (depth == 0 && t.isSymbol(","))
      {
        parts.add(new int[] { start, k });
        start = k + 1;
      }
    }
    parts.add(new int[] { start, b });
    return parts;
  }

  /** Quotes a stored name where the database needs it. */
  static String externalName(String name)
  {
    if (name == null)
      return null;
    if (name.matches("[A-Z][A-Z0-9_$#]*"))
      return name;
    return "\"" + name.replace("\"", "\"\"") + "\"";
  }
}
