// Stand-in for Oracle XDK's node lists: a JDK NodeList handing out XMLNode wrappers.
package oracle.xml.parser.v2;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLNodeList implements NodeList
{
  private final NodeList m_list;

  XMLNodeList(NodeList list)
  {
    m_list = list;
  }

  public Node item(int index)
  {
    return XMLNode.wrap(m_list.item(index));
  }

  public int getLength()
  {
    return m_list.getLength();
  }
}
