// Stand-in for Bali dbUI's DCBooleanExpression: 1 AND, 2 OR over any number of constraints.
package oracle.bali.dbUI.constraint;

public class DCBooleanExpression extends DCExpression
{
  public DCBooleanExpression(int operand, DataConstraint... constraints)
  {
    super(operand, constraints);
  }
}
