// Stand-in for Oracle javatools' AliasInUseException (SQL query model).
package oracle.javatools.db.sql;

public class AliasInUseException extends SQLQueryException
{
  public AliasInUseException(String message)
  {
    super(message);
  }
}
