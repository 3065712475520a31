// Stand-in for the Oracle IDE's DockStation: the tabbed dock on the side of the main window that holds navigator windows.
package oracle.ide.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.JTabbedPane;

import oracle.ide.layout.ViewId;
import oracle.ide.view.View;

public class DockStation
{
  private static final DockStation INSTANCE = new DockStation();

  private final List<DockableView> _docked = new ArrayList<DockableView>();
  private JTabbedPane _tabs;
  private JPanel _gui;
  private final JLabel _empty = new JLabel("No navigator is open", SwingConstants.CENTER);

  public static DockStation getDockStation()
  {
    return INSTANCE;
  }

  /** The Swing component of the dock (made on first use); the host puts it into the main window. */
  public synchronized JPanel getGUI()
  {
    if (_gui == null)
    {
      _tabs = new JTabbedPane(JTabbedPane.TOP);
      _gui = new JPanel(new BorderLayout());
      _gui.add(_empty, BorderLayout.CENTER);
    }
    return _gui;
  }

  private JTabbedPane tabs()
  {
    getGUI();
    if (_tabs.getParent() == null && !_docked.isEmpty())
    {
      _gui.remove(_empty);
      _gui.add(_tabs, BorderLayout.CENTER);
      _gui.revalidate();
    }
    else if (_tabs.getParent() != null && _docked.isEmpty())
    {
      _gui.remove(_tabs);
      _gui.add(_empty, BorderLayout.CENTER);
      _gui.revalidate();
      _gui.repaint();
    }
    return _tabs;
  }

  /** Puts the view into the dock as a tab, after the reference dockable of the parameter if it is docked. */
  public synchronized void dock(DockableView view, DockingParam param)
  {
    if (_docked.contains(view))
    {
      return;
    }
    JPanel holder = new JPanel(new BorderLayout());
    holder.putClientProperty(View.VIEW_PROPERTY, view);
    Component gui = view.getGUI();
    if (gui != null)
    {
      holder.add(gui, BorderLayout.CENTER);
    }
    int index = _docked.size();
    if (param != null && param.getReference() instanceof DockableView && _docked.contains(param.getReference()))
    {
      index = _docked.indexOf(param.getReference()) + 1;
    }
    _docked.add(index, view);
    tabs().insertTab(view.getTitleName(), null, holder, null, index);
  }

  public synchronized Dockable findDockable(ViewId id)
  {
    for (DockableView v : _docked)
    {
      if (v.getViewId() != null && v.getViewId().equals(id))
      {
        return v;
      }
    }
    return null;
  }

  public synchronized void show(DockableView view)
  {
    dock(view, null);
    tabs().setSelectedIndex(_docked.indexOf(view));
  }

  public synchronized void close(DockableView view)
  {
    int i = _docked.indexOf(view);
    if (i >= 0)
    {
      _docked.remove(i);
      _tabs.removeTabAt(i);
      tabs();
    }
  }
}
