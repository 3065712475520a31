/*
 * Constraint builder with a clear operation that empties both its components and its leaves in one
 * call.
 */
package oracle.dbtools.raptor.queryBuilder;

import oracle.bali.dbUI.constraintBuilder.ConstraintBuilder;

public class QBConstraintBuilder extends ConstraintBuilder {
    
    public QBConstraintBuilder() {
    }

    public void clear() {
        super.removeAll();
        super.removeAllLeaves();
    }
}
