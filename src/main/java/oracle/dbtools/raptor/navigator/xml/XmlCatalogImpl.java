/*
 * Adapts a DatabaseObject into a Catalog whose icon comes from that object, with the fixed type
 * CATALOGS and no implementation class.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.Catalog;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;

class XmlCatalogImpl implements Catalog, NavigatorXmlElements
{
  private DatabaseObject m_impl;
  
  XmlCatalogImpl(DatabaseObject impl)
  {
    m_impl = impl;
  }
  
  public Icon getIcon()
  {
    return m_impl.getIcon();
  }
  
  public String getType()
  {
    return "CATALOGS";
  }
  
  public Class getImplementationClass()
  {
    return null;
  }
}
