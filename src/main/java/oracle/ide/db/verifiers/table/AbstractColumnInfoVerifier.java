/*
 * Answers column-editing questions for a relation editor and validates single columns through the
 * provider. Most permissions simply follow isEditable. Adding is also capped by column count,
 * removal is refused while a column constraint names the column, and comment edits are refused on
 * external tables. It also picks preferred and default data types from the provider kind, and sets
 * "COLUMN" as the child type that verifyRelation passes to the provider.
 */
package oracle.ide.db.verifiers.table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.relation.AbstractRelationVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.datatypes.ComplexType;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeRegistry;
import oracle.javatools.db.ora.BaseOracleDatabase;
import oracle.javatools.db.ora.Oracle10gR2;

public abstract class AbstractColumnInfoVerifier extends AbstractRelationVerifier implements ColumnInfoVerifier {
    protected AbstractColumnInfoVerifier() {
        super();
    }

    @Override
    public boolean canAddColumns() {
        // The count comes from the modified relation, so a table with 999 columns can still grow,
        // but one with 1000 cannot.
        return isEditable() && getModifiedRelation().getColumns().length < 1000;
    }

    @Override
    public boolean canAddColumn(Column column) {
        return isEditable();
    }

    @Override
    public boolean canRemoveColumns() {
        return isEditable();
    }

    /**
     * getColumnUsages lists each column constraint that names this column, so any primary, unique
     * or similar column constraint on it blocks removal.
     */
    @Override
    public boolean canRemoveColumn(Column column) {
        // allow removal of column only if it does not have constraints
        return (isEditable() && getColumnUsages(column).size() == 0);
    }

    @Override
    public boolean canReorderColumns() {
        return isEditable();
    }

    @Override
    public boolean canMoveColumnUp(Column column) {
        return isEditable();
    }

    @Override
    public boolean canMoveColumnDown(Column column) {
        return isEditable();
    }

    @Override
    public boolean canRenameColumn(Column column) {
        return isEditable();
    }

    @Override
    public boolean canChangeColumnType(Column column) {
        return isEditable();
    }

    @Override
    public boolean canChangeColumnSize(Column column) {
        return isEditable();
    }

    @Override
    public boolean canChangeColumnNotNullState(Column column) {
        return isEditable();
    }

    @Override
    public boolean canChangeColumnDefaultValue(Column column) {
        return isEditable();
    }

    @Override
    public boolean canChangeColumnComment(Column column) {
        // A null column yields a null relation, which skips the external-table test and falls
        // through to isEditable.
        Relation relation = (column != null) ? column.getRelation() : null;
        if (relation instanceof Table) {
            // The table type is read from the "TableType" property; if it is missing, the equals
            // test below is false.
            Table.TableType property = (Table.TableType)relation.getProperty("TableType");
            if (Table.TableType.EXTERNAL.equals(property)) 
                return false;
        }
        return isEditable();
    }

    /**
     * Matched against DataType.getName() by exact string, so a type whose name differs only in
     * case is not excluded.
     */
    private static HashSet noDefValDataTypes =
        new HashSet(Arrays.asList(new String[] { "BLOB", "BFILE",
                                                 "LONG RAW", "CLOB",
                                                 "NCLOB" }));

    /**
     * A null type counts as able to take a default. Any ComplexType cannot, and neither can a
     * listed name. For example, "CLOB" returns false and "NUMBER" returns true.
     */
    public boolean canTakeDefaultValue(DataType type) {
        boolean canTake = type == null;
        if (!canTake && !(type instanceof ComplexType) &&
            !noDefValDataTypes.contains(type.getName())) {
            canTake = true;
        }
        return canTake;
    }

    public void verifyColumn(Column originalColumn,
                             Column modifiedColumn) throws TraversalException {
        // With no provider the column is accepted without validation; a ValidationException is
        // handed to processValidationException.
        DBObjectProvider provider = getProvider();
        if (provider != null) {
            try {
                provider.validateObject(originalColumn, modifiedColumn);
            } catch (ValidationException ex) {
                processValidationException(ex);
            }
        }
    }

    protected String getErrorTitle() {
        return UIArb.getString(451);
    }

    /**
     * A non-empty name selects one message and an empty or null name selects the other; both are
     * formatted with the modified relation's name and the given name.
     */
    protected String getInvalidNameMessage(String name) {
        int key;
        if (ModelUtil.hasLength(name)) {
            key = 449;
        } else {
            key = 450;
        }
        return UIArb.format(key, getModifiedRelation().getName(), name);
    }

    /**
     * Makes the inherited verifyRelation call the three-argument validateObject with "COLUMN".
     */
    protected String getChildType() {
        return "COLUMN";
    }

    public DataType[] getPreferredTypes() {
        // Only Oracle providers get a preferred list; any other provider gets null rather than an
        // empty array.
        return (getProvider() instanceof BaseOracleDatabase)?  getOraclePreferredTypes() : null;
    }

    /**
     * Lookup order here sets the order of the array returned by getOraclePreferredTypes.
     */
    private static final String[] ORA_TYPES = {
        "VARCHAR2",     //$NON-NLS-1$
        "NUMBER",       //$NON-NLS-1$
        "DATE",         //$NON-NLS-1$
        "CLOB",         //$NON-NLS-1$
        "BLOB"          //$NON-NLS-1$
    };

    protected final DataType[] getOraclePreferredTypes() {
        Collection c = new ArrayList();
        DataTypeRegistry reg = DataTypeRegistry.getInstance();
        for (int i = 0; i < ORA_TYPES.length; i++) {
            // Each name is resolved against Oracle10gR2, whatever the provider's own version is.
            DataType t = reg.findDataType(ORA_TYPES[i], Oracle10gR2.class);
            // Names the registry cannot resolve are dropped, so the result can hold fewer than
            // five types.
            if (t != null) {
                c.add(t);
            }
        }
        return (DataType [])c.toArray(new DataType[c.size()]);
    }

    public DataType getDefaultType() {
        DBObjectProvider provider = getProvider();
        if (provider instanceof BaseOracleDatabase) {
            // Oracle providers default to "VARCHAR2", other providers to "CHAR", and a missing
            // provider to null.
            return provider.getDataType("VARCHAR2"); //$NON-NLS-1$
        } else if (provider != null) {
            return provider.getDataType("CHAR"); //$NON-NLS-1$
        }
        return null;
    }

    /**
     * Scans the column's relation for ColumnConstraints that list the column, using equals. A
     * constraint that lists the column twice is added twice. A column without a relation gives an
     * empty list. Constraints of other kinds are never included.
     */
    protected List getColumnUsages(Column column) {
        final List list = new ArrayList();
        Relation relation = column.getRelation();
        if (relation != null) {
            Constraint constraints[] = relation.getConstraints();
            for (int i = 0; i < constraints.length; i++) {
                Column cols[] = null;
                final Constraint constraint = constraints[i];
                if (constraint instanceof ColumnConstraint) {
                    cols = ((ColumnConstraint)constraint).getColumns();
                }
                if (cols != null) {
                    for (int j = 0; j < cols.length; j++) {
                        if (column.equals(cols[j])) {
                            list.add(constraint);
                        }
                    }
                }
            }
            return list;
        }
        return list;
    }
}
