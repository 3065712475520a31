// Stand-in for JDeveloper connection browser's ConnectionNode: the node of one connection.
package oracle.jdeveloper.cm.dt;

import oracle.ide.model.Node;

public class ConnectionNode extends Node
{
  private final String m_connName;

  public ConnectionNode(String connName)
  {
    m_connName = connName;
  }

  public String getConnectionName()
  {
    return m_connName;
  }
}
