// Stand-in for Bali dbUI's DCArithmeticExpression: 1 +, 2 -, 3 *, 4 /.
package oracle.bali.dbUI.constraint;

public class DCArithmeticExpression extends DCBinaryExpression
{
  public DCArithmeticExpression(int operand, DataConstraint left, DataConstraint right)
  {
    super(operand, left, right);
  }
}
