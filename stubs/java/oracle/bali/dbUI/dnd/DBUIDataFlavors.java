// Stand-in for Bali dbUI's DBUIDataFlavors: the drag-and-drop flavors of query-builder tables.
package oracle.bali.dbUI.dnd;

import java.awt.datatransfer.DataFlavor;

import oracle.bali.dbUI.db.Table;

public class DBUIDataFlavors
{
  public static final DataFlavor TABLE_FLAVOR = new DataFlavor(Table.class, "Database Table");

  private DBUIDataFlavors()
  {
  }
}
