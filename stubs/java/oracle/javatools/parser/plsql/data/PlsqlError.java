// Stand-in for javatools' PlsqlError: a parse error with its message and offset.
package oracle.javatools.parser.plsql.data;

public class PlsqlError extends PlsqlNode
{
  private final String _message;
  private final int _startOffset;

  public PlsqlError(String message, int startOffset)
  {
    super(KIND_ERROR);
    _message = message;
    _startOffset = startOffset;
  }

  public String getErrorMessage()
  {
    return _message;
  }

  public int getStartOffset()
  {
    return _startOffset;
  }
}
