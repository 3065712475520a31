// Stand-in for Oracle javatools' IndexObject: an index column expression with its ASC/DESC order.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;

public class IndexObject extends SQLFragment
{
  private SQLFragment m_expression;
  private String m_order;

  IndexObject()
  {
  }

  public IndexObject(SQLFragment expression)
  {
    this(expression, null);
  }

  public IndexObject(SQLFragment expression, String order)
  {
    m_expression = expression;
    adopt(expression);
    m_order = order;
  }

  public SQLFragment getExpression()
  {
    return m_expression;
  }

  /** ASC, DESC, or null/empty for the default. */
  public String getOrder()
  {
    return m_order;
  }

  public String getSQLText()
  {
    String e = m_expression == null ? "" : m_expression.getSQLText();
    return m_order == null || m_order.trim().length() == 0 ? e : e + " " + m_order.trim();
  }

  public DBObject[] getOwnedObjects()
  {
    return m_expression == null ? new DBObject[0] : new DBObject[] { m_expression };
  }
}
