/*
 * Sets what may be done with indexes while editing a top-level index. Removing, reordering and
 * moving are always refused. Adding, editing and renaming are allowed only when no original index
 * exists, that is, when the index is new.
 */
package oracle.ideimpl.db.ora.verifiers;

import oracle.ide.db.verifiers.index.AbstractTopLevelIndexVerifier;
import oracle.javatools.db.Index;

public class EditTopLevelIndexVerifier extends AbstractTopLevelIndexVerifier {
  
  public EditTopLevelIndexVerifier() 
  {}

  /**
   * For an existing index this returns false, so its name stays fixed.
   */
  @Override
  public boolean canRenameIndex(Index index) {
    return isNewIndex();
  }

  @Override
  public boolean canRemoveIndexes() {
    return false;
  }

  @Override
  public boolean canRemoveIndex(Index index) {
    return false;
  }

  @Override
  public boolean canReorderIndexes() {
    return false;
  }

  @Override
  public boolean canMoveIndexUp(Index index) {
    return false;
  }

  @Override
  public boolean canMoveIndexDown(Index index) {
    return false;
  }

  /**
   * Adding follows the same rule as editing: only while the index is new.
   */
  @Override
  public boolean canAddIndexes() {
    return isNewIndex();
  }
  
  @Override
  public boolean canAddIndex(Index index) {
    return isNewIndex();
  }

  @Override
  public boolean canEditIndex(Index index) {
    return isNewIndex();
  }

  // The index is new when there is no original index being edited
  private boolean isNewIndex() {
    return getOriginalObject() == null;
  }
}
