// Stand-in for Bali dbUI's DCCollectionExpression: 1/2 [not] starts with, 3/4 [not] ends with, 5/6 [not] contains or in a Collection.
package oracle.bali.dbUI.constraint;

public class DCCollectionExpression extends DCBinaryExpression
{
  public DCCollectionExpression(int operand, DataConstraint left, DataConstraint right)
  {
    super(operand, left, right);
  }
}
