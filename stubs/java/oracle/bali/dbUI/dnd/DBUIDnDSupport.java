// Stand-in for Bali dbUI's DBUIDnDSupport: the registry of transferable providers that dbUI drop targets consult.
package oracle.bali.dbUI.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DBUIDnDSupport
{
  private static final List<DBUITransferableProvider> _providers = new CopyOnWriteArrayList<DBUITransferableProvider>();

  private DBUIDnDSupport()
  {
  }

  public static void registerDBUITransferableProvider(DBUITransferableProvider provider)
  {
    if (provider != null && !_providers.contains(provider))
      _providers.add(provider);
  }

  /** True if the flavors on offer hold, directly or through a provider, data of dbuiFlavor. */
  static boolean isSupported(DataFlavor[] offered, DataFlavor dbuiFlavor)
  {
    for (DataFlavor f : offered)
    {
      if (dbuiFlavor.equals(f))
        return true;
      for (DBUITransferableProvider p : _providers)
        if (p.isDBUIDataFlavorSupported(f, dbuiFlavor))
          return true;
    }
    return false;
  }

  /** The data of dbuiFlavor held by the transferable, directly or through a provider; null if none. */
  public static Object getTransferData(Transferable t, DataFlavor dbuiFlavor)
  {
    try
    {
      if (t.isDataFlavorSupported(dbuiFlavor))
        return t.getTransferData(dbuiFlavor);
    }
    catch (Exception e)
    {
      return null;
    }
    for (DBUITransferableProvider p : _providers)
    {
      for (DataFlavor f : t.getTransferDataFlavors())
      {
        if (p.isDBUIDataFlavorSupported(f, dbuiFlavor))
        {
          Object o = p.getDBUITransferData(t, dbuiFlavor);
          if (o != null)
            return o;
        }
      }
    }
    return null;
  }

  public static boolean isSupported(java.awt.dnd.DropTargetDragEvent e, DataFlavor dbuiFlavor)
  {
    return isSupported(e.getCurrentDataFlavors(), dbuiFlavor);
  }
}
