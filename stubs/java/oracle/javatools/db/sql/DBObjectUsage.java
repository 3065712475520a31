// Stand-in for Oracle javatools' DBObjectUsage: a use of a database object (relation, column, key) in a query.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;

public abstract class DBObjectUsage extends SQLFragment
{
  private DBObjectID m_id;
  private String m_text;
  private transient DBObject m_object;

  protected DBObjectUsage()
  {
  }

  protected DBObjectUsage(DBObjectID id, String text)
  {
    m_id = id;
    m_text = text;
  }

  public DBObjectID getObjectID()
  {
    return m_id;
  }

  /** The text as written in the query, or null if the fragment was built. */
  String getWrittenText()
  {
    return m_text;
  }

  void setObject(DBObject object)
  {
    m_object = object;
  }

  /** The object used, resolved once from its ID; null if it cannot be found. */
  DBObject getObject()
  {
    if (m_object == null && m_id != null)
    {
      try
      {
        m_object = m_id.resolveID();
      }
      catch (DBException e)
      {
        return null;
      }
    }
    return m_object;
  }
}
