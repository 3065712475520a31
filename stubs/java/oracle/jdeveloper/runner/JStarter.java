// Stand-in for JDeveloper's JStarter: a starter of a JRunProcess.
package oracle.jdeveloper.runner;

import oracle.ide.model.Node;
import oracle.ide.runner.Starter;

public abstract class JStarter extends Starter
{
  /** The process this starter runs in. */
  protected JRunProcess jrunProcess;

  protected JStarter(JRunProcess process, Node target)
  {
    jrunProcess = process;
  }
}
