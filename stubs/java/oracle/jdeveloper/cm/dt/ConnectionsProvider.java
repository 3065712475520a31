// Stand-in for JDeveloper connection browser's ConnectionsProvider: the connection nodes by name.
package oracle.jdeveloper.cm.dt;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.jdeveloper.cm.ConnectionManager;

public class ConnectionsProvider
{
  private static final ConnectionsProvider s_instance = new ConnectionsProvider();

  private final Map<String, ConnectionNode> m_nodes = new HashMap<String, ConnectionNode>();

  public static ConnectionsProvider getInstance()
  {
    return s_instance;
  }

  /**
   * @return the node of a connection the ConnectionManager knows (one node
   *         per name), or null.
   */
  public synchronized ConnectionNode getConnectionNode(String connName)
  {
    try
    {
      if (!ConnectionManager.getInstance().connectionDescriptorExists(connName))
      {
        m_nodes.remove(connName);
        return null;
      }
    }
    catch (IOException e)
    {
      return null;
    }
    ConnectionNode node = m_nodes.get(connName);
    if (node == null)
    {
      node = new DatabaseConnectionNode(connName);
      m_nodes.put(connName, node);
    }
    return node;
  }
}
