/*
 * Hosts the object filter editor inside a traversable settings page. The panel fills its centre
 * with one ObjectFilterPanel and forwards entry, exit and initial-focus requests to it, each time
 * after the base class has handled the same call.
 */
package oracle.dbtools.raptor.navigator.filter;

import java.awt.BorderLayout;
import java.awt.Component;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * Container for the object filter panel.
 *
 */
public class FilterAndSortPanel extends DefaultTraversablePanel
{
  public static final String QUERY_KEY =
    "FilterCommand.QUERY";
  public static final String ARGS_KEY =
    "FilterCommand.ARGS";
  public static final String FILTER_DETAILS_KEY =
      "FilterAndSortPanel.FILTER_DETAILS_KEY";

  private BorderLayout m_layMain = new BorderLayout();
  private ObjectFilterPanel m_pnlContent = new ObjectFilterPanel();

  /**
   * Constructor
   */
  public FilterAndSortPanel()
  {
    try {
      jbInit();
    }
    catch (Exception exp) {
      // Setup errors are printed and swallowed, so construction still succeeds but the panel may
      // lack its content.
      exp.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setLayout(m_layMain);
    add(m_pnlContent, BorderLayout.CENTER);
  }

  /**
   * @see oracle.ide.panels.DefaultTraversablePanel#onEntry
   */
  public void onEntry(TraversableContext tCtx)
  {
    super.onEntry(tCtx);
    m_pnlContent.onEntry(tCtx);
  }

  /**
   * @see oracle.ide.panels.DefaultTraversablePanel#onExit
   */
  public void onExit(TraversableContext tCtx) throws TraversalException
  {
    super.onExit(tCtx);
    // Runs after super.onExit, and any TraversalException it throws propagates to the caller.
    m_pnlContent.onExit(tCtx);
  }

  /**
   * @see oracle.ide.panels.DefaultTraversablePanel#getInitialFocusComponent
   */
  public Component getInitialFocusComponent()
  {
    return m_pnlContent.getInitialFocusComponent();
  }
}
