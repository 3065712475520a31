// Stand-in for Bali dbUI's DBUILookAndFeel: here only the busy cursor the query builder sets while it switches pages.
package oracle.bali.dbUI.laf;

import java.awt.Component;
import java.awt.Cursor;

public class DBUILookAndFeel
{
  private static final DBUILookAndFeel _instance = new DBUILookAndFeel();

  public static DBUILookAndFeel getLookAndFeel()
  {
    return _instance;
  }

  /** Shows the wait cursor on the component while busy, the default cursor otherwise. */
  public void setCursor(Component component, boolean busy)
  {
    if (component != null)
      component.setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
  }
}
