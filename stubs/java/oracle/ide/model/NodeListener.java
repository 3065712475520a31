// Stand-in for the Oracle IDE's NodeListener: told when a node is opened, closed or saved.
package oracle.ide.model;

public class NodeListener
{
  public void nodeOpened(NodeEvent event)
  {
  }

  public void nodeClosed(NodeEvent event)
  {
  }

  public void nodeSaved(NodeEvent event)
  {
  }
}
