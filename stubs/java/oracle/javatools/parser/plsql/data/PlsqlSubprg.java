// Stand-in for javatools' PlsqlSubprg: a procedure or function: name, formal parameters, return type.
package oracle.javatools.parser.plsql.data;

public class PlsqlSubprg extends PlsqlNode
{
  private final String _name;
  private final PlsqlVariable[] _parameters;
  private final PlsqlType _returnType;

  public PlsqlSubprg(String name, PlsqlVariable[] parameters, PlsqlType returnType)
  {
    super(KIND_SUBPROGRAM);
    _name = name;
    _parameters = parameters;
    _returnType = returnType;
  }

  public String getName()
  {
    return _name;
  }

  public PlsqlVariable[] getFormalParameters()
  {
    return _parameters;
  }

  /** Null for a procedure. */
  public PlsqlType getReturnType()
  {
    return _returnType;
  }
}
