/*
 * Wraps one parsed navigator XML document. On construction it loads the resource bundle named by
 * the root's RESOURCE_FILE attribute, then builds a ConnectionType for every connection element
 * and keys it by type name. getString translates keys through that bundle and falls back to the
 * key itself; the connection-type accessors read the map built once here.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.NodeList;

public class NavigatorDescriptor
{
  private static String RESOURCE_KEY = "/navigator/@RESOURCE_FILE";
  
  private XMLDocument m_doc;
  private ResourceBundle m_bundle;
  
  /**
   * Keyed by getType(); if two connection elements share a type, put keeps the later one.
   */
  private Map<String, ConnectionType> m_types = new HashMap<String, ConnectionType>();
    
  public NavigatorDescriptor(XMLDocument doc)
  {
    m_doc = doc;
    try
    {
      XMLNode node = (XMLNode)doc.selectSingleNode(RESOURCE_KEY);
      if(node != null)
      {
        String str = node.getText();
        if(str != null)
        {
          // Only XSLException is caught below, so a name that resolves to no bundle throws
          // MissingResourceException out of the constructor.
          m_bundle = ResourceBundle.getBundle(str);
        }
      }
      NodeList list = doc.selectNodes("/navigator/connection");
      if(list != null)
      {
        for(int i = 0;i < list.getLength();i++)
        {
          ConnectionType type = new ConnectionType((XMLNode)list.item(i),this);
          m_types.put(type.getType(),type);
        }
      }
      
    }
    catch(XSLException e)
    {
      // Eat it; without a bundle the keys are shown as they are
    }
  }
  
  public XMLDocument getDocument()
  {
    return m_doc;
  }
  
  public String getString(String key)
  {
    try
    {
      return m_bundle != null ? m_bundle.getString(key) : key;
    }
    catch(MissingResourceException ex)
    {
      System.err.println("No Value for key:" + key);
      return key;
    }
  }
  
  public ConnectionType getConnectionType(String connType)
  {
    return m_types.get(connType);
  }
  
  public Iterator<ConnectionType> getConnectionTypes()
  {
    return m_types.values().iterator();
  }
}
