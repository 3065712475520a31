// Stand-in for Oracle javatools' GROUP BY expression that is not a plain column, kept as its text.
package oracle.javatools.db.sql;

final class ExpressionUsage extends SimpleSQLFragment implements FromObjectUsage
{
  ExpressionUsage()
  {
  }

  ExpressionUsage(String text)
  {
    super(text);
  }
}
