// Stand-in for javatools' NumberRange: a range of offsets (start inclusive, end exclusive).
package oracle.javatools.editor.language;

public class NumberRange
{
  private final int _start;
  private final int _end;

  public NumberRange(int start, int end)
  {
    _start = start;
    _end = end;
  }

  public int getStartNumber()
  {
    return _start;
  }

  public int getEndNumber()
  {
    return _end;
  }
}
