// Stand-in for Bali dbUI's DCUnaryExpression: NOT applied to one constraint.
package oracle.bali.dbUI.constraint;

public class DCUnaryExpression extends DCExpression
{
  public DCUnaryExpression(DataConstraint constraint)
  {
    super(1, constraint);
  }
}
