// Stand-in for javatools' PlsqlVariable: a variable or formal parameter and its type.
package oracle.javatools.parser.plsql.data;

public class PlsqlVariable extends PlsqlNode
{
  private final PlsqlType _type;

  public PlsqlVariable(PlsqlType type)
  {
    super(KIND_VARIABLE);
    _type = type;
  }

  public PlsqlType getVariableType()
  {
    return _type;
  }
}
