// Stand-in for the Oracle IDE's DeployableTextNode: a text file node.
package oracle.ide.model;

import java.net.URL;

public class DeployableTextNode extends TextNode
{
  public DeployableTextNode()
  {
  }

  public DeployableTextNode(URL url)
  {
    super(url);
  }
}
