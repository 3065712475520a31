// Stand-in for the Oracle IDE's Attributes: bit flags of an element.
package oracle.ide.model;

public class Attributes
{
  private int _bits;

  public void set(int bits)
  {
    _bits |= bits;
  }

  public void unset(int bits)
  {
    _bits &= ~bits;
  }

  public void clear()
  {
    _bits = 0;
  }
}
