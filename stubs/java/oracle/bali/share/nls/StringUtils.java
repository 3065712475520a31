// Stand-in for Bali share's nls StringUtils: labels whose '&' marks the mnemonic ("&&" is a literal '&').
package oracle.bali.share.nls;

import java.awt.event.KeyEvent;

public final class StringUtils
{
  private StringUtils()
  {
  }

  public static String stripMnemonic(String s)
  {
    if (s == null || s.indexOf('&') < 0)
      return s;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '&' && i + 1 < s.length())
      {
        if (s.charAt(i + 1) == '&')
        {
          sb.append('&');
          i++;
        }
        continue;
      }
      sb.append(c);
    }
    return sb.toString();
  }

  /** The key code (KeyEvent.VK_...) of the character after '&', or 0 when there is none. */
  public static int getMnemonicKeyCode(String s)
  {
    if (s == null)
      return 0;
    for (int i = 0; i + 1 < s.length(); i++)
    {
      if (s.charAt(i) == '&')
      {
        char n = s.charAt(i + 1);
        if (n == '&')
        {
          i++;
          continue;
        }
        return KeyEvent.getExtendedKeyCodeForChar(n);
      }
    }
    return 0;
  }
}
