// Stand-in for the Oracle IDE's LogManager: the log window at the bottom of the main window, one tab per log page.
package oracle.ide.log;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import oracle.ide.controller.ContextMenu;
import oracle.ide.layout.ViewId;

public class LogManager
{
  private static LogManager s_instance;

  private final List<AbstractLogPage> _pages = new ArrayList<AbstractLogPage>();
  private final ContextMenu _contextMenu = new ContextMenu();
  private MessagePage _msgPage;
  private JTabbedPane _tabs;
  private JPanel _gui;

  public static synchronized LogManager getLogManager()
  {
    if (s_instance == null)
    {
      s_instance = new LogManager();
    }
    return s_instance;
  }

  /** The "Messages - Log" page of the host. */
  public static MessagePage getIdeLogWindow()
  {
    return getLogManager().getMsgPage();
  }

  public synchronized MessagePage getMsgPage()
  {
    if (_msgPage == null)
    {
      _msgPage = new MessagePage(new ViewId("MessagesLog", "Messages - Log"), null, false, true);
      addPage(_msgPage);
    }
    return _msgPage;
  }

  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  /** The log window (made on first use); the host puts it into the main window. */
  public synchronized Component getGUI()
  {
    if (_gui == null)
    {
      _tabs = new JTabbedPane(JTabbedPane.BOTTOM);
      _gui = new JPanel(new BorderLayout());
      _gui.add(_tabs, BorderLayout.CENTER);
      for (AbstractLogPage p : _pages)
      {
        _tabs.addTab(p.getTitleName(), p.getIcon(), p.getGUI());
      }
    }
    return _gui;
  }

  /** Adds the page as a tab (once). */
  public synchronized void addPage(AbstractLogPage page)
  {
    if (_pages.contains(page))
    {
      return;
    }
    _pages.add(page);
    if (_tabs != null)
    {
      _tabs.addTab(page.getTitleName(), page.getIcon(), page.getGUI());
    }
  }

  public synchronized void showPage(AbstractLogPage page)
  {
    addPage(page);
    if (_tabs != null)
    {
      _tabs.setSelectedComponent(page.getGUI());
    }
  }

  public synchronized void removePage(AbstractLogPage page)
  {
    if (_pages.remove(page) && _tabs != null)
    {
      _tabs.remove(page.getGUI());
    }
  }
}
