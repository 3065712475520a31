/*
 * Describes one navigator object type read from an XML element: its type name, database type, sort
 * weight and synonym flag. The constructor parses the child folder elements into XmlFolderImpl
 * descriptors and a single node element into the node descriptor. It then reads the weight and
 * includesSyns attributes. When the node descriptor names an implementation class, an object of
 * that class is created and given the parsed XmlNodeImpl as its delegate.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.xml.parser.v2.XMLNode;

public class XmlObjectType implements NavigatorXmlElements, ObjectType {

  private String m_type;

  private String m_dbType;

  private XMLNode m_node;

  /**
   * Default weight, kept when the attribute is missing or not a number; for example, a weight of
   * "x" leaves 100.
   */
  private double m_weight = 100;

  private boolean m_includesSyns;

  private NavigatorDescriptor m_desc;

  private List<XmlFolderImpl> m_folders;

  private DatabaseObject m_nodeImpl;

  public XmlObjectType(String dbType, String type, NavigatorDescriptor desc, XMLNode node) {
    m_dbType = dbType;
    m_type = type;
    m_desc = desc;
    m_node = node;
    initFolders();
    initNode();
    String str = XmlNavigatorUtils.getAttributeValue("", "weight", node);
    if (str != null) {
      try {
        m_weight = Double.parseDouble(str);
      } catch (NumberFormatException nfe) {
        // Just use the default
      }
    }
    str = XmlNavigatorUtils.getAttributeValue("", "includesSyns", node);
    // Boolean.valueOf is true only for the text true, in any letter case, so a missing attribute
    // gives false.
    m_includesSyns = Boolean.valueOf(str);
  }

  public String getType() {
    return m_type;
  }

  public String getDBType() {
    return m_dbType;
  }

  public double getWeight() {
    return m_weight;
  }

  public DatabaseFolder[] getFolders() {
    // Builds a new array on each call, so callers cannot change the folder list itself.
    return m_folders.toArray(new XmlFolderImpl[] {});
  }

  NavigatorDescriptor getNavigatorDescriptor() {
    return m_desc;
  }

  private void initFolders() {
    if (m_folders == null) {
      XMLNode[] folders = XmlNavigatorUtils.getElements("folder", m_node);
      m_folders = new ArrayList<XmlFolderImpl>();
      for (XMLNode fnode : folders) {
        m_folders.add(new XmlFolderImpl(this, m_desc, fnode));
      }
    }
  }

  @Override
  public DatabaseObject getNode() {
    return m_nodeImpl;
  }

  /**
   * Leaves m_nodeImpl null when there is no node element. The implementation class needs an
   * accessible no-argument constructor; if creating it fails, the stack trace is printed and the
   * plain XmlNodeImpl is used.
   */
  private void initNode() {
    XMLNode node = XmlNavigatorUtils.getSingleElement("node", m_node);
    if (node != null) {
      XmlNodeImpl nImpl = new XmlNodeImpl(this, m_desc, node);
      Class imp = nImpl.getDBObjectImplementationClass();
      if (imp != null) {
        assert (AbstractNodeImpl.class.isAssignableFrom(imp));
        try {
          DatabaseObject obj = (DatabaseObject)imp.newInstance();
          ((AbstractNodeImpl)obj).setItemDelegate(nImpl);
          m_nodeImpl = obj;
        } catch (Exception e) {
          e.printStackTrace();
          m_nodeImpl = nImpl;
        }
      } else {
        m_nodeImpl = nImpl;
      }
    }
  }

  boolean isIncludesSynonyms() {
    return m_includesSyns;
  }
}
