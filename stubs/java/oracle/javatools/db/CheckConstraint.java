// Stand-in for Oracle javatools' CheckConstraint: a CHECK condition.
package oracle.javatools.db;

public class CheckConstraint extends Constraint
{
  private String m_condition;

  public CheckConstraint()
  {
  }

  public String getConstraintType()
  {
    return "CheckConstraint";
  }

  public String getCheckCondition()
  {
    return m_condition;
  }

  public void setCheckCondition(String condition)
  {
    m_condition = condition;
  }
}
