// Stand-in for the Oracle IDE's Run Manager: the registered starter factories per node class, and the Run/Debug commands ("RunSelectionCommand", "DebugSelectionCommand") that start a run or debug process of the context's node.
package oracle.ide.runner;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Node;
import oracle.jdeveloper.runner.JRunProcess;
import oracle.jdevimpl.runner.debug.DbgArb;
import oracle.jdevimpl.runner.debug.DebuggingProcess;
import oracle.jdevimpl.runner.run.RunArb;

public class Runner
{
  private static Runner s_runner;

  private final List<Object[]> _factories = new ArrayList<Object[]>();
  private final int _runCmd;
  private final int _debugCmd;

  private final Controller _controller = new Controller()
  {
    public boolean handleEvent(IdeAction action, Context context)
    {
      if (action.getCommandId() == _runCmd)
      {
        new JRunProcess(context).start();
        return true;
      }
      if (action.getCommandId() == _debugCmd)
      {
        new DebuggingProcess(context).start();
        return true;
      }
      return false;
    }

    /** Enabled when a factory of the node enables it (Debug: not while debugging); later controllers may refine. */
    public boolean update(IdeAction action, Context context)
    {
      if (action.getCommandId() == _runCmd || action.getCommandId() == _debugCmd)
      {
        boolean enabled = false;
        Node node = RunProcess.getContextNodeForRun(context);
        for (StarterFactory f : getStarterFactories(node))
        {
          enabled |= f.enableRunDebugActions(context);
        }
        if (action.getCommandId() == _debugCmd && Debugger.getDebugger().isDebugging())
        {
          enabled = false;
        }
        action.setEnabled(enabled);
      }
      return false;
    }
  };

  private Runner()
  {
    _runCmd = Ide.findOrCreateCmdID("RunSelectionCommand");
    _debugCmd = Ide.findOrCreateCmdID("DebugSelectionCommand");
    IdeAction run = IdeAction.get(_runCmd, "Run", null);
    run.putValue(Action.SMALL_ICON, RunArb.getIcon(3));
    IdeAction debug = IdeAction.get(_debugCmd, "Debug", null);
    debug.putValue(Action.SMALL_ICON, DbgArb.getIcon(5));
    IdeAction.addController(_runCmd, _controller);
    IdeAction.addController(_debugCmd, _controller);
  }

  public static synchronized Runner getRunner()
  {
    if (s_runner == null)
    {
      s_runner = new Runner();
    }
    return s_runner;
  }

  /** The factory runs nodes of the class (and its subclasses). */
  public synchronized void registerStarterFactory(Class nodeClass, StarterFactory factory)
  {
    _factories.add(new Object[] { nodeClass, factory });
  }

  /** The factories registered for the node's class, in registration order. */
  synchronized List<StarterFactory> getStarterFactories(Node node)
  {
    List<StarterFactory> list = new ArrayList<StarterFactory>();
    for (Object[] f : _factories)
    {
      if (((Class) f[0]).isInstance(node))
      {
        list.add((StarterFactory) f[1]);
      }
    }
    return list;
  }
}
