// Stand-in for javatools' PlsqlRoot: the root of a parse tree: the parsed units and the errors.
package oracle.javatools.parser.plsql.data;

public class PlsqlRoot extends PlsqlNode
{
  private final PlsqlNode[] _units;
  private final PlsqlError[] _errors;

  public PlsqlRoot(PlsqlNode[] units, PlsqlError[] errors)
  {
    super(KIND_ROOT);
    _units = units;
    _errors = errors;
  }

  public PlsqlNode[] getUnits()
  {
    return _units;
  }

  public PlsqlError[] getErrors()
  {
    return _errors;
  }
}
