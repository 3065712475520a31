// Stand-in for Oracle javatools' WhereObject: the condition of a WHERE or HAVING clause.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;

public class WhereObject extends SQLFragment
{
  private SQLFragment m_condition;

  WhereObject()
  {
  }

  public WhereObject(SQLFragment condition)
  {
    m_condition = condition;
    adopt(condition);
  }

  SQLFragment getCondition()
  {
    return m_condition;
  }

  public String getSQLText()
  {
    return m_condition == null ? "" : m_condition.getSQLText();
  }

  public DBObject[] getOwnedObjects()
  {
    return m_condition == null ? new DBObject[0] : new DBObject[] { m_condition };
  }
}
