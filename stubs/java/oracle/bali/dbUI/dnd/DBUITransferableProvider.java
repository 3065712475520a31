// Stand-in for Bali dbUI's DBUITransferableProvider: turns foreign drag data (e.g. navigator nodes) into dbUI data.
package oracle.bali.dbUI.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

public interface DBUITransferableProvider
{
  /** The dbUI object (of dbuiDataFlavor) made from the transferable, or null. */
  public Object getDBUITransferData(Transferable transferable, DataFlavor dbuiDataFlavor);

  /** True if data of dataFlavor can be turned into dbuiDataFlavor. */
  public boolean isDBUIDataFlavorSupported(DataFlavor dataFlavor, DataFlavor dbuiDataFlavor);

  /** The foreign flavors this provider turns into dbuiDataFlavor. */
  public DataFlavor[] getDBUITransferDataFlavors(DataFlavor dbuiDataFlavor);
}
