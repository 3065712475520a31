// Stand-in for the Oracle IDE's DialogSizeKeeper: remembers a dialog's size under a key (for this session) and restores it the next time.
package oracle.ide.dialogs;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;
import java.util.Map;

public final class DialogSizeKeeper
{
  private static final Map<String, Dimension> SIZES = new HashMap<String, Dimension>();

  private DialogSizeKeeper()
  {
  }

  public static void attachToComponent(final Window window, final String key)
  {
    Dimension d;
    synchronized (SIZES)
    {
      d = SIZES.get(key);
    }
    if (d != null)
    {
      window.setPreferredSize(d);
      window.setSize(d);
    }
    window.addComponentListener(new ComponentAdapter()
    {
      public void componentResized(ComponentEvent e)
      {
        synchronized (SIZES)
        {
          SIZES.put(key, window.getSize());
        }
      }
    });
  }
}
