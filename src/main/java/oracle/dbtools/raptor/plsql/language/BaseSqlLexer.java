/*
 * Splits a text buffer into tokens, one per lex call. setTextBuffer resets the position to 0, and
 * setPosition lets a caller restart anywhere in the text. Each lex skips whitespace, classifies
 * the token by its first one or two characters, stores the token's start and end offsets, moves
 * the position past it and returns its id. lex casts its argument to Token, so tokens must come
 * from createLexerToken. Unterminated comments, strings and quoted identifiers run to the end of
 * the text.
 */
package oracle.dbtools.raptor.plsql.language;

import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.parser.Lexer;
import oracle.javatools.parser.LexerToken;
import oracle.javatools.parser.util.KeywordTable;

/**
 * A lexer of SQL and PL/SQL text: comments (-- and /* *&#47;), string literals ('..', N'..',
 * q'[..]'), quoted identifiers, numbers, identifiers, operators and braces. A word found in the
 * keyword table gets the table's id, any other token one of the ids below. Whitespace is skipped.
 */
public class BaseSqlLexer implements Lexer {
  /**
   * Returned with start and end both at the text length, so the token is empty.
   */
  public static final int TK_EOF = 0;
  public static final int TK_IDENTIFIER = 1;
  public static final int TK_QUOTED_IDENTIFIER = 2;
  public static final int TK_NUMBER = 3;
  public static final int TK_STRING = 4;
  public static final int TK_COMMENT = 5;
  public static final int TK_OPERATOR = 6;
  public static final int TK_BRACE = 7;
  public static final int TK_UNKNOWN = 8;

  private static final String OPERATOR_CHARS = "+-*/%=<>!^~|:.,;@&?";
  private static final String BRACE_CHARS = "()[]{}";

  private final KeywordTable _keywords;
  private ReadTextBuffer _buffer;
  private int _pos;

  public BaseSqlLexer(KeywordTable keywords) {
    _keywords = keywords;
  }

  public void setTextBuffer(ReadTextBuffer buffer) {
    _buffer = buffer;
    _pos = 0;
  }

  public ReadTextBuffer getTextBuffer() {
    return _buffer;
  }

  public void setPosition(int offset) {
    _pos = offset;
  }

  public LexerToken createLexerToken() {
    return new Token();
  }

  public int lex(LexerToken lexerToken) {
    Token token = (Token)lexerToken;
    // A null buffer counts as empty text, so lex returns TK_EOF.
    int n = _buffer == null ? 0 : _buffer.getLength();
    int p = _pos;
    while (p < n && Character.isWhitespace(_buffer.getChar(p))) {
      p++;
    }
    int start = p;
    int id;
    if (p >= n) {
      id = TK_EOF;
    } else {
      char c = _buffer.getChar(p);
      // at yields 0 past the end, so looking one character ahead from the last character never
      // reads out of range.
      char c1 = at(p + 1);
      if (c == '-' && c1 == '-') {
        while (p < n && _buffer.getChar(p) != '\n') {
          p++;
        }
        id = TK_COMMENT;
      } else if (c == '/' && c1 == '*') {
        p += 2;
        while (p < n && !(_buffer.getChar(p) == '*' && at(p + 1) == '/')) {
          p++;
        }
        p = Math.min(n, p + 2);
        id = TK_COMMENT;
      } else if (c == '\'') {
        p = endOfString(p + 1);
        id = TK_STRING;
      } else if ((c == 'n' || c == 'N') && c1 == '\'') {
        p = endOfString(p + 2);
        id = TK_STRING;
      } else if ((c == 'q' || c == 'Q') && c1 == '\'' && p + 2 < n) {
        p = endOfQuote(p + 2);
        id = TK_STRING;
      } else if (c == '"') {
        p++;
        while (p < n && _buffer.getChar(p) != '"') {
          p++;
        }
        p = Math.min(n, p + 1);
        id = TK_QUOTED_IDENTIFIER;
      } else if (Character.isLetter(c)) {
        while (p < n && isNameChar(_buffer.getChar(p))) {
          p++;
        }
        int kw = _keywords.lookup(_buffer.getString(start, p - start));
        // A non-negative table id is returned as the token id; a negative one means the word is
        // not a keyword.
        id = kw >= 0 ? kw : TK_IDENTIFIER;
      } else if (Character.isDigit(c) || (c == '.' && Character.isDigit(c1))) {
        // Letters and dots are taken too, so 1.5e3 and 10d are single tokens, while 1e-5 stops
        // before the minus sign.
        while (p < n && (Character.isLetterOrDigit(_buffer.getChar(p)) || _buffer.getChar(p) == '.')) {
          p++;
        }
        id = TK_NUMBER;
      } else if (BRACE_CHARS.indexOf(c) >= 0) {
        p++;
        id = TK_BRACE;
      } else if (OPERATOR_CHARS.indexOf(c) >= 0) {
        // Operators take at most two characters: ":=" is one token, and "|||" gives "||" then "|".
        while (p < n && OPERATOR_CHARS.indexOf(_buffer.getChar(p)) >= 0 && p - start < 2) {
          p++;
        }
        id = TK_OPERATOR;
      } else {
        p++;
        id = TK_UNKNOWN;
      }
    }
    token.start = start;
    token.end = p;
    _pos = p;
    return id;
  }

  private char at(int p) {
    return p < _buffer.getLength() ? _buffer.getChar(p) : 0;
  }

  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }

  /** After the closing quote ('' stands for a quote); the end of the text if there is none. */
  private int endOfString(int p) {
    int n = _buffer.getLength();
    while (p < n) {
      if (_buffer.getChar(p) == '\'') {
        // A doubled quote is skipped as part of the text, so 'it''s' ends only after the final
        // quote.
        if (at(p + 1) == '\'') {
          p += 2;
          continue;
        }
        return p + 1;
      }
      p++;
    }
    return n;
  }

  /** After q'x..x' (x one of [ { < ( or any other character closing itself). */
  private int endOfQuote(int p) {
    int n = _buffer.getLength();
    char open = _buffer.getChar(p);
    int i = "[{<(".indexOf(open);
    // q'{x}' closes at "}'", while q'!x!' uses '!' on both sides.
    char close = i >= 0 ? "]}>)".charAt(i) : open;
    p++;
    while (p < n) {
      if (_buffer.getChar(p) == close && at(p + 1) == '\'') {
        return p + 2;
      }
      p++;
    }
    return n;
  }

  private static final class Token implements LexerToken {
    int start;
    int end;

    public int getStartOffset() {
      return start;
    }

    public int getEndOffset() {
      return end;
    }
  }
}
