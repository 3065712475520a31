// Stand-in for Oracle XDK's XMLElement: a DOM element (over the JDK's DOM) with XPath selection.
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.TypeInfo;

/**
 * Casts the wrapped JDK Element and forwards each call, whereas Oracle XDK's XMLElement is a node
 * of its own DOM. Attr arguments are unwrapped, and returned Attrs and node lists are wrapped.
 */
public class XMLElement extends XMLNode implements Element
{
  XMLElement(Node node)
  {
    super(node);
  }

  public String getTagName()
  {
    return ((Element)m_node).getTagName();
  }

  public String getAttribute(String name)
  {
    return ((Element)m_node).getAttribute(name);
  }

  public void setAttribute(String name, String value) throws DOMException
  {
    ((Element)m_node).setAttribute(name, value);
  }

  public void removeAttribute(String name) throws DOMException
  {
    ((Element)m_node).removeAttribute(name);
  }

  public Attr getAttributeNode(String name)
  {
    return (Attr)wrap(((Element)m_node).getAttributeNode(name));
  }

  /**
   * The new attribute is unwrapped so the JDK element receives its own Attr, and the replaced
   * attribute, or null, comes back as its wrapper.
   */
  public Attr setAttributeNode(Attr newAttr) throws DOMException
  {
    return (Attr)wrap(((Element)m_node).setAttributeNode((Attr)unwrap(newAttr)));
  }

  public Attr removeAttributeNode(Attr oldAttr) throws DOMException
  {
    return (Attr)wrap(((Element)m_node).removeAttributeNode((Attr)unwrap(oldAttr)));
  }

  public NodeList getElementsByTagName(String name)
  {
    return new XMLNodeList(((Element)m_node).getElementsByTagName(name));
  }

  public String getAttributeNS(String namespaceURI, String localName) throws DOMException
  {
    return ((Element)m_node).getAttributeNS(namespaceURI, localName);
  }

  public void setAttributeNS(String namespaceURI, String qualifiedName, String value) throws DOMException
  {
    ((Element)m_node).setAttributeNS(namespaceURI, qualifiedName, value);
  }

  public void removeAttributeNS(String namespaceURI, String localName) throws DOMException
  {
    ((Element)m_node).removeAttributeNS(namespaceURI, localName);
  }

  public Attr getAttributeNodeNS(String namespaceURI, String localName) throws DOMException
  {
    return (Attr)wrap(((Element)m_node).getAttributeNodeNS(namespaceURI, localName));
  }

  public Attr setAttributeNodeNS(Attr newAttr) throws DOMException
  {
    return (Attr)wrap(((Element)m_node).setAttributeNodeNS((Attr)unwrap(newAttr)));
  }

  public NodeList getElementsByTagNameNS(String namespaceURI, String localName) throws DOMException
  {
    return new XMLNodeList(((Element)m_node).getElementsByTagNameNS(namespaceURI, localName));
  }

  public boolean hasAttribute(String name)
  {
    return ((Element)m_node).hasAttribute(name);
  }

  public boolean hasAttributeNS(String namespaceURI, String localName) throws DOMException
  {
    return ((Element)m_node).hasAttributeNS(namespaceURI, localName);
  }

  public TypeInfo getSchemaTypeInfo()
  {
    return ((Element)m_node).getSchemaTypeInfo();
  }

  public void setIdAttribute(String name, boolean isId) throws DOMException
  {
    ((Element)m_node).setIdAttribute(name, isId);
  }

  public void setIdAttributeNS(String namespaceURI, String localName, boolean isId) throws DOMException
  {
    ((Element)m_node).setIdAttributeNS(namespaceURI, localName, isId);
  }

  public void setIdAttributeNode(Attr idAttr, boolean isId) throws DOMException
  {
    ((Element)m_node).setIdAttributeNode((Attr)unwrap(idAttr), isId);
  }

}
