/*
 * Constraint verifier for editing a table that allows every constraint to be removed or modified.
 * initializeVerifier records the modified table's constraints at that moment. isNewConstraint then
 * treats any constraint added afterwards as new.
 */
package oracle.ideimpl.db.ora.verifiers.table;

import java.util.HashSet;
import java.util.Set;

import oracle.ide.db.verifiers.table.AbstractConstraintsInfoVerifier;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;

public class EditConstraintInfoVerifier
       extends AbstractConstraintsInfoVerifier
{

  /**
   * Constraints present in the modified table when initializeVerifier ran; modRel must be a Table.
   */
  private Set _conSet = new HashSet();

  public EditConstraintInfoVerifier()
  {
  }

  public void initializeVerifier(
                DBObjectProvider provider, SchemaObject origRel, SchemaObject modRel)
  {
    super.initializeVerifier(provider, origRel, modRel);

    Constraint[] cnstrs = ((Table)modRel).getConstraints();
    for (int i=0; i < cnstrs.length; i++)
    {
      _conSet.add(cnstrs[i]);
    }
  }

  public boolean canRemoveConstraint(Constraint ct)
  {
    return true;
  }

  public boolean canModifyConstraint(Constraint ct)
  {
    return true;
  }


  /**
   * True for a constraint absent from the snapshot taken at initialization.
   */
  private boolean isNewConstraint(Constraint ct)
  {
    return !_conSet.contains(ct);
  }
}
