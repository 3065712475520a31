// Stand-in for Oracle XDK's XMLText: a text node (over the JDK's DOM).
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class XMLText extends XMLCharData implements Text
{
  XMLText(Node node)
  {
    super(node);
  }

  public Text splitText(int offset) throws DOMException
  {
    return (Text)wrap(((Text)m_node).splitText(offset));
  }

  public boolean isElementContentWhitespace()
  {
    return ((Text)m_node).isElementContentWhitespace();
  }

  public String getWholeText()
  {
    return ((Text)m_node).getWholeText();
  }

  public Text replaceWholeText(String content) throws DOMException
  {
    return (Text)wrap(((Text)m_node).replaceWholeText(content));
  }

}
