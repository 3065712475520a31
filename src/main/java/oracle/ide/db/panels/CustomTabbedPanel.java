/*
 * Presents the given navigables as tabs, with one empty holder panel per tab, and creates each
 * tab's page lazily into its holder. onEntry stores the dialog context, which tab change events
 * then reuse; until it is set, those events are ignored. onExit and getHelpID forward to the page
 * at m_current, which stays -1 when no navigable was given. m_switching guards the reselection
 * done when a page refuses to be left.
 */
package oracle.ide.db.panels;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Shows the pages of a dialog as tabs. A page is created when its tab is
 * first shown. Switching tabs leaves the current page (which commits it to
 * the object; if it refuses, the tab stays) and enters the new one, so each
 * page sees the changes of the others.
 */
class CustomTabbedPanel
  extends DefaultTraversablePanel
  implements ChangeListener
{
  private final JTabbedPane m_tabs = new JTabbedPane();
  private final List<Navigable> m_navigables = new ArrayList<Navigable>();
  /**
   * One slot per tab, null until getPage creates it; null navigables are skipped for all three
   * lists, so the indexes always line up.
   */
  private final List<Traversable> m_pages = new ArrayList<Traversable>();
  private TraversableContext m_context;
  /**
   * Index of the page last entered, or -1 until onEntry runs with at least one tab.
   */
  private int m_current = -1;
  private boolean m_switching;

  CustomTabbedPanel(Navigable[] navigables)
  {
    super();
    setLayout(new BorderLayout());
    for (int i = 0; i < navigables.length; i++)
    {
      Navigable nav = navigables[i];
      if (nav != null)
      {
        m_navigables.add(nav);
        m_pages.add(null);
        // The holder keeps the tab present before its page exists; getPage adds the page into it
        // later.
        m_tabs.addTab(nav.getShortLabel(), new javax.swing.JPanel(new BorderLayout()));
      }
    }
    m_tabs.addChangeListener(this);
    add(m_tabs, BorderLayout.CENTER);
  }

  private Traversable getPage(int index)
  {
    Traversable page = m_pages.get(index);
    if (page == null)
    {
      page = m_navigables.get(index).newTraversable(null);
      m_pages.set(index, page);
      javax.swing.JPanel holder = (javax.swing.JPanel)m_tabs.getComponentAt(index);
      holder.add(page.getComponent(), BorderLayout.CENTER);
      holder.revalidate();
    }
    return page;
  }

  public void onEntry(TraversableContext context)
  {
    m_context = context;
    if (m_navigables.isEmpty())
    {
      return;
    }
    // With no selection (-1), the first tab is used.
    m_current = Math.max(0, m_tabs.getSelectedIndex());
    getPage(m_current).onEntry(context);
  }

  public void onExit(TraversableContext context)
    throws TraversalException
  {
    if (m_current >= 0)
    {
      getPage(m_current).onExit(context);
    }
  }

  public String getHelpID()
  {
    if (m_current >= 0)
    {
      String id = getPage(m_current).getHelpID();
      if (id != null)
      {
        return id;
      }
      // Falls back to the navigable's help ID when the page gives none.
      return m_navigables.get(m_current).getHelpID();
    }
    return super.getHelpID();
  }

  public void stateChanged(ChangeEvent e)
  {
    int selected = m_tabs.getSelectedIndex();
    // This skips events before onEntry, reselection of the current tab, and the event raised by
    // the reselect below while m_switching is set.
    if (m_switching || m_context == null || selected == m_current || selected < 0)
    {
      return;
    }
    if (m_current >= 0)
    {
      try
      {
        getPage(m_current).onExit(m_context);
      }
      catch (TraversalException te)
      {
        // the page refuses to be left: stay on it
        m_switching = true;
        try
        {
          // This fires stateChanged again, which returns at once because m_switching is set;
          // finally clears the flag even if the call throws.
          m_tabs.setSelectedIndex(m_current);
        }
        finally
        {
          m_switching = false;
        }
        te.showMessageDialog(this);
        return;
      }
    }
    m_current = selected;
    getPage(m_current).onEntry(m_context);
  }
}
