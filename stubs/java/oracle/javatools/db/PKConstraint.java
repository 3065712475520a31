// Stand-in for Oracle javatools' PKConstraint: the PRIMARY KEY of a relation.
package oracle.javatools.db;

public class PKConstraint extends UniqueConstraint
{
  public PKConstraint()
  {
  }

  public String getConstraintType()
  {
    return "PKConstraint";
  }
}
