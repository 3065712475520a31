/*
 * Keeps a map from key to tree node so that a node can be found again from its element, with
 * subclasses choosing the key through getKey. cache stores, uncache removes and lookup reads, all
 * synchronized on the filter. Data whose key is null is never stored or found.
 */
package oracle.dbtools.raptor;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.explorer.TNode;
import oracle.ide.model.DefaultFilter;
import oracle.ide.model.Element;

/**
 * Filter that keeps its tree nodes in a cache keyed by getKey.
 */
abstract class RaptorFilter
  extends DefaultFilter {

  /**
   * Stays null until the first cache call with a non-null key, so uncache and lookup check it
   * first.
   */
  protected Map _cache;
  
  public RaptorFilter() {
  }
  
  public final synchronized void cache(TNode node) {
    Object key = getKey(node.getData());
    
    if (key != null) {
      if (_cache == null) {
        _cache = new HashMap();
      }
      
      // A second node with an equal key replaces the first.
      _cache.put(key, node);
    }
  }
  
  public final synchronized void uncache(TNode node) {
    if (_cache != null) {
      Object key = getKey(node.getData());
      
      if (key != null) {
        _cache.remove(key);
      }
    }
  }
  
  public final synchronized TNode lookup(Element element) {
    TNode node = null;
    Object key = getKey(element);
    
    if (key != null) {
      if (_cache != null) {
        node = (TNode) _cache.get(key);
      }
    }
    
    return node;
  }
  
  protected abstract Object getKey(Object data);
}
