// Stand-in for JDeveloper's IdeStorage: a compiler input that is an IDE node.
package oracle.jdeveloper.compiler;

import oracle.ide.model.Node;
import oracle.ojc.interfaces.Storage;

public class IdeStorage implements Storage
{
  public final Node node;

  public IdeStorage(Node node)
  {
    this.node = node;
  }

  public String getName()
  {
    return node.getShortLabel();
  }
}
