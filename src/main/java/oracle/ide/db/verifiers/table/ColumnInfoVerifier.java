/*
 * Permission and validation contract used by a column editor, including per-column checks and
 * data-type suggestions for new columns.
 */
package oracle.ide.db.verifiers.table;

import oracle.ide.db.verifiers.relation.RelationVerifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Column;
import oracle.javatools.db.datatypes.DataType;

public interface ColumnInfoVerifier extends RelationVerifier {
    /**
     * Lookup key; implementations can be found by this name.
     */
    String KEY = "ColumnInfoVerifier";

    boolean canAddColumns();

    boolean canAddColumn(Column column);

    boolean canRemoveColumns();

    boolean canRemoveColumn(Column column);

    boolean canReorderColumns();

    boolean canMoveColumnUp(Column column);

    boolean canMoveColumnDown(Column column);

    void verifyColumn(Column originalColumn, Column modifiedColumn) throws TraversalException;

    boolean canRenameColumn(Column column);

    boolean canChangeColumnType(Column column);

    boolean canChangeColumnSize(Column column);

    boolean canChangeColumnNotNullState(Column column);

    boolean canChangeColumnDefaultValue(Column column);

    boolean canChangeColumnComment(Column column);

    /**
     * A null type is allowed, so callers can ask before a type is chosen.
     */
    boolean canTakeDefaultValue(DataType type);

    DataType[] getPreferredTypes();

    DataType getDefaultType();
}
