// Stand-in for javatools' BundleLoader: loads a resource bundle by name, instantiating a bundle class of that name directly.
package oracle.javatools.util;

import java.util.Locale;
import java.util.ResourceBundle;

public final class BundleLoader
{
  private BundleLoader()
  {
  }

  public static ResourceBundle getBundle(String name, ClassLoader loader)
  {
    try
    {
      Class<?> c = Class.forName(name, true, loader != null ? loader : BundleLoader.class.getClassLoader());
      if (ResourceBundle.class.isAssignableFrom(c))
      {
        java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        return (ResourceBundle) ctor.newInstance();
      }
    }
    catch (ClassNotFoundException e)
    {
      // not a class: a properties bundle
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalStateException("Cannot load bundle " + name, e);
    }
    return ResourceBundle.getBundle(name, Locale.getDefault(), loader);
  }
}
