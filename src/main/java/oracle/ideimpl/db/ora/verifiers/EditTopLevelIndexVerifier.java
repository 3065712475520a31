package oracle.ideimpl.db.ora.verifiers;

import java.util.ArrayList;
import java.util.Arrays;

import oracle.ide.db.verifiers.index.AbstractTopLevelIndexVerifier;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;

public class EditTopLevelIndexVerifier extends AbstractTopLevelIndexVerifier {
  
  public EditTopLevelIndexVerifier() 
  {}

  private ArrayList m_indexSet = null;

  /*
   * (non-Javadoc)
   * @see
   * oracle.ide.db.verifiers.index.AbstractTopLevelIndexVerifier#initializeVerifier
   * (oracle.javatools.db.DBObjectProvider,
   * oracle.javatools.db.SchemaObject, oracle.javatools.db.SchemaObject)
   */
  @Override
  public void initializeVerifier(DBObjectProvider provider,
                   SchemaObject originalObject, SchemaObject target) {

    super.initializeVerifier(provider, originalObject, target);

    Table tbl = ((Index) target).getTable();
    Index[] idxArr = tbl == null ? new Index[] {} : tbl.getIndexes();
    m_indexSet = new ArrayList(Arrays.asList(idxArr));
  }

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
