// Stand-in for JDeveloper connection browser's DatabaseConnectionNode: the node of one database connection.
package oracle.jdeveloper.cm.dt;

public class DatabaseConnectionNode extends ConnectionNode
{
  public DatabaseConnectionNode(String connName)
  {
    super(connName);
  }
}
