// Stand-in for Oracle javatools' OrderByObject: an ORDER BY entry (expression, ASC/DESC, NULLS FIRST/LAST).
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;

public class OrderByObject extends SQLFragment
{
  private SQLFragment m_expression;
  private String m_order;
  private String m_nullOrdering;

  public OrderByObject()
  {
  }

  public OrderByObject(SQLFragment expression, String order, String nullOrdering)
  {
    setExpression(expression);
    m_order = order;
    m_nullOrdering = nullOrdering;
  }

  public SQLFragment getExpression()
  {
    return m_expression;
  }

  public void setExpression(SQLFragment expression)
  {
    m_expression = expression;
    adopt(expression);
  }

  /** ASC, DESC or empty. */
  public String getOrder()
  {
    return m_order;
  }

  public void setOrder(String order)
  {
    m_order = order;
  }

  /** NULLS FIRST, NULLS LAST or empty. */
  public String getNullOrdering()
  {
    return m_nullOrdering;
  }

  public void setNullOrdering(String nullOrdering)
  {
    m_nullOrdering = nullOrdering;
  }

  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder(m_expression == null ? "" : m_expression.getSQLText());
    if (m_order != null && m_order.trim().length() > 0)
      sb.append(' ').append(m_order.trim());
    if (m_nullOrdering != null && m_nullOrdering.trim().length() > 0)
      sb.append(' ').append(m_nullOrdering.trim());
    return sb.toString();
  }

  public DBObject[] getOwnedObjects()
  {
    return m_expression == null ? new DBObject[0] : new DBObject[] { m_expression };
  }
}
