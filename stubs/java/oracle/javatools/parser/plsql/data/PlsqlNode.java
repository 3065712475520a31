// Stand-in for javatools' PlsqlNode: a node of a PL/SQL parse tree, with its tree kind.
package oracle.javatools.parser.plsql.data;

public class PlsqlNode
{
  // Tree kinds of the nodes the stand-in parser builds.
  public static final int KIND_ROOT = 1;
  public static final int KIND_ERROR = 2;
  public static final int KIND_TYPE = 3;
  public static final int KIND_VARIABLE = 4;
  public static final int KIND_SQL = 5;
  public static final int KIND_QUERY_BLOCK = 6;
  public static final int KIND_RECORD_TYPE = 9;
  public static final int KIND_TABLE_TYPE = 10;
  public static final int KIND_VARRAY_TYPE = 11;
  public static final int KIND_REF_CURSOR_TYPE = 12;
  public static final int KIND_SUBTYPE = 13;
  public static final int KIND_OBJECT_TYPE = 14;
  public static final int KIND_OTHER_TYPE = 15;
  public static final int KIND_SUBPROGRAM = 17;
  public static final int KIND_PACKAGE = 18;

  private final int _kind;

  protected PlsqlNode(int kind)
  {
    _kind = kind;
  }

  public int getTreeKind()
  {
    return _kind;
  }
}
