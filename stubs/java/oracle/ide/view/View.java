// Stand-in for the Oracle IDE's View: a part of the main window (editor, navigator, log page) with its Context and Controller.
package oracle.ide.view;

import java.awt.Component;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;

public abstract class View
{
  /** Client property on a view's GUI that names the view (lets the host find the view of a focused component). */
  public static final String VIEW_PROPERTY = "oracle.ide.view.View";

  private final List<ViewListener> _listeners = new ArrayList<ViewListener>();

  /** The context of the view for an event: the view itself and the event. */
  public Context getContext(EventObject event)
  {
    Context c = new Context();
    c.setView(this);
    c.setEvent(event);
    c.setWorkspace(Ide.getActiveWorkspace());
    c.setProject(Ide.getActiveProject());
    return c;
  }

  public Controller getController()
  {
    return null;
  }

  public Component getGUI()
  {
    return null;
  }

  /** The view's own toolbar, or null. */
  public Toolbar getToolbar()
  {
    return null;
  }

  public String getTitleName()
  {
    return getClass().getSimpleName();
  }

  public void addViewListener(ViewListener listener)
  {
    synchronized (_listeners)
    {
      _listeners.add(listener);
    }
  }

  /** 0: activated, 1: deactivated, 2: closed; called by the host. */
  public void fireViewEvent(int kind)
  {
    List<ViewListener> ls;
    synchronized (_listeners)
    {
      ls = new ArrayList<ViewListener>(_listeners);
    }
    ViewEvent e = new ViewEvent(this);
    for (ViewListener l : ls)
    {
      if (kind == 0)
      {
        l.viewActivated(e);
      }
      else if (kind == 1)
      {
        l.viewDeactivated(e);
      }
      else
      {
        l.viewClosed(e);
      }
    }
  }

  /** The view whose GUI holds the component, or null. */
  public static View findView(Component c)
  {
    for (; c != null; c = c.getParent())
    {
      if (c instanceof JComponent && ((JComponent) c).getClientProperty(VIEW_PROPERTY) instanceof View)
      {
        return (View) ((JComponent) c).getClientProperty(VIEW_PROPERTY);
      }
    }
    return null;
  }

  /** Sets the enabled state of the toolbar's IdeAction buttons for the active view's context. */
  public static void updateToolbarActions(Toolbar toolbar)
  {
    if (toolbar == null)
    {
      return;
    }
    Context context = Ide.getMainWindow() != null ? Ide.getMainWindow().getContext(null) : new Context();
    for (Component c : toolbar.getComponents())
    {
      if (c instanceof AbstractButton && ((AbstractButton) c).getAction() instanceof IdeAction)
      {
        ((IdeAction) ((AbstractButton) c).getAction()).updateAction(context);
      }
    }
  }
}
