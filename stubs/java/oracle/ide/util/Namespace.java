// Stand-in for the Oracle IDE's Namespace: a map of named values that can look through to a parent namespace.
package oracle.ide.util;

import java.util.HashMap;
import java.util.Map;

public class Namespace
{
  private final Map<String, Object> _map = new HashMap<String, Object>();
  private final Namespace _parent;

  public Namespace()
  {
    this(null);
  }

  public Namespace(Namespace parent)
  {
    _parent = parent;
  }

  /** Value stored under key here, or in the nearest parent that has it. */
  public Object find(String key)
  {
    if (_map.containsKey(key))
      return _map.get(key);
    return _parent != null ? _parent.find(key) : null;
  }

  /** Value stored under key in this namespace only. */
  public Object get(String key)
  {
    return _map.get(key);
  }

  public void put(String key, Object value)
  {
    _map.put(key, value);
  }

  public void put(String key, boolean value)
  {
    put(key, Boolean.valueOf(value));
  }
}
