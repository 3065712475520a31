// Stand-in for Oracle XDK's XMLNode: a DOM node (over the JDK's DOM) with XPath selection.
package oracle.xml.parser.v2;


import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * Wraps a node of a JDK DOM tree; every node reached from it (children,
 * parents, attributes, XPath results) is handed out as the one XMLNode
 * wrapper of that node, of the kind that fits it (XMLElement, XMLDocument,
 * XMLAttr, XMLText, ...), so callers may cast DOM nodes to XMLNode.
 */
public class XMLNode implements Node
{
  private static final String WRAPPER_KEY = XMLNode.class.getName();

  private static final ThreadLocal<XPath> XPATH = new ThreadLocal<XPath>()
  {
    protected XPath initialValue()
    {
      return XPathFactory.newInstance().newXPath();
    }
  };

  /** The JDK DOM node this one stands for. */
  protected final Node m_node;

  XMLNode(Node node)
  {
    m_node = node;
  }

  /**
   * @return the wrapper of a JDK DOM node (the same one each time), or null for null.
   */
  static XMLNode wrap(Node node)
  {
    if (node == null || node instanceof XMLNode)
    {
      return (XMLNode)node;
    }
    XMLNode wrapper = (XMLNode)node.getUserData(WRAPPER_KEY);
    if (wrapper == null)
    {
      switch (node.getNodeType())
      {
        case ELEMENT_NODE: wrapper = new XMLElement(node); break;
        case DOCUMENT_NODE: wrapper = new XMLDocument(node); break;
        case ATTRIBUTE_NODE: wrapper = new XMLAttr(node); break;
        case TEXT_NODE: wrapper = new XMLText(node); break;
        case CDATA_SECTION_NODE: wrapper = new XMLCDATA(node); break;
        case COMMENT_NODE: wrapper = new XMLComment(node); break;
        case PROCESSING_INSTRUCTION_NODE: wrapper = new XMLPI(node); break;
        case DOCUMENT_FRAGMENT_NODE: wrapper = new XMLDocumentFragment(node); break;
        case ENTITY_REFERENCE_NODE: wrapper = new XMLEntityReference(node); break;
        default: wrapper = new XMLNode(node); break;
      }
      node.setUserData(WRAPPER_KEY, wrapper, null);
    }
    return wrapper;
  }

  /**
   * @return the JDK DOM node behind a node given to this DOM.
   */
  static Node unwrap(Node node)
  {
    return node instanceof XMLNode ? ((XMLNode)node).m_node : node;
  }

  /**
   * @return the nodes the XPath expression selects from this node.
   * @throws XSLException when the expression is not valid XPath
   */
  public NodeList selectNodes(String xpath) throws XSLException
  {
    try
    {
      return new XMLNodeList((NodeList)XPATH.get().evaluate(xpath, m_node, XPathConstants.NODESET));
    }
    catch (XPathExpressionException e)
    {
      throw new XSLException("Cannot evaluate XPath " + xpath + ": " + e.getMessage(), e);
    }
  }

  /**
   * @return the first node the XPath expression selects from this node, or null.
   * @throws XSLException when the expression is not valid XPath
   */
  public Node selectSingleNode(String xpath) throws XSLException
  {
    try
    {
      return wrap((Node)XPATH.get().evaluate(xpath, m_node, XPathConstants.NODE));
    }
    catch (XPathExpressionException e)
    {
      throw new XSLException("Cannot evaluate XPath " + xpath + ": " + e.getMessage(), e);
    }
  }

  /**
   * @return the node's text: an attribute's value, the text inside an element.
   */
  public String getText()
  {
    return m_node.getTextContent();
  }

  public String toString()
  {
    return m_node.toString();
  }

  public String getNodeName()
  {
    return m_node.getNodeName();
  }

  public String getNodeValue() throws DOMException
  {
    return m_node.getNodeValue();
  }

  public void setNodeValue(String nodeValue) throws DOMException
  {
    m_node.setNodeValue(nodeValue);
  }

  public short getNodeType()
  {
    return m_node.getNodeType();
  }

  public Node getParentNode()
  {
    return wrap(m_node.getParentNode());
  }

  public NodeList getChildNodes()
  {
    return new XMLNodeList(m_node.getChildNodes());
  }

  public Node getFirstChild()
  {
    return wrap(m_node.getFirstChild());
  }

  public Node getLastChild()
  {
    return wrap(m_node.getLastChild());
  }

  public Node getPreviousSibling()
  {
    return wrap(m_node.getPreviousSibling());
  }

  public Node getNextSibling()
  {
    return wrap(m_node.getNextSibling());
  }

  public NamedNodeMap getAttributes()
  {
    return XMLNamedNodeMap.wrap(m_node.getAttributes());
  }

  public Document getOwnerDocument()
  {
    return (Document)wrap(m_node.getOwnerDocument());
  }

  public Node insertBefore(Node newChild, Node refChild) throws DOMException
  {
    return wrap(m_node.insertBefore(unwrap(newChild), unwrap(refChild)));
  }

  public Node replaceChild(Node newChild, Node oldChild) throws DOMException
  {
    return wrap(m_node.replaceChild(unwrap(newChild), unwrap(oldChild)));
  }

  public Node removeChild(Node oldChild) throws DOMException
  {
    return wrap(m_node.removeChild(unwrap(oldChild)));
  }

  public Node appendChild(Node newChild) throws DOMException
  {
    return wrap(m_node.appendChild(unwrap(newChild)));
  }

  public boolean hasChildNodes()
  {
    return m_node.hasChildNodes();
  }

  public Node cloneNode(boolean deep)
  {
    return wrap(m_node.cloneNode(deep));
  }

  public void normalize()
  {
    m_node.normalize();
  }

  public boolean isSupported(String feature, String version)
  {
    return m_node.isSupported(feature, version);
  }

  public String getNamespaceURI()
  {
    return m_node.getNamespaceURI();
  }

  public String getPrefix()
  {
    return m_node.getPrefix();
  }

  public void setPrefix(String prefix) throws DOMException
  {
    m_node.setPrefix(prefix);
  }

  public String getLocalName()
  {
    return m_node.getLocalName();
  }

  public boolean hasAttributes()
  {
    return m_node.hasAttributes();
  }

  public String getBaseURI()
  {
    return m_node.getBaseURI();
  }

  public short compareDocumentPosition(Node other) throws DOMException
  {
    return m_node.compareDocumentPosition(unwrap(other));
  }

  public String getTextContent() throws DOMException
  {
    return m_node.getTextContent();
  }

  public void setTextContent(String textContent) throws DOMException
  {
    m_node.setTextContent(textContent);
  }

  public boolean isSameNode(Node other)
  {
    return m_node.isSameNode(unwrap(other));
  }

  public String lookupPrefix(String namespaceURI)
  {
    return m_node.lookupPrefix(namespaceURI);
  }

  public boolean isDefaultNamespace(String namespaceURI)
  {
    return m_node.isDefaultNamespace(namespaceURI);
  }

  public String lookupNamespaceURI(String prefix)
  {
    return m_node.lookupNamespaceURI(prefix);
  }

  public boolean isEqualNode(Node arg)
  {
    return m_node.isEqualNode(unwrap(arg));
  }

  public Object getFeature(String feature, String version)
  {
    return m_node.getFeature(feature, version);
  }

  public Object setUserData(String key, Object data, UserDataHandler handler)
  {
    return m_node.setUserData(key, data, handler);
  }

  public Object getUserData(String key)
  {
    return m_node.getUserData(key);
  }

}
