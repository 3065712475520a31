// Stand-in for Oracle javatools' Constraint: a constraint of a relation.
package oracle.javatools.db;

public abstract class Constraint extends DBObject
{
  private boolean m_enabled = true;

  protected Constraint()
  {
  }

  public String getType()
  {
    return "CONSTRAINT";
  }

  /** The kind: PKConstraint, UniqueConstraint, FKConstraint or CheckConstraint. */
  public abstract String getConstraintType();

  public Relation getRelation()
  {
    return (Relation)getParent();
  }

  public void setRelation(Relation relation)
  {
    setParent(relation);
  }

  public boolean isEnabled()
  {
    return m_enabled;
  }

  public void setEnabled(boolean enabled)
  {
    m_enabled = enabled;
  }
}
