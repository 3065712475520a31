// Stand-in for Oracle XDK's XMLAttr: an attribute node (over the JDK's DOM).
package oracle.xml.parser.v2;

import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.TypeInfo;

/**
 * Forwards each call to a wrapped JDK Attr, whereas Oracle XDK's XMLAttr is a node of its own DOM.
 */
public class XMLAttr extends XMLNode implements Attr
{
  XMLAttr(Node node)
  {
    super(node);
  }

  public String getName()
  {
    return ((Attr)m_node).getName();
  }

  public boolean getSpecified()
  {
    return ((Attr)m_node).getSpecified();
  }

  public String getValue()
  {
    return ((Attr)m_node).getValue();
  }

  public void setValue(String value) throws DOMException
  {
    ((Attr)m_node).setValue(value);
  }

  public Element getOwnerElement()
  {
    return (Element)wrap(((Attr)m_node).getOwnerElement());
  }

  public TypeInfo getSchemaTypeInfo()
  {
    return ((Attr)m_node).getSchemaTypeInfo();
  }

  public boolean isId()
  {
    return ((Attr)m_node).isId();
  }

}
