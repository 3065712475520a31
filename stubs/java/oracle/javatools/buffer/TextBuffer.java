// Stand-in for javatools' TextBuffer: an editable text buffer with read/write locks and a line map.
package oracle.javatools.buffer;

public interface TextBuffer extends ReadTextBuffer
{
  void readLock();

  void readUnlock();

  void writeLock();

  void writeUnlock();

  /** Starts a compound edit: the buffer stays write-locked until endEdit. */
  void beginEdit();

  void endEdit();

  void insert(int offset, char[] chars);

  void append(char[] chars);

  void removeToEnd(int offset);

  LineMap getLineMap();
}
