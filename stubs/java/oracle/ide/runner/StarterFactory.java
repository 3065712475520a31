// Stand-in for the Oracle IDE's StarterFactory: the Run Manager asks it whether it can run a node, and for the starter that does.
package oracle.ide.runner;

import java.util.List;

import oracle.ide.Context;
import oracle.ide.model.Displayable;
import oracle.ide.model.Node;

public interface StarterFactory
{
  /** The target to run for the node, or null (with the reasons added to errors). */
  Object canStart(RunProcess process, Node node, List errors);

  Starter createStarter(RunProcess process, Node node, Object target);

  /** Are Run/Debug enabled for the context? */
  boolean enableRunDebugActions(Context context);

  /** How the run is labelled (its log page). */
  Displayable getDisplayable(RunProcess process, Context context, Node runNode, Object runTarget);
}
