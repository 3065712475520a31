// Stand-in for javatools' LexerToken: the offsets of the token a lexer found.
package oracle.javatools.parser;

public interface LexerToken
{
  int getStartOffset();

  int getEndOffset();
}
