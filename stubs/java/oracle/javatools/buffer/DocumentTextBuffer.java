// Stand-in helper for javatools' text buffers: a TextBuffer over a Swing document, which the editor's BasicDocument adopts so that node and editor share one text.
package oracle.javatools.buffer;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;
import javax.swing.text.Segment;

public class DocumentTextBuffer implements TextBuffer
{
  /** Write-lock access to a document (AbstractDocument keeps its write lock protected). */
  public interface Locking
  {
    void lockForWrite();

    void unlockForWrite();
  }

  private AbstractDocument _doc;
  private Locking _locking;

  DocumentTextBuffer()
  {
    BufferDocument doc = new BufferDocument();
    _doc = doc;
    _locking = doc;
  }

  public DocumentTextBuffer(AbstractDocument doc, Locking locking)
  {
    _doc = doc;
    _locking = locking;
  }

  /**
   * Moves this buffer onto the given (empty) document, which takes over the
   * buffer's text; from then on the buffer reads and edits that document.
   */
  public synchronized void attach(AbstractDocument doc, Locking locking)
  {
    String text = getString(0, getLength());
    _doc = doc;
    _locking = locking;
    removeToEnd(0);
    insert(0, text.toCharArray());
  }

  /** The document this buffer reads and edits. */
  public AbstractDocument getDocument()
  {
    return _doc;
  }

  public int getLength()
  {
    return _doc.getLength();
  }

  public char getChar(int offset)
  {
    Segment seg = new Segment();
    try
    {
      _doc.getText(offset, 1, seg);
    }
    catch (BadLocationException e)
    {
      throw new IndexOutOfBoundsException("offset " + offset + ", length " + getLength());
    }
    return seg.first();
  }

  public String getString(int offset, int count)
  {
    try
    {
      return _doc.getText(offset, count);
    }
    catch (BadLocationException e)
    {
      throw new IndexOutOfBoundsException("offset " + offset + ", count " + count + ", length " + getLength());
    }
  }

  public char[] getChars(int offset, int count)
  {
    return getString(offset, count).toCharArray();
  }

  public void readLock()
  {
    _doc.readLock();
  }

  public void readUnlock()
  {
    _doc.readUnlock();
  }

  public void writeLock()
  {
    _locking.lockForWrite();
  }

  public void writeUnlock()
  {
    _locking.unlockForWrite();
  }

  public void beginEdit()
  {
    writeLock();
  }

  public void endEdit()
  {
    writeUnlock();
  }

  public void insert(int offset, char[] chars)
  {
    try
    {
      _doc.insertString(offset, new String(chars), null);
    }
    catch (BadLocationException e)
    {
      throw new IndexOutOfBoundsException("offset " + offset + ", length " + getLength());
    }
  }

  public void append(char[] chars)
  {
    insert(getLength(), chars);
  }

  public void removeToEnd(int offset)
  {
    try
    {
      _doc.remove(offset, getLength() - offset);
    }
    catch (BadLocationException e)
    {
      throw new IndexOutOfBoundsException("offset " + offset + ", length " + getLength());
    }
  }

  public LineMap getLineMap()
  {
    return new LineMap()
    {
      public int getLineCount()
      {
        return _doc.getDefaultRootElement().getElementCount();
      }

      public int getLineFromOffset(int offset)
      {
        return _doc.getDefaultRootElement().getElementIndex(offset);
      }

      public int getLineStartOffset(int line)
      {
        return line(line).getStartOffset();
      }

      public int getLineEndOffset(int line)
      {
        return line(line).getEndOffset();
      }

      private Element line(int line)
      {
        Element root = _doc.getDefaultRootElement();
        if (line < 0 || line >= root.getElementCount())
        {
          throw new IndexOutOfBoundsException("line " + line + " of " + root.getElementCount());
        }
        return root.getElement(line);
      }
    };
  }

  /** The document of a buffer no editor has adopted yet. */
  private static final class BufferDocument extends PlainDocument implements Locking
  {
    public void lockForWrite()
    {
      writeLock();
    }

    public void unlockForWrite()
    {
      writeUnlock();
    }
  }
}
