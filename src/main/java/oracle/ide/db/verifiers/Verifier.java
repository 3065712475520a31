package oracle.ide.db.verifiers;

import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;

/**
 * A verifier holds the rules of a create or edit dialog: which fields the
 * user may change and which values are acceptable when a panel is left.
 * The dialog factory creates one verifier per key of the panel library and
 * initializes it with the provider, the original object (null when
 * creating) and the object being edited.
 */
public interface Verifier
{
  /**
   * Initializes the verifier.
   *
   * @param provider the provider the object belongs to
   * @param originalObject the object as it was read, or null on create
   * @param modifiedObject the object the dialog edits
   */
  public void initializeVerifier(DBObjectProvider provider,
                                 SchemaObject originalObject,
                                 SchemaObject modifiedObject);

  /**
   * Sets whether the object may be changed at all.
   */
  public void setEditable(boolean editable);

  /**
   * Checks a name typed by the user.
   *
   * @param name the name as typed (external form)
   * @throws TraversalException if the name is not valid
   */
  public void verifyName(String name) throws TraversalException;
}
