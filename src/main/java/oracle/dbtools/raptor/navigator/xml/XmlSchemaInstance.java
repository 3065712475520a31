/*
 * One schema in the navigator tree, holding its properties in a map and producing the type folders
 * shown beneath it.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.javatools.util.ModelUtil;

class XmlSchemaInstance implements DBSchemaInstance {
  
  private XmlSchemaImpl m_impl;
  
  private XmlObjectFactory m_factory;
  
  /**
   * Filled from a query row by XmlSchemasInstance, or by the factory with SCHEMA plus the initial
   * context. Every key is later copied onto each folder made by listTypeFolders.
   */
  private Map<String,Object> m_props = new HashMap<String,Object>();
  
  XmlSchemaInstance(XmlObjectFactory factory, XmlSchemaImpl impl) {
    m_factory = factory;
    m_impl = impl;
  }
  
  public boolean promptForFilter() {
    return false;
  }

  public DBSchema getDescriptor() {
    return m_impl;
  }

  public Object getProperty(String key) {
    return m_props.get(key);
  }

  public void setProperty(String key, Object value) {
    m_props.put(key, value);
  }
  
  public Set<String> getPropertyKeys() {
    // This is the map's live key view, so it reflects later setProperty calls.
    return m_props.keySet();
  }
  
  public ObjectFactory getObjectFactory() {
    return m_factory;
  }

  /**
   * Walks every type the factory allows and every folder of each type. Folders marked
   * current-schema-only are kept only when this schema's SCHEMA property equals the factory's
   * schema. Folders returned as null, meaning no query exists for the connection, are dropped.
   * Each kept folder receives all of this schema's properties.
   */
  public List<DBFolderInstance> listTypeFolders() {
    List<DBFolderInstance> list = new ArrayList<DBFolderInstance>();
    for (ObjectType type : m_factory.listTypes()) {
      String typeId = type.getType();
      for (DatabaseFolder df : type.getFolders()) {
        if (df.isCurrentSchemaOnly() && !ModelUtil.areEqual(getProperty("SCHEMA"), m_factory.getSchema())) {
          continue;
        }
        DBFolderInstance fi = m_factory.createFolderInstance(typeId, df);
        if (fi != null) {
          Set<String> keys = getPropertyKeys();
          for (String k : keys) {
            fi.setProperty(k, getProperty(k));
          }
          list.add(fi);
        }
      }
    }
    return list;
  }

}
