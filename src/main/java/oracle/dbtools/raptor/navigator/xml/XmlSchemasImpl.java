/*
 * Descriptor for the list of schemas, built from one XML element parsed as an object type named
 * SCHEMAS. The first folder of that type supplies the icon, label and queries. Its node descriptor
 * becomes the single schema descriptor shared by every listed schema.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.xml.parser.v2.XMLNode;

class XmlSchemasImpl implements DBSchemas, NavigatorXmlElements {
  
  static final String SCHEMAS_TYPE = "SCHEMAS";
  
  private NavigatorDescriptor m_desc;
  
  private XMLNode m_node;
  
  private XmlFolderImpl m_folder;
  
  private XmlSchemaImpl m_schema;
  
  XmlSchemasImpl(String type, NavigatorDescriptor desc, XMLNode node) {
    m_node = node;
    m_desc = desc;
    XmlObjectType objType = new XmlObjectType(type, SCHEMAS_TYPE, m_desc, m_node);
    // Expects at least one folder element; without one this index throws.
    m_folder = (XmlFolderImpl)objType.getFolders()[0];
    m_schema = new XmlSchemaImpl(objType.getNode());
  }

  public Icon getIcon() {
    return m_folder.getIcon();
  }

  public String getType() {
    return SCHEMAS_TYPE;
  }
  
  public String getLabel() {
    return m_folder.getLabel();
  }

  public Class getImplementationClass() {
    return null;
  }

  public DBSchema getDBSchema() {
    return m_schema;
  }

  ObjectQueries getQueries() {
    return m_folder.getQueries();
  }

}
