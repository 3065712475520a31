// Stand-in for Oracle javatools' SchemaObject: a top-level object owned by a schema, with change listeners.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

public abstract class SchemaObject extends DBObject
{
  private transient Schema m_schema;
  private transient List<SchemaObjectListener> m_listeners;

  protected SchemaObject()
  {
  }

  protected SchemaObject(String name, Schema schema)
  {
    super(name);
    m_schema = schema;
  }

  public Schema getSchema()
  {
    return m_schema;
  }

  public void setSchema(Schema schema)
  {
    m_schema = schema;
  }

  public synchronized void addObjectListener(SchemaObjectListener l)
  {
    if (m_listeners == null)
      m_listeners = new ArrayList<SchemaObjectListener>();
    if (!m_listeners.contains(l))
      m_listeners.add(l);
  }

  public synchronized void removeObjectListener(SchemaObjectListener l)
  {
    if (m_listeners != null)
      m_listeners.remove(l);
  }

  /** Tells the listeners of this object about a change. */
  void fireObjectUpdated(DBObjectChange change)
  {
    List<SchemaObjectListener> ls;
    synchronized (this)
    {
      if (m_listeners == null)
        return;
      ls = new ArrayList<SchemaObjectListener>(m_listeners);
    }
    for (SchemaObjectListener l : ls)
      l.schemaObjectUpdated(change);
  }
}
