// Stand-in for Oracle javatools' ValidationException: an object or name that fails a check.
package oracle.javatools.db;

public class ValidationException extends DBException
{
  private final String m_title;

  public ValidationException(DBObject object, String message)
  {
    this(object, message, null);
  }

  public ValidationException(DBObject object, String message, String title)
  {
    super(object, message);
    m_title = title;
  }

  /** A title for the error dialog, or null for the caller's own. */
  public String getTitle()
  {
    return m_title;
  }
}
