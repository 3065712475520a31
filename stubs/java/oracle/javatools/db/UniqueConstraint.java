// Stand-in for Oracle javatools' UniqueConstraint: a UNIQUE key over columns.
package oracle.javatools.db;

public class UniqueConstraint extends ColumnConstraint
{
  public UniqueConstraint()
  {
  }

  public String getConstraintType()
  {
    return "UniqueConstraint";
  }
}
