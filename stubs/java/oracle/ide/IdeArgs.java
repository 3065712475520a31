// Stand-in for the Oracle IDE's start arguments.
package oracle.ide;

public class IdeArgs
{
  private final String[] _args;

  public IdeArgs()
  {
    this(new String[0]);
  }

  public IdeArgs(String[] args)
  {
    _args = args;
  }

  public String[] getArgs()
  {
    return _args;
  }
}
