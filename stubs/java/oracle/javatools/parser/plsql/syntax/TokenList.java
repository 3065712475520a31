// Stand-in helper of javatools' parsers: the tokens of a text without comments, for the PL/SQL and SQL parser stand-ins.
package oracle.javatools.parser.plsql.syntax;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.LexerToken;

public final class TokenList
{
  public static final char WORD = 'w';        // identifier or keyword
  public static final char QUOTED = 'q';      // "quoted identifier"
  public static final char STRING = 's';
  public static final char NUMBER = 'n';
  public static final char OPERATOR = 'o';
  public static final char END = 'e';

  private final StringBuilder _kinds = new StringBuilder();
  private final List<String> _texts = new ArrayList<String>();
  private final List<Integer> _offsets = new ArrayList<Integer>();
  private final int _length;
  private int _pos;

  public TokenList(ReadTextBuffer buffer, Lexer lexer)
  {
    lexer.setTextBuffer(buffer);
    lexer.setPosition(0);
    LexerToken token = lexer.createLexerToken();
    String text = buffer.getString(0, buffer.getLength());
    _length = text.length();
    while (true)
    {
      int id = lexer.lex(token);
      if (id == PlsqlLexer.EOF)
      {
        break;
      }
      if (id == PlsqlLexer.LINE_COMMENT || id == PlsqlLexer.BLOCK_COMMENT)
      {
        continue;
      }
      char kind;
      if (id == PlsqlLexer.STRING_LITERAL)
      {
        kind = STRING;
      }
      else if (id == PlsqlLexer.QUOTED_IDENTIFIER)
      {
        kind = QUOTED;
      }
      else if (id == PlsqlLexer.NUMBER)
      {
        kind = NUMBER;
      }
      else if (id == PlsqlLexer.UNKNOWN || (id >= 64 && id <= 99))
      {
        kind = OPERATOR;
      }
      else
      {
        kind = WORD;
      }
      _kinds.append(kind);
      _texts.add(text.substring(token.getStartOffset(), token.getEndOffset()));
      _offsets.add(Integer.valueOf(token.getStartOffset()));
    }
  }

  public boolean atEnd()
  {
    return _pos >= _texts.size();
  }

  public int position()
  {
    return _pos;
  }

  public void next()
  {
    if (!atEnd())
    {
      _pos++;
    }
  }

  public char kind()
  {
    return kind(0);
  }

  /** Kind of the token ahead of the current one by delta. */
  public char kind(int delta)
  {
    int i = _pos + delta;
    return i >= 0 && i < _kinds.length() ? _kinds.charAt(i) : END;
  }

  public String text()
  {
    return text(0);
  }

  public String text(int delta)
  {
    int i = _pos + delta;
    return i >= 0 && i < _texts.size() ? _texts.get(i) : "";
  }

  public int offset()
  {
    return atEnd() ? _length : _offsets.get(_pos).intValue();
  }

  /** Is the current token the keyword (any case)? */
  public boolean is(String word)
  {
    return kind() == WORD && text().equalsIgnoreCase(word);
  }

  public boolean isOp(String op)
  {
    return kind() == OPERATOR && text().equals(op);
  }

  /** Consumes the keyword if it is the current token. */
  public boolean accept(String word)
  {
    if (is(word))
    {
      next();
      return true;
    }
    return false;
  }

  public boolean acceptOp(String op)
  {
    if (isOp(op))
    {
      next();
      return true;
    }
    return false;
  }

  /** A name: a word or quoted identifier. */
  public boolean isName()
  {
    return kind() == WORD || kind() == QUOTED;
  }

  /** Skips to just after the next ';' outside parentheses. */
  public void skipStatement()
  {
    int depth = 0;
    while (!atEnd())
    {
      if (isOp("("))
      {
        depth++;
      }
      else if (isOp(")"))
      {
        depth = Math.max(0, depth - 1);
      }
      else if (depth == 0 && isOp(";"))
      {
        next();
        return;
      }
      next();
    }
  }
}
