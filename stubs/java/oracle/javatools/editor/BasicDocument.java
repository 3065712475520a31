// Stand-in for javatools' BasicDocument: the code editor's document; its text is a TextBuffer it shares with the node it came from.
package oracle.javatools.editor;

import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import oracle.javatools.buffer.DocumentTextBuffer;
import oracle.javatools.buffer.TextBuffer;

public class BasicDocument extends PlainDocument
{
  private final DocumentTextBuffer.Locking _locking = new DocumentTextBuffer.Locking()
  {
    public void lockForWrite()
    {
      writeLock();
    }

    public void unlockForWrite()
    {
      writeUnlock();
    }
  };

  private final TextBuffer _buffer;

  public BasicDocument()
  {
    this(null, null);
  }

  /** An empty document; the name (e.g. "foo.plsql") says what language it holds. */
  public BasicDocument(String name)
  {
    this(name, null);
  }

  /**
   * A document showing the buffer: a buffer from TextBufferFactory is adopted
   * (edits here show in the buffer and the other way round), another one is copied.
   */
  public BasicDocument(String name, TextBuffer buffer)
  {
    if (name != null)
    {
      putProperty(Document.TitleProperty, name);
    }
    if (buffer instanceof DocumentTextBuffer)
    {
      ((DocumentTextBuffer) buffer).attach(this, _locking);
      _buffer = buffer;
    }
    else
    {
      _buffer = new DocumentTextBuffer(this, _locking);
      if (buffer != null)
      {
        _buffer.append(buffer.getChars(0, buffer.getLength()));
      }
    }
  }

  public TextBuffer getTextBuffer()
  {
    return _buffer;
  }
}
