// Stand-in for Bali dbUI's DCBetweenExpression: 1 BETWEEN, 2 NOT BETWEEN.
package oracle.bali.dbUI.constraint;

public class DCBetweenExpression extends DCExpression
{
  public DCBetweenExpression(int operand, DataConstraint check, DataConstraint first, DataConstraint second)
  {
    super(operand, check, first, second);
  }

  public DataConstraint getCheckConstraint()
  {
    return getConstraint(0);
  }

  public DataConstraint getFirstConstraint()
  {
    return getConstraint(1);
  }

  public DataConstraint getSecondConstraint()
  {
    return getConstraint(2);
  }
}
