/*
 * Builds and caches one factory per database type string. Construction scans every registered
 * navigator descriptor for objectType elements whose connType matches. The SCHEMAS and CATALOGS
 * ids go to dedicated implementations, and every other id becomes an ObjectType kept in descriptor
 * and document order. Lookups then read only those cached results.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.model.Catalogs;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.v2.XMLNode;

public final class QueryFactory implements NavigatorXmlElements
{


  private static final Map<String, QueryFactory> s_factories =
    new HashMap<String, QueryFactory>();
  
  public static synchronized QueryFactory getFactory(String dbType)
  {
    // Synchronized, so each type string gets a single factory that later calls share.
    QueryFactory factory = s_factories.get(dbType);
    if(factory == null)
    {
      factory = createFactory(dbType);
      s_factories.put(dbType, factory);
    }
    return factory;
   
  }
  
  private static QueryFactory createFactory(String dbType)
  {
    return new QueryFactory(dbType);
  }
  
  private String m_dbType;
  private List<ObjectType> m_types = new ArrayList<ObjectType>();
  private XmlSchemasImpl m_schemas;
  private XmlCatalogsImpl m_catalogs;
  
  private QueryFactory(String dbType)
  {
    m_dbType = dbType;    
    // For type MyDb this gives /navigator/objectType[@connType="MyDb"].
    String path = MessageFormat.format(TYPE_ELEMENT_PATH, m_dbType);
    for(Iterator<NavigatorDescriptor> i = NavigatorHook.getNavigatorDescriptors(); i.hasNext();)
    {
      NavigatorDescriptor navDesc = i.next();
      try
      {
        for(XMLNode descNode : XmlNavigatorUtils.getElements(path,navDesc.getDocument()))
        {
          String id = XmlNavigatorUtils.getAttributeValue("", ID_ATTRIBUTE, descNode);
          if(id != null)
          { 
            if("SCHEMAS".equals(id))
            {
              // If more than one descriptor defines SCHEMAS (or CATALOGS) for this type, the last
              // one read replaces the earlier ones.
              m_schemas = new XmlSchemasImpl(dbType,navDesc,descNode);
            }
            else if("CATALOGS".equals(id))
            {
              m_catalogs = new XmlCatalogsImpl(dbType,navDesc,descNode);
            }
            else
            {
              ObjectType type = createObjectType(dbType,id,navDesc,descNode);
              m_types.add(type);
            }
          }
        }
      }
      catch(Exception e)
      {
        // An exception stops the rest of this descriptor's elements, but types already added stay
        // and the next descriptor is still scanned.
        e.printStackTrace();
      }
    }
  }
  
  private ObjectType createObjectType(String dbType, String id, NavigatorDescriptor navDesc,  XMLNode descNode)
  {
    ObjectType type = new XmlObjectType(dbType, id, navDesc, descNode);
    
    String implClass = 
      XmlNavigatorUtils.getAttributeValue("", "implementationClass", descNode);
    if(implClass != null)
    {
      // The named class needs a no-argument constructor and must extend AbstractObjectType; it
      // receives the XML type as its delegate and stands in for it.
      try
      {
        Class c = Class.forName(implClass);
        assert AbstractObjectType.class.isAssignableFrom(c);

        AbstractObjectType implType  = 
          (AbstractObjectType) c.newInstance();
        implType.setDelegate((XmlObjectType)type);
        type = implType;
      }
      catch(Exception e)
      {
        // Fall back to the plain XML object type
      }
    }
    
    return type;
  }
  public ObjectType[] listTypes()
  {
    return m_types.toArray(new ObjectType[0]);
  }
  
  public ObjectType getObjectType(String type)
  {
    // Returns the first type whose name matches, in list order, or null.
    for(ObjectType objType : m_types)
    {
      if(ModelUtil.areEqual(objType.getType(), type))
      {
        return objType;
      }
    }
    return null;
  }
  
  DBSchemas getSchemas()
  {
    return m_schemas;
  }
  
  Catalogs getCatalogs()
  {
    return m_catalogs;
  }
}
