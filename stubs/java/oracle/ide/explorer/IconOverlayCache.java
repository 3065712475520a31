// Stand-in for the Oracle IDE's IconOverlayCache: the overlay worked out for each element (per kind of overlay), kept until validated again.
package oracle.ide.explorer;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class IconOverlayCache
{
  private static final IconOverlayCache INSTANCE = new IconOverlayCache();

  /** element -> (overlay kind -> overlay); elements are held weakly. */
  private final Map<Object, Map<String, IconOverlay>> _overlays = new WeakHashMap<Object, Map<String, IconOverlay>>();

  public static IconOverlayCache getInstance()
  {
    return INSTANCE;
  }

  private Map<String, IconOverlay> of(Object element)
  {
    Map<String, IconOverlay> m = _overlays.get(element);
    if (m == null)
    {
      m = new HashMap<String, IconOverlay>();
      _overlays.put(element, m);
    }
    return m;
  }

  synchronized boolean contains(String kind, Object element)
  {
    return of(element).containsKey(kind);
  }

  synchronized IconOverlay get(String kind, Object element)
  {
    return of(element).get(kind);
  }

  synchronized void put(String kind, Object element, IconOverlay overlay)
  {
    of(element).put(kind, overlay);
  }
}
