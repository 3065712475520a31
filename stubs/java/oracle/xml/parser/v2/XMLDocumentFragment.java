// Stand-in for Oracle XDK's XMLDocumentFragment: a document fragment (over the JDK's DOM).
package oracle.xml.parser.v2;

import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Node;

public class XMLDocumentFragment extends XMLNode implements DocumentFragment
{
  XMLDocumentFragment(Node node)
  {
    super(node);
  }
}
