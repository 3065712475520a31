// Stand-in for Bali EWT's ShuttleEvent: the items a Shuttle moved (to the "to" picker), removed (back to the "from" picker) or reordered.
package oracle.bali.ewt.shuttle;

import java.awt.datatransfer.Transferable;
import java.util.EventObject;

public class ShuttleEvent extends EventObject
{
  public static final int ITEMS_MOVED = 1;
  public static final int ITEMS_REMOVED = 2;
  public static final int ITEMS_REORDERED = 3;

  private final int _id;
  private final Transferable[] _items;

  public ShuttleEvent(Shuttle source, int id, Transferable[] items)
  {
    super(source);
    _id = id;
    _items = items;
  }

  public int getID()
  {
    return _id;
  }
}
