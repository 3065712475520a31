// Stand-in for Oracle javatools' GroupByObject: the GROUP BY expressions and the HAVING condition.
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.DBObject;

public class GroupByObject extends SQLFragment
{
  private FromObjectUsage[] m_items = new FromObjectUsage[0];
  private WhereObject m_having;

  GroupByObject()
  {
  }

  public GroupByObject(FromObjectUsage[] items, WhereObject having)
  {
    m_items = items == null ? new FromObjectUsage[0] : items.clone();
    for (FromObjectUsage u : m_items)
      adopt((SQLFragment)u);
    setHaving(having);
  }

  public FromObjectUsage[] getExpressions()
  {
    return m_items.clone();
  }

  public WhereObject getHaving()
  {
    return m_having;
  }

  void setHaving(WhereObject having)
  {
    m_having = having;
    adopt(having);
  }

  /** The GROUP BY list (without the keywords and the HAVING condition). */
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < m_items.length; i++)
    {
      if (i > 0)
        sb.append(", ");
      sb.append(((SQLFragment)m_items[i]).getSQLText());
    }
    return sb.toString();
  }

  public DBObject[] getOwnedObjects()
  {
    List<DBObject> l = new ArrayList<DBObject>();
    for (FromObjectUsage u : m_items)
      l.add((SQLFragment)u);
    if (m_having != null)
      l.add(m_having);
    return l.toArray(new DBObject[l.size()]);
  }
}
