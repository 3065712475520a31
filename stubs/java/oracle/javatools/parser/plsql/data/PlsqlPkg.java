// Stand-in for javatools' PlsqlPkg: a package (spec or body) with its declarations.
package oracle.javatools.parser.plsql.data;

public class PlsqlPkg extends PlsqlNode
{
  private final PlsqlNode[] _declarations;

  public PlsqlPkg(PlsqlNode[] declarations)
  {
    super(KIND_PACKAGE);
    _declarations = declarations;
  }

  public PlsqlNode[] getDeclarations()
  {
    return _declarations;
  }
}
