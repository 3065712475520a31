// Stand-in for the Oracle IDE's Menubar: the main window's menu bar.
package oracle.ide.controller;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Menubar extends MenuManager
{
  private final JMenuBar _bar = new JMenuBar();

  public JMenuBar getGUI()
  {
    return _bar;
  }

  /** Adds a top-level menu under the id that getJMenu finds. */
  public JMenu addMenu(String id, JMenu menu)
  {
    registerJMenu(id, menu);
    _bar.add(menu);
    return menu;
  }

  public JMenuItem createMenuItem(IdeAction action, int weight)
  {
    return createMenuItem(action, (float) weight);
  }

  public void add(JMenuItem item, JMenu menu)
  {
    add(item, menu, 0.0f);
  }

  /** Adds the item to the menu in its section, ordered by weight. */
  public void add(JMenuItem item, JMenu menu, float section)
  {
    if (item == null || menu == null)
    {
      return;
    }
    item.putClientProperty(SECTION, Float.valueOf(section));
    menu.add(item);
    sortContainer(menu.getPopupMenu());
  }

  /** The item of the menu whose IdeAction has the command id, or null. */
  public Component getChildById(JMenu menu, int cmdId)
  {
    for (Component c : menu.getMenuComponents())
    {
      if (c instanceof JMenuItem)
      {
        Action a = ((JMenuItem) c).getAction();
        if (a instanceof IdeAction && ((IdeAction) a).getCommandId() == cmdId)
        {
          return c;
        }
      }
    }
    return null;
  }
}
