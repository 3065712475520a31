package oracle.ide.db.panels.table;

import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;

/**
 * The interface for a panel to display constraint attributes
 * in a dialog.
 */
public interface ConstraintPanel {
    /**
     * namespace key for constraint object
     */
    public static final String CONSTRAINT_KEY = "Con";
    /**
     * namespace key for modifiability: when false disables all widgets
     */
    public static final String MODIFIABLE_KEY = "Modifiable";
    /**
     * namespace key for any primary keys from this table:
     * when initializing a foreign key constraint one needs to
     * present both primary and foreign keys from this table
     * to user for mapping.
     */
    public static final String PKS_KEY = "pks";
    /**
     * namespace key for other existing unique/foreign key constraints.
     * each panel needs to check with this list to ensure name uniqueness
     */
    public static final String OTHER_CONS_KEY = "otherCons";
    /**
     * Like the other keys, panels and callers must use this constant so both sides look up the
     * same string.
     */
    public static final String CONSTRAINT_PANEL = "constraintPanel";
    /**
     * Initialize the object from data in the namespace
     */
    void init(Namespace namespace) throws TraversalException;
    /**
     * commit the changes to the object
     */
    public void commit() throws TraversalException;
}
