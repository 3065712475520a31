// Stand-in for Bali dbUI's DCBinaryExpression: an operator with a left and a right side.
package oracle.bali.dbUI.constraint;

public abstract class DCBinaryExpression extends DCExpression
{
  protected DCBinaryExpression(int operand, DataConstraint left, DataConstraint right)
  {
    super(operand, left, right);
  }
}
