// Stand-in for javatools' ReadTextBuffer: read access to the text of a buffer.
package oracle.javatools.buffer;

public interface ReadTextBuffer
{
  int getLength();

  char getChar(int offset);

  String getString(int offset, int count);

  char[] getChars(int offset, int count);
}
