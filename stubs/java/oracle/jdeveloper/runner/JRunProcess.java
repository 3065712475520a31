// Stand-in for JDeveloper's JRunProcess: a run process of JDeveloper's Run Manager (see RunProcess).
package oracle.jdeveloper.runner;

import oracle.ide.Context;
import oracle.ide.runner.RunProcess;

public class JRunProcess extends RunProcess
{
  public JRunProcess(Context context)
  {
    super(context);
  }
}
