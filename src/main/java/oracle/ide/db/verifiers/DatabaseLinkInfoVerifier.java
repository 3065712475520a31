package oracle.ide.db.verifiers;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;

/**
 * Verifier of the database link dialog. An existing link stays in its
 * schema; its connection details may change.
 */
public class DatabaseLinkInfoVerifier
  extends AbstractSchemaObjectVerifier
{
  public DatabaseLinkInfoVerifier()
  {
  }

  /** @return true if the connection details may be changed */
  public boolean canChangeReference()
  {
    return isEditable();
  }

  public boolean canChangeSchema()
  {
    return isEditable() && getOriginalObject() == null;
  }

  public boolean canCreateSchema()
  {
    return false;
  }

  /**
   * Checks the name of the link, then lets the provider validate it.
   */
  public void verifyDblink()
    throws TraversalException
  {
    if (getModifiedObject() != null)
    {
      verifyName(getModifiedObject().getName());
    }
    verifyObject();
  }

  protected String getErrorTitle()
  {
    return UIArb.getString(763);
  }

  protected String getInvalidNameMessage(String name)
  {
    return ModelUtil.hasLength(name) ? UIArb.format(764, name)
                                     : UIArb.getString(765);
  }
}
