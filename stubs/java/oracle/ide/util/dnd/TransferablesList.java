// Stand-in for the Oracle IDE's TransferablesList: the dragged tree nodes (or transferables of them) of a drag of several nodes, and its flavor.
package oracle.ide.util.dnd;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;

public class TransferablesList extends ArrayList<Object>
{
  public static final DataFlavor TRANSFERABLE_LIST_FLAVOR = new DataFlavor(TransferablesList.class, "Transferables List");
}
