// Stand-in for the Oracle IDE's IdeEvent: a life-cycle event of the host.
package oracle.ide;

import java.util.EventObject;

public class IdeEvent extends EventObject
{
  public static final int ADDINS_LOADED = 0;
  public static final int MAIN_WINDOW_OPENED = 1;
  public static final int MAIN_WINDOW_CLOSING = 2;

  public IdeEvent(Object source)
  {
    super(source);
  }
}
