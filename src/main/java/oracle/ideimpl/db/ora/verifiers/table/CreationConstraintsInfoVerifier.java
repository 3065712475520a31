/*
 * Subclasses AbstractConstraintsInfoVerifier without overriding anything, so all constraint checks
 * and permissions come from the base class.
 */
package oracle.ideimpl.db.ora.verifiers.table;

import oracle.ide.db.verifiers.table.AbstractConstraintsInfoVerifier;

public class CreationConstraintsInfoVerifier
       extends AbstractConstraintsInfoVerifier
{
  public CreationConstraintsInfoVerifier()
  {
  }
}
