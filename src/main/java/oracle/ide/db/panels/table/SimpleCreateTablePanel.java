package oracle.ide.db.panels.table;

import oracle.ide.db.UIArb;

/**
 * The page of the simple table dialog: the columns of the new table, with
 * their datatype, default, nullability and comment. Constraints, indexes,
 * storage and the other table properties are on the pages of the advanced
 * dialog.
 */
public class SimpleCreateTablePanel
  extends ColumnInfoPanel
{
  public SimpleCreateTablePanel()
  {
    super();
  }

  public String getHeaderTitle()
  {
    return UIArb.getString(782);
  }

  public String getHeaderDescription()
  {
    return UIArb.getString(783);
  }
}
