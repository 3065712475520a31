/*
 * Column verifier for editing an existing table. initializeVerifier must run first: it snapshots
 * the modified table's columns, every column used by a column constraint, and the primary-key
 * columns. Later permission checks compare a column against these snapshots, so a column absent
 * from the first snapshot counts as new. New columns can be reordered and resized freely,
 * constrained columns cannot be removed, and primary-key columns keep their not-null state.
 * verifyColumn adds a check that a changed pre-existing column's data type still resolves.
 */
package oracle.ideimpl.db.ora.verifiers.table;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.ide.db.verifiers.table.AbstractColumnInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBArb;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.ora.Oracle9iR2;

public class EditColumnInfoVerifier
       extends AbstractColumnInfoVerifier
{
  /**
   * Columns present in the modified table at initialization; membership in this list defines an
   * existing column. Because it is a List, contains relies on Column.equals and scans linearly.
   */
  private List _colSet = new ArrayList();
  /**
   * Every column referenced by any ColumnConstraint, primary keys included, as of initialization.
   */
  private Set _conColSet = new HashSet();
  /**
   * The subset of _conColSet referenced by a PKConstraint.
   */
  private Set _pkColSet = new HashSet();

  public EditColumnInfoVerifier()
  {
  }

  /**
   * The can* and verify methods read the three collections filled here. modRel must be a Table, or
   * the casts throw ClassCastException.
   */
  public void initializeVerifier(
            DBObjectProvider provider, SchemaObject origRel, SchemaObject modRel)
  {
    super.initializeVerifier(provider, origRel, modRel);

    // we want to determine which columns in the modified
    // table were added/changed
    Column[] cols = ((Table)modRel).getColumns();
    for (int i=0; i < cols.length; i++)
    {
      _colSet.add(cols[i]);
    }

    // add all columns involed in constraints
    Constraint[] cnstrs = ((Table)modRel).getConstraints();
    for (int i=0; i < cnstrs.length; i++)
    {
      Constraint c = cnstrs[i];
      if (c instanceof ColumnConstraint)
      {
        Column[] cnstrCols = ((ColumnConstraint)c).getColumns();
        for (int j=0; j < cnstrCols.length; j++)
        {
          Column col = cnstrCols[j];
          _conColSet.add(col);
          if (c instanceof PKConstraint)
            _pkColSet.add(col);
        }
      }
    }
  }

  /**
   * Uses the initialization snapshot, so a constraint added afterwards does not block removal.
   */
  public boolean canRemoveColumn(Column col)
  {
    return !_conColSet.contains(col);
  }

  /**
   * Only columns added after initialization can be moved; existing columns keep their position.
   */
  public boolean canMoveColumnUp(Column col)
  {
    return isNewColumn(col);
  }

  public boolean canMoveColumnDown(Column col)
  {
    return isNewColumn(col);
  }

  public boolean canChangeColumnComment(Column col)
  {
    return true;
  }

  public boolean canChangeColumnDefaultValue(Column col)
  {
    return true;
  }

  /**
   * A primary-key column cannot have its not-null state toggled; any other column can.
   */
  public boolean canChangeColumnNotNullState(Column col)
  {
    return !_pkColSet.contains(col);
  }

  public boolean canChangeColumnType(Column col)
  {
    return true;
  }

  public boolean canChangeColumnSize(Column col)
  {
    // user can always edit the size of a new column
    if (!isNewColumn(col))
    {
      try
      {
        //
        // ensure that the size attribute is declarable
        //
        DataTypeUsage dtUsage = col.getDataTypeUsage();
        DataType dataType = DataTypeHelper.getDataType(dtUsage);
        DataTypeAttribute attr = dataType.getDataTypeAttribute("size"); //NOTRANS

        // For an existing column, the size is editable only when its data type declares an
        // optional size attribute. A type with no size attribute, or with a mandatory size, gives
        // false.
        if (attr == null || !attr.isDeclarable() || attr.isMandatory())
          return false;

        //
        // if the size attribute is declarable, then it's value must be 
        // predefined before we allow editing
        //
        Object attrValue = dtUsage.getAttributeValue("size"); //NOTRANS
        return (attrValue != null);
      }
      catch (DBException e)
      {
      }
    }

    // Reached for new columns and also when resolving the data type throws DBException, so both
    // cases allow size edits.
    return true;
  }

  public boolean canRenameColumn(Column col)
  {
    // Renaming is allowed only when the provider is an Oracle9iR2 instance.
    return getProvider() instanceof Oracle9iR2;
  }

  /**
   * True when the column was not in the modified table at initialization.
   */
  private boolean isNewColumn(Column col)
  {
    return !_colSet.contains(col);
  }

  /**
   * Runs the base checks first. Then, for a column that differs from its original and existed at
   * initialization, it requires the data type ID to resolve.
   */
  public void verifyColumn(Column originalColumn, Column col) throws TraversalException
  {
    super.verifyColumn(originalColumn, col);

    if (ModelUtil.areDifferent(originalColumn, col) && !isNewColumn(originalColumn))
    {
      DataTypeUsage dt = col.getDataTypeUsage();
      DataTypeUsage dtOld = originalColumn.getDataTypeUsage();
      DBObjectID dataTypeID = dt.getDataTypeID();
      DBObjectID oldDataTypeID = dtOld.getDataTypeID();

      // must use datatypeID here
      DataType dataType = null;
      // A null ID and a DBException from resolveID both leave dataType null, which is reported as
      // the same error naming the column.
      try
      {
        if (dataTypeID != null)
          dataType = (DataType) dataTypeID.resolveID();
      }
      catch (DBException e)
      {
      }
      if (dataType == null)
      {
        throw new TraversalException(
              DBArb.format(162, col.getName()),
              DBArb.getString(163));
      }
    }
  }
}
