// Stand-in for javatools' PlsqlType: a reference to a type by name (e.g. VARCHAR2, EMP.ENAME%TYPE, PKG.REC_T).
package oracle.javatools.parser.plsql.data;

public class PlsqlType extends PlsqlNode
{
  private final String _typeName;

  public PlsqlType(String typeName)
  {
    super(KIND_TYPE);
    _typeName = typeName;
  }

  public String getTypeName()
  {
    return _typeName;
  }
}
