// Stand-in for the Oracle IDE's MenuManager: the main window's menus by id, and menu items made from IdeActions.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.ide.controls.MenuItem;

public class MenuManager
{
  /** Client properties of a menu item: its section (group) and its weight within the section. */
  public static final String SECTION = "oracle.ide.menu.section";
  public static final String WEIGHT = "oracle.ide.menu.weight";

  private static final Map<String, JMenu> s_menus = new HashMap<String, JMenu>();

  /** The menu of the main window with the id ("File", "View", "Tools", ...), or null. */
  public static synchronized JMenu getJMenu(String id)
  {
    return s_menus.get(id);
  }

  /** Called by the host for each menu it makes. */
  public static synchronized void registerJMenu(String id, JMenu menu)
  {
    s_menus.put(id, menu);
  }

  public JMenuItem createMenuItem(IdeAction action)
  {
    return createMenuItem(action, 0.0f);
  }

  /** A menu item running the action; the weight orders it within its section. */
  public JMenuItem createMenuItem(IdeAction action, float weight)
  {
    MenuItem item = new MenuItem();
    item.setAction(action);
    item.putClientProperty(WEIGHT, Float.valueOf(weight));
    return item;
  }

  static float floatProperty(Component c, String key, float dflt)
  {
    Object o = c instanceof JComponent ? ((JComponent) c).getClientProperty(key) : null;
    return o instanceof Number ? ((Number) o).floatValue() : dflt;
  }

  /** Orders the container's items by section, then weight; puts a separator between sections. */
  public void sortContainer(Container container)
  {
    List<Component> items = new ArrayList<Component>();
    for (Component c : container.getComponents())
    {
      if (!(c instanceof JPopupMenu.Separator))
      {
        items.add(c);
      }
    }
    Collections.sort(items, new Comparator<Component>()
    {
      public int compare(Component a, Component b)
      {
        int s = Float.compare(floatProperty(a, SECTION, 0f), floatProperty(b, SECTION, 0f));
        return s != 0 ? s : Float.compare(floatProperty(a, WEIGHT, 0f), floatProperty(b, WEIGHT, 0f));
      }
    });
    container.removeAll();
    Float section = null;
    for (Component c : items)
    {
      Float s = Float.valueOf(floatProperty(c, SECTION, 0f));
      if (section != null && !section.equals(s))
      {
        container.add(new JPopupMenu.Separator());
      }
      section = s;
      container.add(c);
    }
  }
}
