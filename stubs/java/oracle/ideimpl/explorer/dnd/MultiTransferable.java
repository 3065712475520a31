// Stand-in for the Oracle IDE's transferable of several dragged tree nodes: hands out the data of the first part that has the flavor.
package oracle.ideimpl.explorer.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class MultiTransferable implements Transferable
{
  private final Transferable[] _parts;

  public MultiTransferable(Transferable[] parts)
  {
    _parts = parts;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    Set<DataFlavor> s = new LinkedHashSet<DataFlavor>();
    for (Transferable t : _parts)
    {
      for (DataFlavor f : t.getTransferDataFlavors())
      {
        s.add(f);
      }
    }
    return s.toArray(new DataFlavor[s.size()]);
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    for (Transferable t : _parts)
    {
      if (t.isDataFlavorSupported(flavor))
      {
        return true;
      }
    }
    return false;
  }

  public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
  {
    for (Transferable t : _parts)
    {
      if (t.isDataFlavorSupported(flavor))
      {
        return t.getTransferData(flavor);
      }
    }
    throw new UnsupportedFlavorException(flavor);
  }
}
