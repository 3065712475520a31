// Stand-in for Oracle javatools' SQLParseException (SQL query model).
package oracle.javatools.db.sql;

public class SQLParseException extends SQLQueryException
{
  public SQLParseException(String message)
  {
    super(message);
  }
}
