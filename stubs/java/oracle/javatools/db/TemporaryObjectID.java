// Stand-in for Oracle javatools' TemporaryObjectID: the ID of an object that exists only in memory (not yet created).
package oracle.javatools.db;

public class TemporaryObjectID extends DBObjectID
{
  private final transient DBObject m_object;
  private final DBObjectID m_originalID;

  private TemporaryObjectID(DBObject object, DBObjectID originalID)
  {
    m_object = object;
    m_originalID = originalID;
  }

  public static TemporaryObjectID createID(DBObject object)
  {
    return new TemporaryObjectID(object, null);
  }

  /**
   * An ID for object that stands for original (whose existing ID, if any, is
   * kept as the original ID).
   */
  public static TemporaryObjectID createID(DBObject object, DBObject original)
  {
    DBObjectID oid = original == null ? null : original.getID();
    if (oid instanceof TemporaryObjectID)
      oid = ((TemporaryObjectID)oid).m_originalID;
    return new TemporaryObjectID(object, oid);
  }

  public String getType()
  {
    return m_object == null ? null : m_object.getType();
  }

  /** The in-memory object itself. */
  public DBObject resolveID()
  {
    return m_object;
  }

  /** The object in the database this one stands for, or null for a new one. */
  public DBObject resolveOriginalID() throws DBException
  {
    return m_originalID == null ? null : m_originalID.resolveID();
  }

  @Override
  public String toString()
  {
    return "temp:" + (m_object == null ? null : m_object.getName());
  }
}
