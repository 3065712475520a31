// Stand-in for the Oracle IDE's NavigatorManager: makes, docks and shows one navigator window; holds its tree filters and context menu.
package oracle.ide.navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.DockableView;
import oracle.ide.docking.DockingParam;
import oracle.ide.net.URLFilter;

public abstract class NavigatorManager
{
  private final Map<Class, Class> _filters = new HashMap<Class, Class>();
  private final ContextMenu _contextMenu = new ContextMenu();
  private NavigatorWindow _window;
  private IdeAction _showAction;
  private IdeAction _toggleToolbarAction;

  /** The workspace (application) navigator; this host has none. */
  public static NavigatorManager getWorkspaceNavigatorManager()
  {
    return null;
  }

  /** The JDeveloper connection navigator; this host has none. */
  public static NavigatorManager getConnectionNavigatorManager()
  {
    return null;
  }

  /** Makes the navigator's actions and window and puts the window into the dock. */
  public void initialize()
  {
    getShowAction();
    if (_toggleToolbarAction == null)
    {
      _toggleToolbarAction = createToggleToolbarAction();
    }
    NavigatorWindow window = getNavigatorWindow();
    DockStation.getDockStation().dock(window, createNavigatorDockingParam());
  }

  /** The View-menu action that shows the navigator. */
  public IdeAction getShowAction()
  {
    if (_showAction == null)
    {
      _showAction = createShowNavigatorAction();
      if (_showAction != null)
      {
        final int id = _showAction.getCommandId();
        _showAction.addController(new Controller()
        {
          public boolean handleEvent(IdeAction action, Context context)
          {
            if (action.getCommandId() != id)
            {
              return false;
            }
            getNavigatorWindow().activate();
            return true;
          }

          public boolean update(IdeAction action, Context context)
          {
            if (action.getCommandId() != id)
            {
              return false;
            }
            action.setEnabled(true);
            return true;
          }
        });
      }
    }
    return _showAction;
  }

  protected abstract IdeAction createShowNavigatorAction();

  protected IdeAction createToggleToolbarAction()
  {
    return null;
  }

  protected float getToggleToolbarMenuWeight()
  {
    return 0.0f;
  }

  protected String getAcceleratorFile()
  {
    return null;
  }

  protected String getDefaultName()
  {
    return getClass().getSimpleName();
  }

  protected String getViewCategory()
  {
    return getClass().getName();
  }

  protected abstract NavigatorWindow createNavigatorWindow();

  protected DockingParam createNavigatorDockingParam()
  {
    return new DockingParam();
  }

  protected void configureNavigator(NavigatorWindow window)
  {
  }

  /** The navigator window (made and configured on first use). */
  public synchronized NavigatorWindow getNavigatorWindow()
  {
    if (_window == null)
    {
      _window = createNavigatorWindow();
      configureNavigator(_window);
    }
    return _window;
  }

  public DockableView getLastView()
  {
    return getNavigatorWindow();
  }

  // ---- context menu ----

  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  /** The listener fills the navigator's context menu when the selected element is of the class (every element for null). */
  public void addContextMenuListener(ContextMenuListener listener, Class elementClass)
  {
    _contextMenu.addContextMenuListener(listener, elementClass);
  }

  // ---- tree filters ----

  /** Children of elements of the class come from a new instance of the filter class (a DefaultFilter). */
  public synchronized void registerFilter(Class elementClass, Class filterClass, URLFilter urlFilter)
  {
    _filters.put(elementClass, filterClass);
  }

  /** The filter class registered for the class or its nearest superclass or interface, or null. */
  public synchronized Class getChildFilterFactoryForType(Class type)
  {
    for (Class c = type; c != null; c = c.getSuperclass())
    {
      if (_filters.containsKey(c))
      {
        return _filters.get(c);
      }
    }
    List<Class> queue = new ArrayList<Class>();
    for (Class c = type; c != null; c = c.getSuperclass())
    {
      queue.addAll(java.util.Arrays.asList(c.getInterfaces()));
    }
    while (!queue.isEmpty())
    {
      Class i = queue.remove(0);
      if (_filters.containsKey(i))
      {
        return _filters.get(i);
      }
      queue.addAll(java.util.Arrays.asList(i.getInterfaces()));
    }
    return null;
  }
}
