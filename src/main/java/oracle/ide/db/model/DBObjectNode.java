package oracle.ide.db.model;

import java.io.IOException;
import java.net.URL;

import oracle.ide.model.TextNode;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.SchemaObject;

/**
 * A text node bound to a database object: the editor shows the object's
 * source, and saving the node stores the edited source in the object and
 * creates (or replaces) the object through its provider.
 */
public class DBObjectNode
  extends TextNode
{
  private SchemaObject m_object;
  private DBObjectProvider m_provider;

  public DBObjectNode()
  {
    super();
  }

  public DBObjectNode(URL url)
  {
    super(url);
  }

  /**
   * Binds the node to an object of a provider.
   */
  public void init(SchemaObject object, DBObjectProvider provider)
  {
    m_object = object;
    m_provider = provider;
  }

  public SchemaObject getDBObject()
  {
    return m_object;
  }

  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  /**
   * Saves the source to the database: the text of the node becomes the
   * source of the object, which the provider creates or replaces. A node
   * that is not bound to an object is saved to its URL.
   */
  protected void saveImpl()
    throws IOException
  {
    TextBuffer buffer = getTextBufferDirectly();
    if (m_object == null || m_provider == null || buffer == null)
    {
      super.saveImpl();
      return;
    }
    if (m_object instanceof PlSql)
    {
      ((PlSql)m_object).setSource(buffer.getString(0, buffer.getLength()));
    }
    try
    {
      m_provider.createObject(m_object, true);
    }
    catch (DBException e)
    {
      IOException io = new IOException(e.getMessage());
      io.initCause(e);
      throw io;
    }
  }
}
