// Stand-in for the Oracle IDE's TriStateBoolean: true, false, or partly (a check box whose children are mixed).
package oracle.ide.util;

public final class TriStateBoolean
{
  public static final TriStateBoolean TRUE = new TriStateBoolean("TRUE");
  public static final TriStateBoolean FALSE = new TriStateBoolean("FALSE");
  public static final TriStateBoolean TRI_STATE = new TriStateBoolean("TRI_STATE");

  private final String _name;

  private TriStateBoolean(String name)
  {
    _name = name;
  }

  public boolean isTriState()
  {
    return this == TRI_STATE;
  }

  public String toString()
  {
    return _name;
  }
}
