// Stand-in for the Oracle IDE's IdeAction: a named command with a command id, run through the Controller chain.
package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.ToggleAction;
import oracle.ide.util.ArrayResourceBundle;
import oracle.ide.view.View;

public class IdeAction extends ToggleAction
{
  /** Client property of a menu item holding the Context its menu was shown for. */
  public static final String CONTEXT_PROPERTY = "oracle.ide.Context";
  public static final String CATEGORY = "Category";

  private static final Map<Integer, IdeAction> s_actions = new HashMap<Integer, IdeAction>();
  private static final Map<Integer, List<Controller>> s_pendingControllers = new HashMap<Integer, List<Controller>>();

  private final int _cmdId;
  private final String _cmdClass;
  private final View _localView;
  private final List<Controller> _controllers = new ArrayList<Controller>();

  protected IdeAction(int cmdId, String cmdClass, View localView)
  {
    _cmdId = cmdId;
    _cmdClass = cmdClass;
    _localView = localView;
  }

  // ---- registry ----

  public static synchronized IdeAction find(int cmdId)
  {
    return s_actions.get(Integer.valueOf(cmdId));
  }

  /** The action of a command name (e.g. "DatabaseNavigator.FILTER"), or null when none was declared. */
  public static IdeAction find(String cmdName)
  {
    Integer id = Ide.findCmdID(cmdName);
    return id != null ? find(id.intValue()) : null;
  }

  public static IdeAction get(int cmdId)
  {
    return get(cmdId, null, null, null, null, (Icon) null, null, true);
  }

  public static IdeAction get(int cmdId, String name, Integer mnemonic)
  {
    return get(cmdId, null, name, null, mnemonic, (Icon) null, null, true);
  }

  /** The action of the id; made with these properties when there is none yet. */
  public static synchronized IdeAction get(int cmdId, String cmdClass, String name, String category, Integer mnemonic,
                                           Icon icon, Object data, boolean enabled)
  {
    IdeAction action = find(cmdId);
    if (action == null)
    {
      action = new IdeAction(cmdId, cmdClass, null);
      action.init(name, category, mnemonic, icon, data, enabled);
      s_actions.put(Integer.valueOf(cmdId), action);
      List<Controller> pending = s_pendingControllers.remove(Integer.valueOf(cmdId));
      if (pending != null)
      {
        action._controllers.addAll(pending);
      }
    }
    return action;
  }

  public static IdeAction get(int cmdId, String cmdClass, String name, String category, Integer mnemonic,
                              Icon icon, String toolTip, Object data, boolean enabled)
  {
    IdeAction action = get(cmdId, cmdClass, name, category, mnemonic, icon, data, enabled);
    if (toolTip != null && action.getValue(Action.SHORT_DESCRIPTION) == null)
    {
      action.putValue(Action.SHORT_DESCRIPTION, toolTip);
    }
    return action;
  }

  /** As above, the icon being entry iconIndex of the bundle. */
  public static IdeAction get(int cmdId, String cmdClass, String name, String category, Integer mnemonic,
                              ArrayResourceBundle iconBundle, int iconIndex, Object data, boolean enabled)
  {
    return get(cmdId, cmdClass, name, category, mnemonic, bundleIcon(iconBundle, iconIndex), data, enabled);
  }

  /** An action of the id that belongs to one view only (not in the registry). */
  public static IdeAction newLocalAction(int cmdId, View view)
  {
    IdeAction global = find(cmdId);
    IdeAction local = new IdeAction(cmdId, global != null ? global._cmdClass : null, view);
    if (global != null)
    {
      for (Object key : global.getKeys())
      {
        local.putValue((String) key, global.getValue((String) key));
      }
    }
    return local;
  }

  /** Adds a controller to the action of the id, now or when the action is made. */
  public static synchronized void addController(int cmdId, Controller controller)
  {
    IdeAction action = find(cmdId);
    if (action != null)
    {
      action.addController(controller);
      return;
    }
    List<Controller> pending = s_pendingControllers.get(Integer.valueOf(cmdId));
    if (pending == null)
    {
      pending = new ArrayList<Controller>();
      s_pendingControllers.put(Integer.valueOf(cmdId), pending);
    }
    pending.add(controller);
  }

  private void init(String name, String category, Integer mnemonic, Icon icon, Object data, boolean enabled)
  {
    if (name != null)
    {
      putValue(Action.NAME, name);
    }
    if (category != null)
    {
      putValue(CATEGORY, category);
    }
    if (mnemonic != null)
    {
      putValue(Action.MNEMONIC_KEY, mnemonic);
    }
    if (icon != null)
    {
      putValue(Action.SMALL_ICON, icon);
    }
    if (data != null)
    {
      putValue("Data", data);
    }
    setEnabled(enabled);
  }

  /** The icon stored (or named) at the index of the bundle, or null. */
  private static Icon bundleIcon(ArrayResourceBundle bundle, int index)
  {
    if (bundle == null || index < 0)
    {
      return null;
    }
    Object o;
    try
    {
      o = bundle.getObject(String.valueOf(index));
    }
    catch (RuntimeException e)
    {
      return null;
    }
    if (o instanceof Icon)
    {
      return (Icon) o;
    }
    if (o instanceof String)
    {
      URL u = bundle.getClass().getResource((String) o);
      return u != null ? new ImageIcon(u) : null;
    }
    return null;
  }

  // ---- properties ----

  public int getCommandId()
  {
    return _cmdId;
  }

  public String getCommandClass()
  {
    return _cmdClass;
  }

  public String getName()
  {
    return (String) getValue(Action.NAME);
  }

  public void setName(String name)
  {
    putValue(Action.NAME, name);
  }

  public boolean isLocalAction()
  {
    return _localView != null;
  }

  public void addController(Controller controller)
  {
    synchronized (_controllers)
    {
      if (!_controllers.contains(controller))
      {
        _controllers.add(controller);
      }
    }
  }

  private List<Controller> controllers()
  {
    synchronized (_controllers)
    {
      return new ArrayList<Controller>(_controllers);
    }
  }

  private View viewOf(Context context)
  {
    return _localView != null ? _localView : context != null ? context.getView() : null;
  }

  // ---- running ----

  /** Runs the action: the view's controller first, then the action's controllers, then its command class. */
  public void performAction(Context context)
  {
    View view = viewOf(context);
    Controller vc = view != null ? view.getController() : null;
    if (vc != null && vc.handleEvent(this, context))
    {
      return;
    }
    for (Controller c : controllers())
    {
      if (c.handleEvent(this, context))
      {
        return;
      }
    }
    if (_cmdClass != null)
    {
      try
      {
        CommandProcessor.getInstance().invoke(CommandProcessor.createCommand(_cmdClass, context));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  /** Asks the view's controller, then the action's controllers, to set the enabled state. */
  public void updateAction(Context context)
  {
    View view = viewOf(context);
    Controller vc = view != null ? view.getController() : null;
    if (vc != null && vc.update(this, context))
    {
      return;
    }
    for (Controller c : controllers())
    {
      if (c.update(this, context))
      {
        return;
      }
    }
  }

  /** Runs with the Context of the context menu the item belongs to, else of the active view. */
  public void actionPerformed(ActionEvent e)
  {
    Context context = null;
    if (e != null && e.getSource() instanceof JComponent)
    {
      context = (Context) ((JComponent) e.getSource()).getClientProperty(CONTEXT_PROPERTY);
    }
    if (context == null)
    {
      context = Ide.getMainWindow() != null ? Ide.getMainWindow().getContext(e) : new Context();
    }
    performAction(context);
  }
}
