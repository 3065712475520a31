// Stand-in for JDeveloper connection browser's JdbcConnectionFactory: opens plain JDBC connections and holds the prompter for missing connect details.
package oracle.jdeveloper.cm.dt;

import oracle.jdeveloper.cm.ConnectInfoPrompter;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionFactory;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.ConnectionWrapper;
import oracle.jdeveloper.cm.JdbcConnectionWrapper;

/**
 * The factory of the host's own JDBC connection types. Its prompter is the
 * one ConnectionManager.getConnection(descriptor, null) asks for missing
 * details of database connections.
 */
public class JdbcConnectionFactory implements ConnectionFactory
{
  private static final JdbcConnectionFactory s_instance = new JdbcConnectionFactory();
  private static volatile ConnectInfoPrompter s_prompter;

  public static JdbcConnectionFactory getInstance()
  {
    return s_instance;
  }

  public void setPrompter(ConnectInfoPrompter prompter)
  {
    s_prompter = prompter;
  }

  public ConnectInfoPrompter getPrompter()
  {
    return s_prompter;
  }

  public ConnectionWrapper createConnection(ConnectionDescriptor descriptor, ConnectInfoPrompter prompter,
                                            ConnectionManager manager)
  {
    return new JdbcConnectionWrapper(descriptor);
  }
}
