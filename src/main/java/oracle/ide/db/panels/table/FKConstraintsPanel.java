/*
 * Sets up the shared constraint panel for foreign keys: each detail editor is a new FKPanel, the
 * type key is "FKConstraint", and the list label comes from UIArb.
 */
package oracle.ide.db.panels.table;

import oracle.ide.db.UIArb;

public class FKConstraintsPanel extends BaseConstraintPanel {

    public FKConstraintsPanel() {
        super();
    }

    protected ConstraintPanel getDetailPanel() {
      return new FKPanel();
    }

    protected String getConstraintType() {
      return "FKConstraint";
    }

    protected String getListLabel() {
      return UIArb.getString(490);
    }
}
