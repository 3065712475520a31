/*
 * Table-info verifier for editing. The schema and temporary state are fixed, comments can change,
 * and renaming requires an Oracle9iR2 provider.
 */
package oracle.ideimpl.db.ora.verifiers.table;

import oracle.ide.db.verifiers.table.AbstractTableInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.Relation;
import oracle.javatools.db.ora.Oracle9iR2;

public class EditTableInfoVerifier
       extends AbstractTableInfoVerifier
{
  public EditTableInfoVerifier()
  {
  }

  public boolean canChangeName()
  {
    return getProvider() instanceof Oracle9iR2;
  }

  public boolean canChangeSchema()
  {
    return false;
  }

  public boolean canChangeTempState()
  {
    return false;
  }

  public void verifyRelation() throws TraversalException
  {
    Relation origRel = getOriginalRelation();
    Relation rel = getModifiedRelation();

    // Nothing is checked unless the relation changed. The name is always validated in its external
    // form. The existence check runs only when the name itself differs, so a table may keep its
    // own name.
    if (ModelUtil.areDifferent(origRel, rel))
    {
      String newName = rel.getName();
      verifyName(getProvider().getExternalName(newName));
      if (!ModelUtil.areDifferent(origRel.getName(), newName))
        return;
      verifyTableNotExist(rel.getSchema(), newName);
    }
  }

  public boolean canChangeComment()
  {
    return true;
  }
}
