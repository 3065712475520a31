package oracle.ide.db.verifiers;

import oracle.ide.db.UIArb;

/**
 * Verifier of the materialized view log dialog. A log is named after its
 * master table, so its name is never typed, and it stays in the schema of
 * its master table.
 */
public class MViewLogInfoVerifier
  extends AbstractSchemaObjectVerifier
{
  public MViewLogInfoVerifier()
  {
  }

  public boolean canChangeName()
  {
    return false;
  }

  public boolean canChangeSchema()
  {
    return isEditable() && getOriginalObject() == null;
  }

  protected String getErrorTitle()
  {
    return UIArb.getString(766);
  }
}
