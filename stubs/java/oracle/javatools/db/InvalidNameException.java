// Stand-in for Oracle javatools' InvalidNameException: a name that is not a valid identifier.
package oracle.javatools.db;

public class InvalidNameException extends ValidationException
{
  public InvalidNameException(DBObject object, String message)
  {
    super(object, message);
  }
}
