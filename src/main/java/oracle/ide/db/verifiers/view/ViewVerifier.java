package oracle.ide.db.verifiers.view;

import oracle.ide.panels.TraversalException;

/**
 * Verifier of a view that checks the view as a whole.
 */
public interface ViewVerifier
  extends ViewInfoVerifier
{
  /**
   * @param isEdit true when an existing view is changed
   * @throws TraversalException if the view cannot be created
   */
  public void verifyView(boolean isEdit) throws TraversalException;
}
