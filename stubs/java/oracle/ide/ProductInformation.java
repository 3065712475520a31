// Stand-in for the Oracle IDE's ProductInformation: the product's names and the extras of its user-agent string.
package oracle.ide;

public class ProductInformation
{
  private static final ProductInformation INSTANCE = new ProductInformation();

  private String _userAgentExtras;

  public static ProductInformation getProductInformation()
  {
    return INSTANCE;
  }

  /** The product name (system property "ide.product.name", default "Raptor"). */
  public String getShortName()
  {
    return System.getProperty("ide.product.name", "Raptor");
  }

  public String getUserAgentExtras()
  {
    return _userAgentExtras;
  }

  public void setUserAgentExtras(String extras)
  {
    _userAgentExtras = extras;
  }
}
