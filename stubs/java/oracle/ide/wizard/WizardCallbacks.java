// Stand-in for the Oracle IDE's WizardCallbacks: what a wizard page may ask of its wizard (buttons, focus, the pages that follow).
package oracle.ide.wizard;

import java.awt.Component;

public interface WizardCallbacks
{
  /** Enables Back, Next and Finish; a null argument leaves that button as it is. */
  void wizardEnableButtons(Boolean back, Boolean next, Boolean finish);

  void wizardSetInitialFocus(Component c);

  /** The page's exit transition changed (e.g. an FSM of further steps). */
  void wizardUpdateExpectedTransition(Object transition);
}
