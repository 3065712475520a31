/*
 * Keeps a per-filter map from a subclass-defined key to the tree node that shows that data, so a
 * node can be found again from its element. cache and uncache derive the key from the node's data,
 * and lookup derives it from an element, all through getKey. The map is built on the first cache
 * call and dropped by clearCache, and all of these methods lock on the filter.
 */
package oracle.dbtools.raptor;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.explorer.TNode;
import oracle.ide.model.DefaultFilter;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;

/**
 * Filter that keeps a cache of tree nodes, keyed by a value derived from
 * each node's data.
 */
public abstract class BaseRaptorFilter extends DefaultFilter
{
  protected BaseRaptorFilter()
  { super(); }

  protected String getURLProtocol()
  {
    String        protocol        =  null;
    Element       theOwningData   =  getOwner().getData();
	// Only Locatable owner data has a URL; for any other data the protocol stays null.
	URL           url             =  (theOwningData instanceof Locatable) ? ((Locatable) theOwningData).getURL() : null;

    if (url != null)
    { protocol = url.getProtocol(); }

    return(protocol);
  }

  public final synchronized void cache(TNode node)
  {
    Object key = getKey(node.getData());
    // A node whose data gives a null key is never cached, and an equal key replaces the node
    // cached earlier.
    if (key != null)
    {
      if (_cache == null)
      {
        _cache =  new HashMap();
      }

      _cache.put(key, node);
    }
  }

  public final synchronized void uncache(TNode node)
  {
    if (_cache != null)
    {
      Object key = getKey(node.getData());
      if (key != null)
      {
        _cache.remove(key);
      }
    }
  }

  public final synchronized TNode lookup(Element element)
  {
    TNode node = null;

    Object key = getKey(element);
    if (key != null && _cache != null)
    {
      node = (TNode) _cache.get(key);
    }

    return node;
  }

  protected abstract Object getKey(Object element);

  protected synchronized void clearCache()
  {
    if (_cache != null)
    {
      _cache.clear();
      // Setting the field to null, not only clearing the map, makes the next cache call build a
      // fresh map.
      _cache = null;
    }
  }

  protected Map _cache;
}
