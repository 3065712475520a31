// Stand-in for javatools' PlsqlTypedef: a TYPE or SUBTYPE declaration (tree kinds 9 to 15).
package oracle.javatools.parser.plsql.data;

public class PlsqlTypedef extends PlsqlNode
{
  private final String _name;

  public PlsqlTypedef(int kind, String name)
  {
    super(kind);
    _name = name;
  }

  public String getName()
  {
    return _name;
  }
}
