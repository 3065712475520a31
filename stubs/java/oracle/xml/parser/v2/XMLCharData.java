// Stand-in for Oracle XDK's character data nodes (text, CDATA, comments) over the JDK's DOM.
package oracle.xml.parser.v2;

import org.w3c.dom.CharacterData;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;

/**
 * Forwards every CharacterData call to the wrapped JDK node, whereas Oracle XDK's character data
 * classes hold their own text.
 */
public abstract class XMLCharData extends XMLNode implements CharacterData
{
  XMLCharData(Node node)
  {
    super(node);
  }

  public String getData() throws DOMException
  {
    return ((CharacterData)m_node).getData();
  }

  public void setData(String data) throws DOMException
  {
    ((CharacterData)m_node).setData(data);
  }

  public int getLength()
  {
    return ((CharacterData)m_node).getLength();
  }

  public String substringData(int offset, int count) throws DOMException
  {
    return ((CharacterData)m_node).substringData(offset, count);
  }

  public void appendData(String arg) throws DOMException
  {
    ((CharacterData)m_node).appendData(arg);
  }

  public void insertData(int offset, String arg) throws DOMException
  {
    ((CharacterData)m_node).insertData(offset, arg);
  }

  public void deleteData(int offset, int count) throws DOMException
  {
    ((CharacterData)m_node).deleteData(offset, count);
  }

  public void replaceData(int offset, int count, String arg) throws DOMException
  {
    ((CharacterData)m_node).replaceData(offset, count, arg);
  }

}
