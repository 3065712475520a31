// Stand-in for javatools' DynamicPropertySetImpl: a map-backed DynamicPropertySet that can be copied (as settings are).
package oracle.javatools.util;

import java.util.HashMap;
import java.util.Map;

public class DynamicPropertySetImpl implements DynamicPropertySet, Copyable
{
  private final Map<String, Object> _props = new HashMap<String, Object>();

  public DynamicPropertySetImpl()
  {
  }

  public synchronized Object getProperty(String name)
  {
    return _props.get(name);
  }

  public synchronized void setProperty(String name, String value)
  {
    _props.put(name, value);
  }

  public synchronized Object copyTo(Object target)
  {
    DynamicPropertySetImpl copy = target instanceof DynamicPropertySetImpl
        ? (DynamicPropertySetImpl) target : new DynamicPropertySetImpl();
    if (copy != this)
    {
      synchronized (copy)
      {
        copy._props.clear();
        copy._props.putAll(_props);
      }
    }
    return copy;
  }
}
