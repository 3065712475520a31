// Stand-in for Bali EWT's LocaleUtils: the locale of a component, or the default locale when it has none yet.
package oracle.bali.ewt.util;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.util.Locale;

public final class LocaleUtils
{
  private LocaleUtils()
  {
  }

  public static Locale getDefaultableLocale(Component c)
  {
    if (c != null)
    {
      try
      {
        return c.getLocale();
      }
      catch (IllegalComponentStateException e)
      {
        // not in a hierarchy yet
      }
    }
    return Locale.getDefault();
  }
}
