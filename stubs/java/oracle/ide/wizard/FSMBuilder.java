// Stand-in for the Oracle IDE's FSMBuilder: builds the FSM of a plain sequence of steps.
package oracle.ide.wizard;

public final class FSMBuilder
{
  private FSMBuilder()
  {
  }

  public static FSM newFSM(Step[] steps)
  {
    return new FSM(steps);
  }
}
