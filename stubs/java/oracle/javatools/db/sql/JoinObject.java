// Stand-in for Oracle javatools' JoinObject: an ANSI join of two FROM objects (INNER, LEFT OUTER, ...) with its condition.
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.db.DBObject;

public class JoinObject extends SQLFragment
{
  private FromObject m_left;
  private FromObject m_right;
  private String m_joinType;
  private String m_conditionKeyword;
  private SQLFragment m_condition;

  JoinObject()
  {
  }

  /** joinType e.g. INNER, LEFT OUTER, CROSS; conditionKeyword ON or USING (null without a condition). */
  JoinObject(FromObject left, FromObject right, String joinType, String conditionKeyword, SQLFragment condition)
  {
    m_joinType = joinType;
    m_conditionKeyword = conditionKeyword;
    setLeft(left);
    setRight(right);
    m_condition = condition;
    adopt(condition);
  }

  public FromObject getLeftExpression()
  {
    return m_left;
  }

  public FromObject getRightExpression()
  {
    return m_right;
  }

  void setLeft(FromObject left)
  {
    m_left = left;
    adopt(left);
  }

  void setRight(FromObject right)
  {
    m_right = right;
    adopt(right);
  }

  public String getJoinType()
  {
    return m_joinType;
  }

  SQLFragment getCondition()
  {
    return m_condition;
  }

  public String getSQLText()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(m_left.getSQLText()).append("\n  ").append(m_joinType).append(" JOIN ").append(m_right.getSQLText());
    if (m_condition != null)
      sb.append(' ').append(m_conditionKeyword).append(' ').append(m_condition.getSQLText());
    return sb.toString();
  }

  public DBObject[] getOwnedObjects()
  {
    List<DBObject> l = new ArrayList<DBObject>();
    l.add(m_left);
    l.add(m_right);
    if (m_condition != null)
      l.add(m_condition);
    return l.toArray(new DBObject[l.size()]);
  }
}
