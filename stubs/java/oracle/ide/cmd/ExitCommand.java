// Stand-in for the Oracle IDE's exit command: asks the shutdown hooks, runs them, saves the settings and ends the program.
package oracle.ide.cmd;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.config.ClientSetting;

public final class ExitCommand
{
  private static final List<ShutdownHook> s_hooks = new ArrayList<ShutdownHook>();

  private ExitCommand()
  {
  }

  public static void addShutdownHook(ShutdownHook hook)
  {
    synchronized (s_hooks)
    {
      s_hooks.add(hook);
    }
  }

  /** Runs the shutdown; false if a hook refused. */
  public static boolean shutdown()
  {
    List<ShutdownHook> hooks;
    synchronized (s_hooks)
    {
      hooks = new ArrayList<ShutdownHook>(s_hooks);
    }
    for (ShutdownHook h : hooks)
    {
      if (!h.canShutdown())
      {
        return false;
      }
    }
    Ide.fireIdeEvent(IdeEvent.MAIN_WINDOW_CLOSING);
    for (ShutdownHook h : hooks)
    {
      try
      {
        h.shutdown();
      }
      catch (RuntimeException e)
      {
        e.printStackTrace();
      }
    }
    ClientSetting.saveAll();
    Ide.getDTCache().save();
    Ide.setState(false, false);
    return true;
  }

  /** Shuts down and ends the program (unless a hook refused). */
  public static void exit()
  {
    if (shutdown())
    {
      if (Ide.getMainWindow() != null)
      {
        Ide.getMainWindow().dispose();
      }
      System.exit(0);
    }
  }
}
