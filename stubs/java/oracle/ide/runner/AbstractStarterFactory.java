// Stand-in for the Oracle IDE's AbstractStarterFactory: a starter factory that by default does not enable Run/Debug and has no label of its own.
package oracle.ide.runner;

import oracle.ide.Context;
import oracle.ide.model.DefaultDisplayable;
import oracle.ide.model.Displayable;
import oracle.ide.model.Node;

public abstract class AbstractStarterFactory implements StarterFactory
{
  public boolean enableRunDebugActions(Context context)
  {
    return false;
  }

  /** Labelled by the node. */
  public Displayable getDisplayable(RunProcess process, Context context, Node runNode, Object runTarget)
  {
    final String label = runNode != null ? runNode.getShortLabel() : "Run";
    return new DefaultDisplayable()
    {
      public String getShortLabel()
      {
        return label;
      }
    };
  }
}
