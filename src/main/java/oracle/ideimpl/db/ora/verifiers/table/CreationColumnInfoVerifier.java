/*
 * Subclasses AbstractColumnInfoVerifier without overriding anything, so every check and permission
 * comes from the base class.
 */
package oracle.ideimpl.db.ora.verifiers.table;

import oracle.ide.db.verifiers.table.AbstractColumnInfoVerifier;

public class CreationColumnInfoVerifier
       extends AbstractColumnInfoVerifier
{
  public CreationColumnInfoVerifier()
  {
  }
}
