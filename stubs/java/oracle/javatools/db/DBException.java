// Stand-in for Oracle javatools' DBException: a failure reading or changing database objects.
package oracle.javatools.db;

public class DBException extends Exception
{
  private final transient DBObject m_object;
  private DBException m_next;

  public DBException(DBObject object, String message)
  {
    super(message);
    m_object = object;
  }

  public DBException(DBObject object, String message, Throwable cause)
  {
    super(message, cause);
    m_object = object;
  }

  public DBException(Exception cause)
  {
    super(cause == null ? null : cause.getMessage(), cause);
    m_object = null;
  }

  /** The object the failure concerns, if any. */
  public DBObject getObject()
  {
    return m_object;
  }

  public DBException getNextException()
  {
    return m_next;
  }

  /** Chains another failure after this one (the last of the chain gets it). */
  public void setNextException(DBException next)
  {
    DBException e = this;
    while (e.m_next != null)
      e = e.m_next;
    e.m_next = next;
  }
}
