/*
 * Singleton menu filter that, only while Product.isRaptor() is true, hides context-menu entries
 * for open-editor commands, the shared New item, and any submenu that contains a hidden entry;
 * otherwise every component is accepted.
 */
package oracle.dbtools.raptor;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuFilter;
import oracle.ide.controls.MenuItem;
import oracle.ide.editor.EditorConstants;
import oracle.ide.navigator.NavigatorConstants;
import oracle.ideri.util.Product;

/**
 * Filter unneeded menus from context menus
 */
public class ContextMenuFilter implements MenuFilter
{
  /**
   * Creates the single instance lazily; the lock keeps two concurrent first callers from each
   * building one.
   */
  public static synchronized ContextMenuFilter getInstance()
  {
    if (_instance == null)
    {
      _instance = new ContextMenuFilter();
    }

    return _instance;
  }

  private ContextMenuFilter()
  {}

  public boolean accept(Component component)
  {
    if (Product.isRaptor())
    {
      if (component instanceof MenuItem)
      {
        IdeAction action = ((IdeAction) ((MenuItem) component).getAction());
        int       cmdID  = action.getCommandId();

        // Rejects by command id: the editor-constants id, the id registered under
        // "OPEN_EDITOR_CMD_ID", or 52.
        if (cmdID == EditorConstants.OPEN_EDITOR_CMD_ID ||
            cmdID == Ide.findCmdID("OPEN_EDITOR_CMD_ID").intValue() ||
            cmdID == 52)
        {
          return false;
        }
      }
      else if (component instanceof JMenu)
      {
        JPopupMenu popup = ((JMenu) component).getPopupMenu();
        if (popup != null)
        {
          // A submenu is hidden as a whole if any one of its items is rejected, and the check
          // recurses through nested menus.
          for (int i = 0; i < popup.getComponentCount(); i++)
          {
            if (!accept(popup.getComponent(i)))
            {
              return false;
            }
          }
        }
      }

      if (component == NavigatorConstants.New)
      {
        return false;
      }
    }

    return true;
  }

  private static ContextMenuFilter _instance;
}
