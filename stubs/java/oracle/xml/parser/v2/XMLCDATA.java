// Stand-in for Oracle XDK's XMLCDATA: a CDATA section (over the JDK's DOM).
package oracle.xml.parser.v2;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Node;

public class XMLCDATA extends XMLText implements CDATASection
{
  XMLCDATA(Node node)
  {
    super(node);
  }
}
