// Stand-in for javatools' DynamicPropertySet: named properties that can be read and set.
package oracle.javatools.util;

public interface DynamicPropertySet
{
  Object getProperty(String name);

  void setProperty(String name, String value);
}
