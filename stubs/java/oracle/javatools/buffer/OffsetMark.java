// Stand-in for javatools' OffsetMark: a text offset that moves with edits of its buffer.
package oracle.javatools.buffer;

public interface OffsetMark
{
  int getOffset();
}
