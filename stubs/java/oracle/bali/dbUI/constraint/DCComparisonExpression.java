// Stand-in for Bali dbUI's DCComparisonExpression: 1 &gt;, 2 &lt;, 3 =, 4 &lt;&gt;, 5 &gt;=, 6 &lt;= (= / &lt;&gt; NULL mean IS [NOT] NULL).
package oracle.bali.dbUI.constraint;

public class DCComparisonExpression extends DCBinaryExpression
{
  public DCComparisonExpression(int operand, DataConstraint left, DataConstraint right)
  {
    super(operand, left, right);
  }
}
