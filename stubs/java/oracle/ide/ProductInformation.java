// Stand-in for the Oracle IDE's ProductInformation: the product's names and the extras of its user-agent string.
package oracle.ide;

public class ProductInformation
{
  private static final ProductInformation INSTANCE = new ProductInformation();

  public static ProductInformation getProductInformation()
  {
    return INSTANCE;
  }

  /** The product name (system property "ide.product.name", default "Raptor"). */
  public String getShortName()
  {
    return System.getProperty("ide.product.name", "Raptor");
  }

  /** The host adds these to the user agent of its web requests; the stand-in makes none, so it keeps nothing. */
  public void setUserAgentExtras(String extras)
  {
  }
}
