// Stand-in for javatools' BundleHelper: reads strings of a resource bundle by key, answering the key itself when the bundle lacks it.
package oracle.javatools.resource;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class BundleHelper
{
  private final ResourceBundle _bundle;

  public BundleHelper(ResourceBundle bundle)
  {
    _bundle = bundle;
  }

  public String getString(String key)
  {
    try
    {
      return _bundle != null ? _bundle.getString(key) : key;
    }
    catch (MissingResourceException e)
    {
      return key;
    }
  }
}
