package oracle.ide.db.panels.table;

import oracle.ide.db.UIArb;

/**
 * This class represents a JPanel used to configure unique constraints.
 *
 */
public class UniqueConstraintsPanel
  extends BaseConstraintPanel
{
  /**
   * Each call returns a new ConstraintColumnSelectionPanel; nothing is cached here.
   */
  protected ConstraintPanel getDetailPanel()
  {
    return new ConstraintColumnSelectionPanel();
  }

  protected String getConstraintType()
  {
    return "UniqueConstraint";
  }

  protected String getListLabel()
  {
    return UIArb.getString(505);
  }

}
