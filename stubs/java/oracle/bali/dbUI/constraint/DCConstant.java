// Stand-in for Bali dbUI's DCConstant: a literal constraint operand (String, Number, date, Collection or null).
package oracle.bali.dbUI.constraint;

public class DCConstant extends DataConstraint
{
  private final Object _value;

  public DCConstant(Object value)
  {
    _value = value;
  }

  public Object getValue()
  {
    return _value;
  }
}
