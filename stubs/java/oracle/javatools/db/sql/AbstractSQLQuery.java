// Stand-in for Oracle javatools' AbstractSQLQuery: a SELECT query held as its clauses (select list, FROM, WHERE, GROUP BY, ORDER BY).
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.DBObject;

public abstract class AbstractSQLQuery extends SQLFragment implements SQLQuery
{
  private boolean m_distinct;
  private List<SelectObject> m_selects = new ArrayList<SelectObject>();
  private List<FromObject> m_froms = new ArrayList<FromObject>();
  private WhereObject m_where;
  private GroupByObject m_groupBy;
  private List<OrderByObject> m_orderBys = new ArrayList<OrderByObject>();

  protected AbstractSQLQuery()
  {
  }

  public void setParent(DBObject parent)
  {
    super.setParent(parent);
  }

  public SelectObject[] getSelectObjects()
  {
    return m_selects.toArray(new SelectObject[m_selects.size()]);
  }

  public void setSelectObjects(SelectObject[] selects)
  {
    m_selects.clear();
    if (selects != null)
      for (SelectObject s : selects)
        addSelectObject(s);
  }

  void addSelectObject(SelectObject s)
  {
    m_selects.add(s);
    adopt(s);
  }

  boolean removeSelectObject(SelectObject s)
  {
    return m_selects.remove(s);
  }

  /** The FROM clause entries (a join is one entry). */
  public FromObject[] getFromObjects()
  {
    return m_froms.toArray(new FromObject[m_froms.size()]);
  }

  List<FromObject> fromList()
  {
    return m_froms;
  }

  void addFromObject(FromObject f)
  {
    m_froms.add(f);
    adopt(f);
  }

  WhereObject getWhereObject()
  {
    return m_where;
  }

  void setWhereObject(WhereObject where)
  {
    m_where = where;
    adopt(where);
  }

  public GroupByObject getGroupByObject()
  {
    return m_groupBy;
  }

  void setGroupByObject(GroupByObject groupBy)
  {
    m_groupBy = groupBy;
    adopt(groupBy);
  }

  public OrderByObject[] getOrderByObjects()
  {
    return m_orderBys.toArray(new OrderByObject[m_orderBys.size()]);
  }

  List<OrderByObject> orderByList()
  {
    return m_orderBys;
  }

  void addOrderByObject(OrderByObject o)
  {
    m_orderBys.add(o);
    adopt(o);
  }

  /** Moves the ORDER BY entry to the given position. */
  public void moveOrderByObject(OrderByObject o, int index)
  {
    if (m_orderBys.remove(o))
      m_orderBys.add(Math.max(0, Math.min(index, m_orderBys.size())), o);
  }

  boolean isDistinct()
  {
    return m_distinct;
  }

  void setDistinct(boolean distinct)
  {
    m_distinct = distinct;
  }

  /** The query text built from its clauses. */
  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder("SELECT ");
    if (m_distinct)
      sb.append("DISTINCT ");
    if (m_selects.isEmpty())
      sb.append('*');
    for (int i = 0; i < m_selects.size(); i++)
      sb.append(i > 0 ? ",\n  " : "").append(m_selects.get(i).getSQLText());
    sb.append("\nFROM ");
    for (int i = 0; i < m_froms.size(); i++)
      sb.append(i > 0 ? ",\n  " : "").append(m_froms.get(i).getSQLText());
    if (m_where != null && m_where.getSQLText().length() > 0)
      sb.append("\nWHERE ").append(m_where.getSQLText());
    if (m_groupBy != null)
    {
      if (m_groupBy.getExpressions().length > 0)
        sb.append("\nGROUP BY ").append(m_groupBy.getSQLText());
      if (m_groupBy.getHaving() != null && m_groupBy.getHaving().getSQLText().length() > 0)
        sb.append("\nHAVING ").append(m_groupBy.getHaving().getSQLText());
    }
    for (int i = 0; i < m_orderBys.size(); i++)
      sb.append(i > 0 ? ", " : "\nORDER BY ").append(m_orderBys.get(i).getSQLText());
    return sb.toString();
  }

  public DBObject[] getOwnedObjects()
  {
    List<DBObject> l = new ArrayList<DBObject>(m_selects);
    l.addAll(m_froms);
    if (m_where != null)
      l.add(m_where);
    if (m_groupBy != null)
      l.add(m_groupBy);
    l.addAll(m_orderBys);
    return l.toArray(new DBObject[l.size()]);
  }
}
