// Stand-in for Oracle javatools' FromObject: an entry of the FROM clause (table, view, subquery or join) with its alias.
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.List;

public class FromObject extends AliasFragment
{
  FromObject()
  {
  }

  FromObject(SQLFragment expression, String alias)
  {
    super(expression, alias);
  }

  String getDefaultName()
  {
    SQLFragment e = getExpression();
    if (e instanceof DBObjectUsage)
      return e.getName();
    return e == null ? null : e.getSQLText();
  }

  /** The tables, views and subqueries this entry reads: the parts of a join, else this entry. */
  public FromObject[] getFromObjects()
  {
    List<FromObject> l = new ArrayList<FromObject>();
    collect(l);
    return l.toArray(new FromObject[l.size()]);
  }

  void collect(List<FromObject> l)
  {
    if (getExpression() instanceof JoinObject)
    {
      ((JoinObject)getExpression()).getLeftExpression().collect(l);
      ((JoinObject)getExpression()).getRightExpression().collect(l);
    }
    else
      l.add(this);
  }

  public String getSQLText()
  {
    SQLFragment e = getExpression();
    String text = e == null ? "" : e.getSQLText();
    if (e instanceof SQLQuery)
      text = "(" + text + ")";
    return getAlias() == null ? text : text + " " + aliasText();
  }
}
