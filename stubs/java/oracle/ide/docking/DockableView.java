// Stand-in for the Oracle IDE's DockableView: a view shown in a dock of the main window.
package oracle.ide.docking;

import java.awt.Component;

import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public abstract class DockableView extends View implements Dockable
{
  private final ViewId _viewId;

  protected DockableView()
  {
    this(null);
  }

  protected DockableView(ViewId viewId)
  {
    _viewId = viewId;
  }

  public ViewId getViewId()
  {
    return _viewId;
  }

  /** Brings the view forward in its dock (docking it first if needed). */
  public void show()
  {
    DockStation.getDockStation().show(this);
  }

  /** Shows the view and gives it the focus. */
  public void activate()
  {
    show();
    Component gui = getGUI();
    if (gui != null)
    {
      gui.requestFocusInWindow();
    }
  }

  /** Takes the view out of its dock. */
  public void close()
  {
    DockStation.getDockStation().close(this);
    fireViewEvent(2);
  }

  public boolean isVisible()
  {
    Component gui = getGUI();
    return gui != null && gui.isShowing();
  }
}
