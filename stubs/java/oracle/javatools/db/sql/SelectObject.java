// Stand-in for Oracle javatools' SelectObject: an entry of the SELECT list with its alias.
package oracle.javatools.db.sql;

public class SelectObject extends AliasFragment
{
  SelectObject()
  {
  }

  SelectObject(SQLFragment expression, String alias)
  {
    super(expression, alias);
  }

  String getDefaultName()
  {
    SQLFragment e = getExpression();
    if (e instanceof ColumnUsage)
      return e.getName();
    return e == null ? null : e.getSQLText();
  }

  public String getSQLText()
  {
    String text = getExpression() == null ? "" : getExpression().getSQLText();
    return getAlias() == null ? text : text + " AS " + aliasText();
  }
}
