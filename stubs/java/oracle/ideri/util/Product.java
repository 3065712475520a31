// Stand-in for the Oracle IDE's Product: which product the host runs as.
package oracle.ideri.util;

public final class Product
{
  /** The standalone database IDE's product id. */
  public static final String RAPTOR_ID = "oracle.sqldeveloper";

  private static String s_productID = System.getProperty("ide.product", RAPTOR_ID);

  private Product()
  {
  }

  public static String getProductID()
  {
    return s_productID;
  }

  public static void setProductID(String id)
  {
    if (id != null)
    {
      s_productID = id;
    }
  }

  public static boolean isRaptor()
  {
    return RAPTOR_ID.equals(s_productID);
  }
}
