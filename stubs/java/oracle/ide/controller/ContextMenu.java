// Stand-in for the Oracle IDE's ContextMenu: a popup menu filled by its listeners each time it is shown.
package oracle.ide.controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.ide.Context;
import oracle.ide.model.Element;

public class ContextMenu extends MenuManager
{
  /** Client property of an item: the listener that added it. */
  private static final String OWNER = "oracle.ide.controller.ContextMenu.owner";

  private final JPopupMenu _popup = new JPopupMenu();
  private final List<Object[]> _listeners = new ArrayList<Object[]>();
  private final List<MenuFilter> _filters = new ArrayList<MenuFilter>();
  /** The listener that added a filter while the menu was being built (such a filter holds for that showing). */
  private final Map<MenuFilter, ContextMenuListener> _filterOwners = new IdentityHashMap<MenuFilter, ContextMenuListener>();
  /** The listener whose menuWillShow is running, or null. */
  private ContextMenuListener _building;
  private Context _context;

  public ContextMenu()
  {
    _popup.addPopupMenuListener(new PopupMenuListener()
    {
      public void popupMenuWillBecomeVisible(PopupMenuEvent e)
      {
      }

      public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
      {
        hidden();
      }

      public void popupMenuCanceled(PopupMenuEvent e)
      {
      }
    });
  }

  public Context getContext()
  {
    return _context;
  }

  public JPopupMenu getGUI(boolean create)
  {
    return _popup;
  }

  // ---- listeners and filters ----

  public void addContextMenuListener(ContextMenuListener listener)
  {
    addContextMenuListener(listener, null);
  }

  /** The listener is asked only when the first selected element is of the class (always for null). */
  public synchronized void addContextMenuListener(ContextMenuListener listener, Class elementClass)
  {
    _listeners.add(new Object[] { listener, elementClass });
  }

  public synchronized void removeContextMenuListener(ContextMenuListener listener)
  {
    for (int i = _listeners.size() - 1; i >= 0; i--)
    {
      if (_listeners.get(i)[0] == listener)
      {
        _listeners.remove(i);
      }
    }
  }

  /** A filter added by a listener while it builds the menu drops only other contributors' items, for this showing. */
  public synchronized void addMenuFilter(MenuFilter filter)
  {
    if (!_filters.contains(filter))
    {
      _filters.add(filter);
    }
    if (_building != null)
    {
      _filterOwners.put(filter, _building);
    }
  }

  public synchronized void removeMenuFilter(MenuFilter filter)
  {
    _filters.remove(filter);
    _filterOwners.remove(filter);
  }

  private synchronized List<ContextMenuListener> listenersFor(Context context)
  {
    Element first = null;
    Element[] sel = context != null ? context.getSelection() : null;
    if (sel != null && sel.length > 0)
    {
      first = sel[0];
    }
    List<ContextMenuListener> result = new ArrayList<ContextMenuListener>();
    for (Object[] l : _listeners)
    {
      Class c = (Class) l[1];
      if (c == null || c.isInstance(first))
      {
        result.add((ContextMenuListener) l[0]);
      }
    }
    return result;
  }

  // ---- items ----

  /** A submenu with the label and mnemonic (a key code). */
  public JMenu createMenu(String label, int mnemonic)
  {
    JMenu menu = new JMenu(label);
    if (mnemonic > 0)
    {
      menu.setMnemonic(mnemonic);
    }
    return menu;
  }

  public void add(JMenuItem item)
  {
    add(item, 0.0f);
  }

  /** Adds the item in a section; items are grouped by section, separators between sections. */
  public void add(JMenuItem item, float section)
  {
    if (item == null)
    {
      return;
    }
    item.putClientProperty(SECTION, Float.valueOf(section));
    item.putClientProperty(OWNER, _building);
    if (item.getParent() != _popup)
    {
      _popup.add(item);
    }
  }

  public void remove(Component component)
  {
    if (component != null && component.getParent() == _popup)
    {
      _popup.remove(component);
    }
  }

  public void removeAll()
  {
    _popup.removeAll();
  }

  // ---- showing ----

  /** Builds the menu for the context (listeners, filters, enabled states) and shows it at the context's mouse event. */
  public void show(Context context)
  {
    _context = context;
    _popup.removeAll();
    synchronized (this)
    {
      _filters.removeAll(_filterOwners.keySet());
      _filterOwners.clear();
    }
    for (ContextMenuListener l : listenersFor(context))
    {
      _building = l;
      try
      {
        l.menuWillShow(this);
      }
      finally
      {
        _building = null;
      }
    }
    applyFilters(_popup);
    prepare(_popup, context);
    sortContainer(_popup);
    if (_popup.getComponentCount() == 0)
    {
      hidden();
      return;
    }
    EventObject event = context.getEvent();
    if (event instanceof MouseEvent && ((MouseEvent) event).getComponent() != null
        && ((MouseEvent) event).getComponent().isShowing())
    {
      MouseEvent me = (MouseEvent) event;
      _popup.show(me.getComponent(), me.getX(), me.getY());
    }
    else
    {
      hidden();
    }
  }

  /** Asks the listeners of the context for its default (double-click) action; true if one did it. */
  public boolean handleDefaultAction(Context context)
  {
    for (ContextMenuListener l : listenersFor(context))
    {
      if (l.handleDefaultAction(context))
      {
        return true;
      }
    }
    return false;
  }

  private void hidden()
  {
    for (ContextMenuListener l : listenersFor(_context))
    {
      l.menuWillHide(this);
    }
  }

  private void applyFilters(Container c)
  {
    List<MenuFilter> filters;
    Map<MenuFilter, ContextMenuListener> owners;
    synchronized (this)
    {
      filters = new ArrayList<MenuFilter>(_filters);
      owners = new IdentityHashMap<MenuFilter, ContextMenuListener>(_filterOwners);
    }
    if (filters.isEmpty())
    {
      return;
    }
    for (Component child : c.getComponents())
    {
      Object owner = child instanceof JComponent ? ((JComponent) child).getClientProperty(OWNER) : null;
      for (MenuFilter f : filters)
      {
        if (owner != null && owners.get(f) == owner)
        {
          continue;
        }
        if (!f.accept(child))
        {
          c.remove(child);
          break;
        }
      }
    }
  }

  /** Gives each IdeAction item the context it runs with and its enabled state. */
  private void prepare(Container c, Context context)
  {
    for (Component child : c.getComponents())
    {
      if (child instanceof JMenu)
      {
        ((JMenu) child).putClientProperty(IdeAction.CONTEXT_PROPERTY, context);
        prepare(((JMenu) child).getPopupMenu(), context);
      }
      else if (child instanceof JMenuItem)
      {
        JMenuItem item = (JMenuItem) child;
        item.putClientProperty(IdeAction.CONTEXT_PROPERTY, context);
        Action a = item.getAction();
        if (a instanceof IdeAction)
        {
          ((IdeAction) a).updateAction(context);
        }
      }
    }
  }
}
