// Stand-in for javatools' Lexer: splits the text of a buffer into tokens, returning each token's id.
package oracle.javatools.parser;

import oracle.javatools.buffer.ReadTextBuffer;

public interface Lexer
{
  void setTextBuffer(ReadTextBuffer buffer);

  ReadTextBuffer getTextBuffer();

  /** Next lex starts at this offset. */
  void setPosition(int offset);

  LexerToken createLexerToken();

  /** Fills the token with the next token's offsets and returns its id; 0 at the end of the text. */
  int lex(LexerToken token);
}
