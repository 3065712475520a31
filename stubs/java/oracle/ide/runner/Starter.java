// Stand-in for the Oracle IDE's Starter: starts one run of a process.
package oracle.ide.runner;

import java.util.List;

public abstract class Starter
{
  /** Can it start (reasons why not added to errors)? */
  public boolean canStart(List errors)
  {
    return true;
  }

  /** Starts the run; false if it did not start. */
  public abstract boolean start();

  public boolean canTerminate()
  {
    return false;
  }

  public void terminate()
  {
  }

  /** The run ended; nothing is held by the base class. */
  public void finished()
  {
  }
}
