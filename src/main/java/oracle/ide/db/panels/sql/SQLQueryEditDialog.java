package oracle.ide.db.panels.sql;

import oracle.ide.db.UIArb;
import oracle.ide.panels.Navigable;

/**
 * The pages that edit a SQL query: the SQL text itself, with the query
 * builder pages under it (objects and columns, GROUP BY, HAVING, ORDER BY
 * and the resulting query). The pages share the query builder through the
 * dialog namespace, so each sees the changes of the others.
 */
public class SQLQueryEditDialog
{
  private final Navigable m_master;

  public SQLQueryEditDialog()
  {
    m_master = new Navigable(UIArb.getString(224), QueryPanel.class,
                             null, null, null);
    m_master.setHelpID("f1_dbviewwizardquery_html");
    m_master.addChildNavigable(new Navigable(UIArb.getString(768),
                                             QuickPickObjectsPanel.class,
                                             null, null, null));
    m_master.addChildNavigable(new Navigable(UIArb.getString(769),
                                             GroupByPanel.class,
                                             null, null, null));
    m_master.addChildNavigable(new Navigable(UIArb.getString(770),
                                             HavingPanel.class,
                                             null, null, null));
    m_master.addChildNavigable(new Navigable(UIArb.getString(771),
                                             OrderByPanel.class,
                                             null, null, null));
    m_master.addChildNavigable(new Navigable(UIArb.getString(772),
                                             QueryDisplayPanel.class,
                                             null, null, null));
  }

  /**
   * @return the navigable of the SQL text page, whose children are the
   *   query builder pages
   */
  public Navigable getMasterNavigable()
  {
    return m_master;
  }
}
