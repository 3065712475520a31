// Stand-in for javatools' SqlExpression: a parsed SQL statement, with the schema and table it reads.
package oracle.javatools.parser.plsql.data;

public class SqlExpression extends PlsqlNode
{
  private final String _userName;
  private final String _tableName;

  public SqlExpression(String userName, String tableName)
  {
    this(KIND_SQL, userName, tableName);
  }

  protected SqlExpression(int kind, String userName, String tableName)
  {
    super(kind);
    _userName = userName;
    _tableName = tableName;
  }

  /** The schema of the table, "" when unqualified. */
  public String getColumnUserName()
  {
    return _userName;
  }

  /** The (first) table the statement reads, "" when none. */
  public String getColumnTableName()
  {
    return _tableName;
  }
}
