/*
 * Specializes the constraint list page for check constraints, pairing it with a CheckPanel detail
 * editor and its own list label.
 */
package oracle.ide.db.panels.table;

import oracle.ide.db.UIArb;

public class CheckConstraintsPanel extends BaseConstraintPanel {
    protected ConstraintPanel getDetailPanel() {
        return new CheckPanel();
    }

    protected String getConstraintType() {
        return "CheckConstraint";
    }

    protected String getListLabel() {
        return UIArb.getString(487);
    }
}
