// Stand-in for Bali dbUI's FreeFormDataConstraint: a condition typed as SQL text.
package oracle.bali.dbUI.constraint;

public class FreeFormDataConstraint extends DataConstraint
{
  private final String _text;

  public FreeFormDataConstraint(String text)
  {
    _text = text;
  }

  public String getString()
  {
    return _text;
  }
}
