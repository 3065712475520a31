// Stand-in for javatools' HashStructure: a tree of named settings (strings, booleans, nested hash and list structures); Serializable so a settings store can keep it.
package oracle.javatools.data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class HashStructure implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final Map<String, Object> _map = new LinkedHashMap<String, Object>();

  protected HashStructure()
  {
  }

  public static HashStructure newInstance()
  {
    return new HashStructure();
  }

  public synchronized boolean containsKey(String key)
  {
    return _map.containsKey(key);
  }

  public synchronized Object remove(String key)
  {
    return _map.remove(key);
  }

  public synchronized String getString(String key)
  {
    Object o = _map.get(key);
    return o != null ? o.toString() : null;
  }

  public synchronized void putString(String key, String value)
  {
    _map.put(key, value);
  }

  public boolean getBoolean(String key)
  {
    return getBoolean(key, false);
  }

  public synchronized boolean getBoolean(String key, boolean defaultValue)
  {
    Object o = _map.get(key);
    if (o instanceof Boolean)
      return ((Boolean) o).booleanValue();
    if (o != null)
      return Boolean.parseBoolean(o.toString());
    return defaultValue;
  }

  public synchronized void putBoolean(String key, boolean value)
  {
    _map.put(key, Boolean.valueOf(value));
  }

  public synchronized ListStructure getListStructure(String key)
  {
    Object o = _map.get(key);
    return o instanceof ListStructure ? (ListStructure) o : null;
  }

  public synchronized void putListStructure(String key, ListStructure list)
  {
    _map.put(key, list);
  }

  public synchronized ListStructure getOrCreateListStructure(String key)
  {
    ListStructure l = getListStructure(key);
    if (l == null)
    {
      l = ListStructure.newInstance();
      _map.put(key, l);
    }
    return l;
  }

  public synchronized HashStructure getHashStructure(String key)
  {
    Object o = _map.get(key);
    return o instanceof HashStructure ? (HashStructure) o : null;
  }

  public synchronized void putHashStructure(String key, HashStructure hash)
  {
    _map.put(key, hash);
  }

  public synchronized HashStructure getOrCreateHashStructure(String key)
  {
    HashStructure h = getHashStructure(key);
    if (h == null)
    {
      h = newInstance();
      _map.put(key, h);
    }
    return h;
  }
}
