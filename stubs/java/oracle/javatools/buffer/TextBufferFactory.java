// Stand-in for javatools' TextBufferFactory: creates text buffers.
package oracle.javatools.buffer;

public final class TextBufferFactory
{
  private TextBufferFactory()
  {
  }

  /** An empty editable buffer. */
  public static TextBuffer createGapTextBuffer()
  {
    return new DocumentTextBuffer();
  }

  /** A buffer holding the given text. */
  public static ReadTextBuffer createReadTextBuffer(String text)
  {
    DocumentTextBuffer buffer = new DocumentTextBuffer();
    if (text != null)
    {
      buffer.append(text.toCharArray());
    }
    return buffer;
  }
}
