// Stand-in for the Oracle IDE's Workspace: the node that holds projects.
package oracle.ide.model;

import java.net.URL;

public class Workspace extends Node
{
  public Workspace()
  {
  }

  public Workspace(URL url)
  {
    super(url);
  }
}
