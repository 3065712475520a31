package oracle.ide.db.verifiers.index;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.AbstractSchemaObjectVerifier;
import oracle.ide.db.verifiers.table.IndexInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.Index;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;

/**
 * Verifier of the dialog of a single (top level) index: the index is the
 * object of the dialog, its table is chosen when the index is created.
 * The rules for the index entries are those of the table dialog's index
 * page.
 */
public class AbstractTopLevelIndexVerifier
  extends AbstractSchemaObjectVerifier
  implements IndexInfoVerifier
{
  public AbstractTopLevelIndexVerifier()
  {
  }

  protected Index getModifiedIndex()
  {
    return (Index)getModifiedObject();
  }

  protected Index getOriginalIndex()
  {
    return (Index)getOriginalObject();
  }

  public void verifyIndex(Index originalIndex, Index modifiedIndex)
    throws TraversalException
  {
    if (getProvider() != null)
    {
      try
      {
        if (originalIndex == null)
        {
          getProvider().validateObject(modifiedIndex);
        }
        else
        {
          getProvider().validateObject(originalIndex, modifiedIndex);
        }
      }
      catch (ValidationException e)
      {
        processValidationException(e);
      }
    }
  }

  public void verifyRelation()
    throws TraversalException
  {
    verifyIndex(getOriginalIndex(), getModifiedIndex());
  }

  public void verifyObject()
    throws TraversalException
  {
    verifyRelation();
  }

  public boolean canRenameIndex(Index index)
  {
    return isEditable();
  }

  /** The dialog edits one index: it cannot be removed here. */
  public boolean canRemoveIndexes()
  {
    return false;
  }

  public boolean canRemoveIndex(Index index)
  {
    return false;
  }

  public boolean canReorderIndexes()
  {
    return false;
  }

  public boolean canMoveIndexUp(Index index)
  {
    return false;
  }

  public boolean canMoveIndexDown(Index index)
  {
    return false;
  }

  /** The table of the index is chosen only when the index is created. */
  public boolean canAddIndexes()
  {
    return isEditable() && getOriginalObject() == null;
  }

  public boolean canAddIndex(Index index)
  {
    return canAddIndexes();
  }

  public boolean canEditIndex(Index index)
  {
    return isEditable();
  }

  /**
   * An index has at most 32 column expressions, a bitmap index at most 30.
   */
  public boolean canAddIndexEntry(Index index)
  {
    int maxEntries = index.getIndexType() == Index.IndexType.BITMAP ? 30 : 32;
    return index.getColumnExpressions().length < maxEntries;
  }

  public boolean canEditUniqueness(Index index)
  {
    return isEditable();
  }

  public boolean canEditDomain(Index index)
  {
    return isEditable();
  }

  public boolean canEditParallel(Index index)
  {
    return isEditable();
  }

  /** Indexes have no comment. */
  public boolean canChangeComment()
  {
    return false;
  }

  protected String getErrorTitle()
  {
    Index index = getModifiedIndex();
    Table table = index != null ? index.getTable() : null;
    return UIArb.format(282, table != null ? table.getName() : "");
  }

  protected String getInvalidNameMessage(String name)
  {
    return ModelUtil.hasLength(name) ? UIArb.format(283, name)
                                     : UIArb.getString(284);
  }
}
