// Stand-in for Oracle javatools' NameInUseException: a name already taken by another object.
package oracle.javatools.db;

public class NameInUseException extends ValidationException
{
  public NameInUseException(DBObject object)
  {
    super(object, DBArb.format(20, object == null ? null : object.getName()));
  }

  public NameInUseException(DBObject object, String message)
  {
    super(object, message);
  }
}
