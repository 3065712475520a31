// Stand-in for javatools' PlsqlLexer: a lexer of PL/SQL text (keywords, identifiers, literals, comments, operators) giving the host's token ids.
package oracle.javatools.parser.plsql.syntax;

import java.util.HashSet;
import java.util.Set;

import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.plsql.PlsqlTokens;
import oracle.javatools.parser.util.KeywordTable;

public class PlsqlLexer implements Lexer
{
  // Token ids shared by the PL/SQL and the SQL lexer. Whitespace is skipped.
  public static final int EOF = 0;
  public static final int IDENTIFIER = 1;
  public static final int QUOTED_IDENTIFIER = 2;
  public static final int NUMBER = 3;
  public static final int UNKNOWN = 5;
  public static final int STRING_LITERAL = 33;   // '...', N'...', q'[...]'
  public static final int LINE_COMMENT = 48;     // -- up to the end of the line
  public static final int BLOCK_COMMENT = 49;    // /* ... */

  /** Operators have the ids 64..99, in this order ('.' 72, '(' 80, ';' 94). */
  private static final String[] OPERATORS =
  {
    "!=", "%", "&", "**", "*", "+", ",", "-", ".", "..", "/", ":=", ":", "<<", "<=", "<>",
    "(", ")", "<", "=>", "=", ">=", ">>", ">", "@", "[", "]", "^=", "{", "}", ";", "|",
    "||", "~=", "?", "^"
  };
  private static final int FIRST_OPERATOR = 64;

  /** Keyword ids of the PL/SQL lexer that the code editor's users compare. */
  private static final String[] PINNED_WORDS =
    { "AS", "BEGIN", "CASE", "END", "FUNCTION", "IF", "IS", "LOOP", "PROCEDURE", "THEN" };
  private static final int[] PINNED_IDS =
    { 137, 143, 159, 209, 228, 239, 256, 271, 341, 404 };

  private static final KeywordTable PLSQL_KEYWORDS =
    buildKeywordTable(new String[][] { PlsqlTokens.KW_words }, PINNED_WORDS, PINNED_IDS);

  private final KeywordTable _keywords;
  private ReadTextBuffer _buffer;
  private char[] _text = new char[0];
  private int _pos;

  public PlsqlLexer()
  {
    this(PLSQL_KEYWORDS);
  }

  protected PlsqlLexer(KeywordTable keywords)
  {
    _keywords = keywords;
  }

  /**
   * Keyword ids: the pinned words get their fixed ids, every other word the next
   * free id from 128 on.
   */
  protected static KeywordTable buildKeywordTable(String[][] wordLists, String[] pinnedWords, int[] pinnedIds)
  {
    KeywordTable table = new KeywordTable(512);
    table.setCaseSensitivity(false);
    Set<String> done = new HashSet<String>();
    Set<Integer> used = new HashSet<Integer>();
    for (int i = 0; i < pinnedWords.length; i++)
    {
      table.addKeyword(pinnedWords[i], pinnedIds[i]);
      done.add(pinnedWords[i]);
      used.add(Integer.valueOf(pinnedIds[i]));
    }
    int next = 128;
    for (String[] words : wordLists)
    {
      for (String word : words)
      {
        if (done.add(word))
        {
          while (used.contains(Integer.valueOf(next)))
          {
            next++;
          }
          table.addKeyword(word, next++);
        }
      }
    }
    return table;
  }

  public void setTextBuffer(ReadTextBuffer buffer)
  {
    _buffer = buffer;
    _text = buffer != null ? buffer.getString(0, buffer.getLength()).toCharArray() : new char[0];
    _pos = 0;
  }

  public ReadTextBuffer getTextBuffer()
  {
    return _buffer;
  }

  public void setPosition(int offset)
  {
    _pos = Math.max(0, Math.min(offset, _text.length));
  }

  public LexerToken createLexerToken()
  {
    return new Token();
  }

  public int lex(LexerToken lexerToken)
  {
    Token token = (Token) lexerToken;
    char[] t = _text;
    int n = t.length;
    int p = _pos;
    while (p < n && Character.isWhitespace(t[p]))
    {
      p++;
    }
    int start = p;
    int id;
    if (p >= n)
    {
      id = EOF;
    }
    else
    {
      char c = t[p];
      char c1 = p + 1 < n ? t[p + 1] : 0;
      if (c == '-' && c1 == '-')
      {
        while (p < n && t[p] != '\n' && t[p] != '\r')
        {
          p++;
        }
        id = LINE_COMMENT;
      }
      else if (c == '/' && c1 == '*')
      {
        p += 2;
        while (p < n && !(t[p] == '*' && p + 1 < n && t[p + 1] == '/'))
        {
          p++;
        }
        p = Math.min(n, p + 2);
        id = BLOCK_COMMENT;
      }
      else if (c == '\'')
      {
        p = endOfString(t, p + 1);
        id = STRING_LITERAL;
      }
      else if ((c == 'n' || c == 'N') && c1 == '\'')
      {
        p = endOfString(t, p + 2);
        id = STRING_LITERAL;
      }
      else if ((c == 'q' || c == 'Q') && c1 == '\'')
      {
        p = endOfQuote(t, p + 2);
        id = STRING_LITERAL;
      }
      else if ((c == 'n' || c == 'N') && (c1 == 'q' || c1 == 'Q') && p + 2 < n && t[p + 2] == '\'')
      {
        p = endOfQuote(t, p + 3);
        id = STRING_LITERAL;
      }
      else if (c == '"')
      {
        p++;
        while (p < n && t[p] != '"')
        {
          p++;
        }
        p = Math.min(n, p + 1);
        id = QUOTED_IDENTIFIER;
      }
      else if (Character.isLetter(c))
      {
        while (p < n && (Character.isLetterOrDigit(t[p]) || t[p] == '_' || t[p] == '$' || t[p] == '#'))
        {
          p++;
        }
        int kw = _keywords.lookup(new String(t, start, p - start));
        id = kw >= 0 ? kw : IDENTIFIER;
      }
      else if (Character.isDigit(c) || (c == '.' && Character.isDigit(c1)))
      {
        p = endOfNumber(t, p);
        id = NUMBER;
      }
      else
      {
        id = UNKNOWN;
        int len = 1;
        for (int i = 0; i < OPERATORS.length; i++)
        {
          String op = OPERATORS[i];
          if (op.length() >= len && matches(t, p, op))
          {
            if (op.length() > len || id == UNKNOWN)
            {
              id = FIRST_OPERATOR + i;
              len = op.length();
            }
          }
        }
        p += len;
      }
    }
    token.start = start;
    token.end = p;
    _pos = p;
    return id;
  }

  private static boolean matches(char[] t, int p, String op)
  {
    if (p + op.length() > t.length)
    {
      return false;
    }
    for (int i = 0; i < op.length(); i++)
    {
      if (t[p + i] != op.charAt(i))
      {
        return false;
      }
    }
    return true;
  }

  /** After the closing quote of '...' ('' stands for a quote); the end of the text if unterminated. */
  private static int endOfString(char[] t, int p)
  {
    int n = t.length;
    while (p < n)
    {
      if (t[p] == '\'')
      {
        if (p + 1 < n && t[p + 1] == '\'')
        {
          p += 2;
          continue;
        }
        return p + 1;
      }
      p++;
    }
    return n;
  }

  /** q'X...X': p is at the delimiter X; brackets close with their partner. */
  private static int endOfQuote(char[] t, int p)
  {
    int n = t.length;
    if (p >= n)
    {
      return n;
    }
    char open = t[p];
    char close = open == '[' ? ']' : open == '{' ? '}' : open == '(' ? ')' : open == '<' ? '>' : open;
    p++;
    while (p < n)
    {
      if (t[p] == close && p + 1 < n && t[p + 1] == '\'')
      {
        return p + 2;
      }
      p++;
    }
    return n;
  }

  private static int endOfNumber(char[] t, int p)
  {
    int n = t.length;
    while (p < n && Character.isDigit(t[p]))
    {
      p++;
    }
    if (p < n && t[p] == '.' && !(p + 1 < n && t[p + 1] == '.'))
    {
      p++;
      while (p < n && Character.isDigit(t[p]))
      {
        p++;
      }
    }
    if (p < n && (t[p] == 'e' || t[p] == 'E'))
    {
      int q = p + 1;
      if (q < n && (t[q] == '+' || t[q] == '-'))
      {
        q++;
      }
      if (q < n && Character.isDigit(t[q]))
      {
        p = q;
        while (p < n && Character.isDigit(t[p]))
        {
          p++;
        }
      }
    }
    if (p < n && (t[p] == 'f' || t[p] == 'F' || t[p] == 'd' || t[p] == 'D')
        && !(p + 1 < n && (Character.isLetterOrDigit(t[p + 1]) || t[p + 1] == '_')))
    {
      p++;
    }
    return p;
  }

  private static final class Token implements LexerToken
  {
    int start;
    int end;

    public int getStartOffset()
    {
      return start;
    }

    public int getEndOffset()
    {
      return end;
    }
  }
}
