// Stand-in for the Oracle IDE's TextNode: a node whose content is a text buffer read from its URL.
package oracle.ide.model;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferFactory;

public class TextNode extends Node
{
  private TextBuffer _buffer;
  private int _acquired;

  public TextNode()
  {
  }

  public TextNode(URL url)
  {
    super(url);
  }

  /** The buffer if it is loaded, else null. */
  public TextBuffer getTextBufferDirectly()
  {
    return _buffer;
  }

  /** Loads the text (opening the node) and holds the buffer until releaseTextBuffer. */
  public synchronized TextBuffer acquireTextBuffer()
  {
    ensureOpen();
    if (_buffer == null)
    {
      _buffer = TextBufferFactory.createGapTextBuffer();
    }
    _acquired++;
    return _buffer;
  }

  public synchronized void releaseTextBuffer()
  {
    if (_acquired > 0)
    {
      _acquired--;
    }
  }

  protected void openImpl() throws IOException
  {
    super.openImpl();
    TextBuffer buffer = TextBufferFactory.createGapTextBuffer();
    URL url = getURL();
    Reader reader = url != null ? createReader(url) : null;
    if (reader != null)
    {
      try
      {
        StringBuilder sb = new StringBuilder();
        char[] chunk = new char[8192];
        int n;
        while ((n = reader.read(chunk)) > 0)
        {
          sb.append(chunk, 0, n);
        }
        buffer.append(sb.toString().toCharArray());
      }
      finally
      {
        reader.close();
      }
    }
    synchronized (this)
    {
      _buffer = buffer;
    }
  }

  protected void closeImpl() throws IOException
  {
    synchronized (this)
    {
      _buffer = null;
      _acquired = 0;
    }
    super.closeImpl();
  }

  /** The reader of the node's content: through the URL's file system helper; null for a new file. */
  protected Reader createReader(URL url) throws IOException
  {
    if (!URLFileSystem.exists(url))
    {
      return null;
    }
    return URLFileSystem.createReader(url, null);
  }

  /** Writes the buffer back to the URL. */
  protected void saveImpl() throws IOException
  {
    TextBuffer buffer = getTextBufferDirectly();
    URL url = getURL();
    if (buffer == null || url == null)
    {
      return;
    }
    Writer w = new OutputStreamWriter(URLFileSystem.openOutputStream(url), "UTF-8");
    try
    {
      w.write(buffer.getString(0, buffer.getLength()));
    }
    finally
    {
      w.close();
    }
  }
}
