package oracle.ide.db.verifiers;

import oracle.ide.panels.TraversalException;

/**
 * Verifier of the header of a dialog: the name and the schema of the
 * object. Registered in the namespace under "SchemaObjectInfoVerifier".
 */
public interface SchemaObjectInfoVerifier extends Verifier
{
  /** @return true if the name of the object may be changed */
  public boolean canChangeName();

  /** @return true if the schema of the object may be changed */
  public boolean canChangeSchema();

  /** @return true if the user may type the name of a new schema */
  public boolean canCreateSchema();

  /**
   * Checks a schema name typed by the user.
   * @throws TraversalException if the name is not valid
   */
  public void verifySchemaName(String name) throws TraversalException;

  /**
   * Checks the object as a whole.
   * @throws TraversalException if the object is not valid
   */
  public void verifyObject() throws TraversalException;
}
