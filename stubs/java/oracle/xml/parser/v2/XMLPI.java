// Stand-in for Oracle XDK's XMLPI: a processing instruction (over the JDK's DOM).
package oracle.xml.parser.v2;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

public class XMLPI extends XMLNode implements ProcessingInstruction
{
  XMLPI(Node node)
  {
    super(node);
  }

  public String getTarget()
  {
    return ((ProcessingInstruction)m_node).getTarget();
  }

  public String getData()
  {
    return ((ProcessingInstruction)m_node).getData();
  }

  public void setData(String data) throws DOMException
  {
    ((ProcessingInstruction)m_node).setData(data);
  }

}
