// Stand-in for Oracle XDK's entity reference node (over the JDK's DOM).
package oracle.xml.parser.v2;

import org.w3c.dom.EntityReference;
import org.w3c.dom.Node;

public class XMLEntityReference extends XMLNode implements EntityReference
{
  XMLEntityReference(Node node)
  {
    super(node);
  }
}
