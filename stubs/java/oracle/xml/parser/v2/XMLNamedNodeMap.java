// Stand-in for Oracle XDK's attribute maps: a JDK NamedNodeMap handing out XMLNode wrappers.
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Forwards to a JDK NamedNodeMap and hands out XMLNode wrappers; wrap gives null for a null map,
 * which non-element nodes return from getAttributes.
 */
public class XMLNamedNodeMap implements NamedNodeMap
{
  private final NamedNodeMap m_map;

  private XMLNamedNodeMap(NamedNodeMap map)
  {
    m_map = map;
  }

  static XMLNamedNodeMap wrap(NamedNodeMap map)
  {
    return map == null ? null : new XMLNamedNodeMap(map);
  }

  public Node getNamedItem(String name)
  {
    return XMLNode.wrap(m_map.getNamedItem(name));
  }

  public Node setNamedItem(Node arg) throws DOMException
  {
    return XMLNode.wrap(m_map.setNamedItem(XMLNode.unwrap(arg)));
  }

  public Node removeNamedItem(String name) throws DOMException
  {
    return XMLNode.wrap(m_map.removeNamedItem(name));
  }

  public Node item(int index)
  {
    return XMLNode.wrap(m_map.item(index));
  }

  public int getLength()
  {
    return m_map.getLength();
  }

  public Node getNamedItemNS(String namespaceURI, String localName) throws DOMException
  {
    return XMLNode.wrap(m_map.getNamedItemNS(namespaceURI, localName));
  }

  public Node setNamedItemNS(Node arg) throws DOMException
  {
    return XMLNode.wrap(m_map.setNamedItemNS(XMLNode.unwrap(arg)));
  }

  public Node removeNamedItemNS(String namespaceURI, String localName) throws DOMException
  {
    return XMLNode.wrap(m_map.removeNamedItemNS(namespaceURI, localName));
  }
}
