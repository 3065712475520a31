// Stand-in for the Oracle IDE's environment options (the line terminator of written files).
package oracle.ide.config;

public class EnvironOptions
{
  /** 0: the platform's, 1: Windows (CR LF), 2: Unix (LF), 3: Mac (CR). */
  private int _lineTerminator;

  public int getLineTerminator()
  {
    return _lineTerminator;
  }

  public void setLineTerminator(int lineTerminator)
  {
    _lineTerminator = lineTerminator;
  }
}
