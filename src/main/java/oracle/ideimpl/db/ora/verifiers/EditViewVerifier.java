/*
 * Keeps a view's name and schema fixed during editing and refuses to create a schema, leaving all
 * other checks to AbstractViewInfoVerifier.
 */
package oracle.ideimpl.db.ora.verifiers;

import oracle.ide.db.verifiers.view.AbstractViewInfoVerifier;
import oracle.ide.db.verifiers.view.ViewInfoVerifier;

public class EditViewVerifier extends AbstractViewInfoVerifier
                              implements ViewInfoVerifier 
{
  @Override
  public boolean canChangeSchema()
  {
    return false;  
  }

  @Override
  public boolean canCreateSchema()
  {
    return false;
  }

  @Override
  public boolean canChangeName()
  {
    return false;
  }
}
