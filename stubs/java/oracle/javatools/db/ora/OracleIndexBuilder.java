// Stand-in for Oracle javatools' OracleIndexBuilder: turns typed index expressions into SQL fragments.
package oracle.javatools.db.ora;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Table;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SimpleSQLFragment;

public class OracleIndexBuilder
{
  private OracleIndexBuilder()
  {
  }

  /**
   * The fragment for an index expression: a column of the table is written
   * as its external name, anything else (a function expression) as typed.
   */
  public static SQLFragment createExpression(String expression, Table table, DBObjectProvider provider)
  {
    String e = expression == null ? "" : expression.trim();
    if (table != null && provider != null && e.length() > 0)
    {
      Column c = table.getColumn(provider.getInternalName(e));
      if (c == null)
        c = table.getColumn(e);
      if (c != null)
        e = provider.getExternalName(c.getName());
    }
    return new SimpleSQLFragment(e);
  }
}
