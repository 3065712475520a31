/*
 * Index verifier for editing a table. Adding, bulk removal and reordering all depend on the
 * inherited isEditable, and any index can be renamed or edited. canRemoveIndex also protects
 * existing indexes whose expressions mention a primary-key or unique-constraint column. Moving an
 * index up or down is limited to indexes the inherited isNewIndex reports as new.
 */
package oracle.ideimpl.db.ora.verifiers.table;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import oracle.ide.db.verifiers.table.AbstractIndexInfoVerifier;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.ParserUtils;

public class EditIndexInfoVerifier
       extends AbstractIndexInfoVerifier
{
  public EditIndexInfoVerifier()
  {
  }

  public void initializeVerifier(
              DBObjectProvider provider, SchemaObject origRel, SchemaObject modRel)
  {
    super.initializeVerifier(provider, origRel, modRel);
  }

  public boolean canRenameIndex(Index idx)
  {
    return true;
  }

  public boolean canRemoveIndexes()
  {
    return isEditable();
  }

  public boolean canRemoveIndex(Index idx)
  {
    boolean inPK = false;

    Table table = idx.getTable();
    Set pkCols = new HashSet();
    Constraint[] cnstrs = table.getConstraints();
    for (int i=0; i < cnstrs.length; i++)
    {
      // The constraint type is matched by its string name. Primary-key and unique columns are
      // pooled into one set, so either kind protects the index.
      if ("PKConstraint".equals(cnstrs[i].getConstraintType()) ||
          "UniqueConstraint".equals(cnstrs[i].getConstraintType()))
      {
        pkCols.addAll(Arrays.asList(((ColumnConstraint)cnstrs[i]).getColumns()));
      }
    }

    IndexObject[] indexExprs = idx.getColumnExpressions();
    // Parses each index expression's SQL text for column names and looks each one up in the table.
    // Both loops stop at the first match.
    for (int j=0; !inPK && j < indexExprs.length; j++)
    {
      Iterator i = ParserUtils.getColumnNames(
                          indexExprs[j].getSQLText()).iterator();
      while (!inPK && i.hasNext())
      {
        if (pkCols.contains(table.getColumn((String)i.next())))
          inPK = true;
      }
    }

    // Example, assuming isEditable() is true: an existing index on a primary-key column gives
    // false, while the same index when new, or an existing index on unconstrained columns, gives
    // true.
    return isEditable() && (isNewIndex(idx) || !inPK);
  }

  public boolean canReorderIndexes()
  {
    return isEditable();
  }

  public boolean canMoveIndexUp(Index idx)
  {
    return isNewIndex(idx);
  }

  public boolean canMoveIndexDown(Index idx)
  {
    return isNewIndex(idx);
  }

  public boolean canAddIndexes()
  {
    return isEditable();
  }

  public boolean canAddIndex(Index idx)
  {
    return isEditable();
  }

  public boolean canEditIndex(Index idx)
  {
     return true;
  }

}
