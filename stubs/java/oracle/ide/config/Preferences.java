// Stand-in for the Oracle IDE's Preferences: the user's preference store as a HashStructure.
package oracle.ide.config;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class Preferences implements PropertyStorage
{
  private static final Preferences INSTANCE = new Preferences();

  private final HashStructure _properties = HashStructure.newInstance();

  public static Preferences getPreferences()
  {
    return INSTANCE;
  }

  public HashStructure getProperties()
  {
    return _properties;
  }
}
