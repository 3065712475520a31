// Stand-in for the Oracle IDE's ToggleAction: a Swing action that can also carry a checked state (base of IdeAction).
package oracle.ide.controls;

import javax.swing.AbstractAction;

public abstract class ToggleAction extends AbstractAction
{
  protected ToggleAction()
  {
  }
}
