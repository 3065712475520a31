// Stand-in for the Oracle IDE's main window: menu bar, navigator dock on the left, editor tabs, log window at the bottom, status bar.
package oracle.ide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JSplitPane;

import oracle.ide.controller.Menubar;
import oracle.ide.docking.DockStation;
import oracle.ide.editor.EditorManager;
import oracle.ide.log.LogManager;
import oracle.ide.view.ActiveViewEvent;
import oracle.ide.view.ActiveViewListener;
import oracle.ide.view.View;

public class IdeMainWindow extends JFrame
{
  public static final String ACTION_CATEGORY_FILE = "File";
  public static final String ACTION_CATEGORY_VIEW = "View";
  public static final String ACTION_CATEGORY_TOOLS = "Tools";

  private final List<ActiveViewListener> _activeViewListeners = new ArrayList<ActiveViewListener>();
  private final String _mainTitle;
  private View _activeView;

  /** Lays out the host's parts; the window is shown by the caller. */
  public IdeMainWindow(String mainTitle, Menubar menubar, StatusBar statusBar)
  {
    super(mainTitle);
    _mainTitle = mainTitle;
    setJMenuBar(menubar.getGUI());

    JSplitPane right = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                      EditorManager.getEditorManager().getGUI(),
                                      LogManager.getLogManager().getGUI());
    right.setResizeWeight(0.75);
    right.setOneTouchExpandable(true);
    JSplitPane main = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, DockStation.getDockStation().getGUI(), right);
    main.setResizeWeight(0.25);
    main.setDividerLocation(300);
    main.setOneTouchExpandable(true);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(main, BorderLayout.CENTER);
    getContentPane().add(statusBar, BorderLayout.SOUTH);
    setPreferredSize(new Dimension(1200, 800));
    pack();
    right.setDividerLocation(0.7);

    KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",
      new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent e)
        {
          View v = View.findView((Component) e.getNewValue());
          if (v != null)
          {
            setActiveView(v);
          }
        }
      });
  }

  /** The product's title (without the active view's part). */
  public String getMainTitle()
  {
    return _mainTitle;
  }

  /** Makes the view the active one: tells the views' and the active-view listeners. */
  public void setActiveView(View view)
  {
    View old = _activeView;
    if (old == view)
    {
      return;
    }
    _activeView = view;
    if (old != null)
    {
      old.fireViewEvent(1);
    }
    if (view != null)
    {
      view.fireViewEvent(0);
    }
    List<ActiveViewListener> ls;
    synchronized (_activeViewListeners)
    {
      ls = new ArrayList<ActiveViewListener>(_activeViewListeners);
    }
    ActiveViewEvent e = new ActiveViewEvent(this, view);
    for (ActiveViewListener l : ls)
    {
      l.activeViewChanged(e);
    }
  }

  /** The context of the active view for the event (an empty context when no view is active). */
  public Context getContext(EventObject event)
  {
    if (_activeView != null)
    {
      return _activeView.getContext(event);
    }
    Context c = Context.newIdeContext();
    c.setEvent(event);
    return c;
  }

  public void addActiveViewListener(ActiveViewListener listener)
  {
    synchronized (_activeViewListeners)
    {
      _activeViewListeners.add(listener);
    }
  }
}
