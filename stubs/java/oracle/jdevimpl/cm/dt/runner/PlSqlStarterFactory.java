// Stand-in for JDeveloper's PlSqlStarterFactory: the runner's starter factory for PL/SQL debugging on a database connection node.
package oracle.jdevimpl.cm.dt.runner;

import java.util.List;

import oracle.ide.model.Node;
import oracle.ide.runner.AbstractStarterFactory;
import oracle.ide.runner.RunProcess;
import oracle.ide.runner.Starter;
import oracle.jdeveloper.cm.dt.DatabaseConnectionNode;

/**
 * Starts on a database connection node (its target is the connection name).
 * Listening for a database session to debug belongs to the JDeveloper
 * debugger, which this host does not have: the starter says so in the run's
 * log and does not start.
 */
public class PlSqlStarterFactory extends AbstractStarterFactory
{
  public Object canStart(RunProcess process, Node node, List errors)
  {
    return node instanceof DatabaseConnectionNode ? ((DatabaseConnectionNode)node).getConnectionName() : null;
  }

  public Starter createStarter(final RunProcess process, Node node, final Object target)
  {
    return new Starter()
    {
      public boolean start()
      {
        process.log("Remote PL/SQL debugging of connection " + target +
                    " needs the JDeveloper debugger, which this host does not have.");
        return false;
      }
    };
  }
}
