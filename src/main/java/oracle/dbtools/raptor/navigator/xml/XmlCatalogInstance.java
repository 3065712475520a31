/*
 * Represents one catalog node at runtime, pairing a catalog descriptor with an object factory and
 * a per-instance property map.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.Catalog;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;

public class XmlCatalogInstance implements DBCatalogInstance
{

  private XmlCatalogImpl m_impl;
  private XmlObjectFactory m_factory;
  /**
   * Per-instance properties; getPropertyKeys returns the map's live key view, so later setProperty
   * calls show up in it.
   */
  private Map<String, Object> m_props = new HashMap<String, Object>();

  XmlCatalogInstance(XmlObjectFactory factory, XmlCatalogImpl impl)
  {
    m_factory = factory;
    m_impl = impl;
  }
  
  public boolean promptForFilter()
  {
    return false;
  }
  
  public ObjectFactory getObjectFactory()
  {
    return m_factory;
  }
  
  public Catalog getDescriptor()
  {
    return m_impl;
  }

  public Object getProperty(String key)
  {
    return m_props.get(key);
  }
  
  public void setProperty(String key, Object value)
  {
    m_props.put(key, value);
  }
  
  public Set<String> getPropertyKeys()
  {
    return m_props.keySet();
  }
  
  public DBSchemasInstance getSchemasInstance()
  {
    // Each call goes to the factory; no schemas instance is cached here.
    return m_factory.getSchemasInstance(this);
  }
}
