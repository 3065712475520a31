// Stand-in for javatools' LineMap: maps between offsets and (0-based) lines of a text buffer.
package oracle.javatools.buffer;

public interface LineMap
{
  int getLineCount();

  int getLineFromOffset(int offset);

  int getLineStartOffset(int line);

  /** Offset just past the line's end (after its newline). */
  int getLineEndOffset(int line);
}
