// Stand-in for javatools' WeakCache: a map whose values are held weakly (dropped when nothing else uses them).
package oracle.javatools.util;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WeakCache
{
  private final Map<Object, WeakReference<Object>> _map = new HashMap<Object, WeakReference<Object>>();

  public WeakCache()
  {
  }

  public synchronized Object get(Object key)
  {
    WeakReference<Object> ref = _map.get(key);
    Object v = ref != null ? ref.get() : null;
    if (ref != null && v == null)
      _map.remove(key);
    return v;
  }

  public synchronized Object put(Object key, Object value)
  {
    for (Iterator<WeakReference<Object>> it = _map.values().iterator(); it.hasNext();)
      if (it.next().get() == null)
        it.remove();
    WeakReference<Object> old = _map.put(key, new WeakReference<Object>(value));
    return old != null ? old.get() : null;
  }
}
