// Stand-in for the Oracle IDE's wizard FSM: the sequence of steps a wizard (or a page's exit transition) goes through.
package oracle.ide.wizard;

public class FSM
{
  private final Step[] _steps;

  FSM(Step[] steps)
  {
    _steps = steps != null ? steps.clone() : new Step[0];
  }

  public Step[] getSteps()
  {
    return _steps.clone();
  }
}
