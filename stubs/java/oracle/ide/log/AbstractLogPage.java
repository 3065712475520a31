// Stand-in for the Oracle IDE's AbstractLogPage: a tab of the log window at the bottom of the main window.
package oracle.ide.log;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import oracle.ide.controller.ContextMenu;
import oracle.ide.docking.DockableView;
import oracle.ide.layout.ViewId;

public abstract class AbstractLogPage extends DockableView
{
  private final Icon _icon;
  private final boolean _closeable;

  protected AbstractLogPage(ViewId viewId, Icon icon, boolean closeable)
  {
    super(viewId);
    _icon = icon;
    _closeable = closeable;
  }

  public Icon getIcon()
  {
    return _icon;
  }

  public boolean isCloseable()
  {
    return _closeable;
  }

  public String getTitleName()
  {
    return getViewId() != null ? getViewId().getTitle() : super.getTitleName();
  }

  public abstract Component getGUI();

  /** Adds the message to the page (on the event thread). */
  protected abstract void logMsg(Object message);

  public abstract void clearAll();

  public void log(Object message)
  {
    log(message, false);
  }

  /** Adds the message; with show, also brings the page forward. */
  public void log(final Object message, final boolean show)
  {
    Runnable r = new Runnable()
    {
      public void run()
      {
        logMsg(message);
        if (show)
        {
          show();
        }
      }
    };
    if (SwingUtilities.isEventDispatchThread())
    {
      r.run();
    }
    else
    {
      SwingUtilities.invokeLater(r);
    }
  }

  public ContextMenu getContextMenu()
  {
    return LogManager.getLogManager().getContextMenu();
  }

  /** Adds the page to the log window if needed and selects it. */
  public void show()
  {
    LogManager.getLogManager().showPage(this);
  }

  public void activate()
  {
    show();
  }

  public void close()
  {
    LogManager.getLogManager().removePage(this);
    fireViewEvent(2);
  }
}
