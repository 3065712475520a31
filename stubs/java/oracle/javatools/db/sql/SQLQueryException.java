// Stand-in for Oracle javatools' SQLQueryException (SQL query model).
package oracle.javatools.db.sql;

public class SQLQueryException extends oracle.javatools.db.DBException
{
  public SQLQueryException(String message)
  {
    super(null, message);
  }
}
