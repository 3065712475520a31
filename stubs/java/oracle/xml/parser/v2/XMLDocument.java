// Stand-in for Oracle XDK's XMLDocument: a parsed XML document (over the JDK's DOM) with XPath selection.
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;

/**
 * Casts the wrapped JDK Document and forwards each call to it, whereas Oracle XDK's XMLDocument is
 * its own DOM implementation. Node arguments are unwrapped first and returned nodes come back as
 * their XMLNode wrappers, so the JDK document only ever sees its own node type.
 */
public class XMLDocument extends XMLNode implements Document
{
  XMLDocument(Node node)
  {
    super(node);
  }

  public DocumentType getDoctype()
  {
    return ((Document)m_node).getDoctype();
  }

  public DOMImplementation getImplementation()
  {
    return ((Document)m_node).getImplementation();
  }

  public Element getDocumentElement()
  {
    return (Element)wrap(((Document)m_node).getDocumentElement());
  }

  public Element createElement(String tagName) throws DOMException
  {
    return (Element)wrap(((Document)m_node).createElement(tagName));
  }

  public DocumentFragment createDocumentFragment()
  {
    return (DocumentFragment)wrap(((Document)m_node).createDocumentFragment());
  }

  public Text createTextNode(String data)
  {
    return (Text)wrap(((Document)m_node).createTextNode(data));
  }

  public Comment createComment(String data)
  {
    return (Comment)wrap(((Document)m_node).createComment(data));
  }

  public CDATASection createCDATASection(String data) throws DOMException
  {
    return (CDATASection)wrap(((Document)m_node).createCDATASection(data));
  }

  public ProcessingInstruction createProcessingInstruction(String target, String data) throws DOMException
  {
    return (ProcessingInstruction)wrap(((Document)m_node).createProcessingInstruction(target, data));
  }

  public Attr createAttribute(String name) throws DOMException
  {
    return (Attr)wrap(((Document)m_node).createAttribute(name));
  }

  public EntityReference createEntityReference(String name) throws DOMException
  {
    return (EntityReference)wrap(((Document)m_node).createEntityReference(name));
  }

  public NodeList getElementsByTagName(String tagname)
  {
    return new XMLNodeList(((Document)m_node).getElementsByTagName(tagname));
  }

  /**
   * The imported node is unwrapped first, so an XMLNode from another document reaches the JDK
   * document as the JDK node behind it, and the copy comes back wrapped.
   */
  public Node importNode(Node importedNode, boolean deep) throws DOMException
  {
    return wrap(((Document)m_node).importNode(unwrap(importedNode), deep));
  }

  public Element createElementNS(String namespaceURI, String qualifiedName) throws DOMException
  {
    return (Element)wrap(((Document)m_node).createElementNS(namespaceURI, qualifiedName));
  }

  public Attr createAttributeNS(String namespaceURI, String qualifiedName) throws DOMException
  {
    return (Attr)wrap(((Document)m_node).createAttributeNS(namespaceURI, qualifiedName));
  }

  public NodeList getElementsByTagNameNS(String namespaceURI, String localName)
  {
    return new XMLNodeList(((Document)m_node).getElementsByTagNameNS(namespaceURI, localName));
  }

  public Element getElementById(String elementId)
  {
    return (Element)wrap(((Document)m_node).getElementById(elementId));
  }

  public String getInputEncoding()
  {
    return ((Document)m_node).getInputEncoding();
  }

  public String getXmlEncoding()
  {
    return ((Document)m_node).getXmlEncoding();
  }

  public boolean getXmlStandalone()
  {
    return ((Document)m_node).getXmlStandalone();
  }

  public void setXmlStandalone(boolean xmlStandalone) throws DOMException
  {
    ((Document)m_node).setXmlStandalone(xmlStandalone);
  }

  public String getXmlVersion()
  {
    return ((Document)m_node).getXmlVersion();
  }

  public void setXmlVersion(String xmlVersion) throws DOMException
  {
    ((Document)m_node).setXmlVersion(xmlVersion);
  }

  public boolean getStrictErrorChecking()
  {
    return ((Document)m_node).getStrictErrorChecking();
  }

  public void setStrictErrorChecking(boolean strictErrorChecking)
  {
    ((Document)m_node).setStrictErrorChecking(strictErrorChecking);
  }

  public String getDocumentURI()
  {
    return ((Document)m_node).getDocumentURI();
  }

  public void setDocumentURI(String documentURI)
  {
    ((Document)m_node).setDocumentURI(documentURI);
  }

  public Node adoptNode(Node source) throws DOMException
  {
    return wrap(((Document)m_node).adoptNode(unwrap(source)));
  }

  public DOMConfiguration getDomConfig()
  {
    return ((Document)m_node).getDomConfig();
  }

  public void normalizeDocument()
  {
    ((Document)m_node).normalizeDocument();
  }

  public Node renameNode(Node n, String namespaceURI, String qualifiedName) throws DOMException
  {
    return wrap(((Document)m_node).renameNode(unwrap(n), namespaceURI, qualifiedName));
  }

}
