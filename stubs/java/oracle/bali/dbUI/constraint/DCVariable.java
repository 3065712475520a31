// Stand-in for Bali dbUI's DCVariable: a constraint operand standing for a column (or other data descriptor).
package oracle.bali.dbUI.constraint;

public class DCVariable extends DataConstraint
{
  private final Object _variable;

  public DCVariable(Object variable)
  {
    _variable = variable;
  }

  public Object getVariable()
  {
    return _variable;
  }
}
