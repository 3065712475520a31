package oracle.ide.db.verifiers.trigger;

import oracle.ide.db.verifiers.Verifier;
import oracle.ide.panels.TraversalException;

/**
 * Verifier of the trigger panels.
 */
public interface TriggerVerifier
  extends Verifier
{
  /**
   * Checks that the trigger is complete: schema, base object, events.
   *
   * @param isUpdate true when an existing trigger is changed
   */
  public void verifyTrigger(boolean isUpdate) throws TraversalException;

  /** @return true if the trigger may be created in another schema */
  public boolean canChangeSchema();
}
