// Stand-in for Bali EWT's StringUtils: mnemonic markers in labels.
package oracle.bali.ewt.util;

public final class StringUtils
{
  private StringUtils()
  {
  }

  /** The label without its '&' mnemonic marker ("&&" stays a literal '&'). */
  public static String stripMnemonic(String s)
  {
    return oracle.bali.share.nls.StringUtils.stripMnemonic(s);
  }
}
