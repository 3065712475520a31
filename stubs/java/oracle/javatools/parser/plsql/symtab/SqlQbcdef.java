// Stand-in for javatools' SqlQbcdef: a query block (SELECT) of a parsed SQL statement.
package oracle.javatools.parser.plsql.symtab;

import oracle.javatools.parser.plsql.data.SqlExpression;

public class SqlQbcdef extends SqlExpression
{
  public SqlQbcdef(String userName, String tableName)
  {
    super(KIND_QUERY_BLOCK, userName, tableName);
  }
}
