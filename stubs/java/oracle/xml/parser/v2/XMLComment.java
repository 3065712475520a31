// Stand-in for Oracle XDK's XMLComment: a comment node (over the JDK's DOM).
package oracle.xml.parser.v2;

import org.w3c.dom.Comment;
import org.w3c.dom.Node;

public class XMLComment extends XMLCharData implements Comment
{
  XMLComment(Node node)
  {
    super(node);
  }
}
