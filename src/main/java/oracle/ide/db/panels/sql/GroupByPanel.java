/*
 * Wizard panel that edits a query's GROUP BY list through a shuttle moving columns from a
 * GroupByFromPicker to an ordered GroupByToPicker. init stores the builder, then layoutComponents
 * either builds the shuttle layout once and refreshes both pickers from the builder, or shows a
 * message when the builder cannot set a GROUP BY. onExit writes the to-picker's expressions back
 * as a new GroupByObject, or clears the GROUP BY when the list is empty.
 */
package oracle.ide.db.panels.sql;

import java.awt.BorderLayout;

import oracle.bali.ewt.shuttle.Shuttle;
import oracle.bali.ewt.shuttle.ShuttleEvent;
import oracle.bali.ewt.shuttle.ShuttleListener;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.sql.FromObjectUsage;
import oracle.javatools.db.sql.GroupByObject;
import oracle.javatools.db.sql.SQLQueryBuilder;

public class GroupByPanel extends BaseSQLQueryBuilderPanel implements ShuttleListener
{
  private SQLQueryBuilder m_builder;
  private JWrappedLabel m_desc;
  private Shuttle m_shuttle;
  private GroupByFromPicker m_from;
  private GroupByToPicker m_to;
  /**
   * True while the shuttle layout is on screen; reset when the message layout replaces it, so the
   * next suitable call rebuilds it.
   */
  private boolean m_layoutGroupBy;

  private void initFields()
  {
    m_desc = new JWrappedLabel();
    m_shuttle = new Shuttle();
  }

  public GroupByPanel()
  {
    initFields();
  }

  protected void layoutComponents()
  {
    if (m_builder != null)
    {
      if (m_builder.canSetGroupBy())
      {
        if (!m_layoutGroupBy)
        {
          layoutGroupBy();
          m_layoutGroupBy = true;
        }
        // Pickers reload on every call, even when the layout is reused, so they reflect the
        // builder's current FROM objects and GROUP BY.
        m_from.setBuilder(m_builder);
        m_to.setBuilder(m_builder);
      }
      else
      {
        layoutMessageOnly(UIArb.getString(202));
        m_layoutGroupBy = false;
      }
    }
  }

  private void layoutGroupBy()
  {
    // Clears whatever was shown before, such as the message layout.
    removeAll();
    setLayout(new BorderLayout(15, 0));
    m_desc.setText(UIArb.getString(201));
    add(m_desc, BorderLayout.NORTH);
    m_from = new GroupByFromPicker();
    m_to = new GroupByToPicker();
    m_shuttle.setFromPicker(m_from);
    m_shuttle.setToPicker(m_to);
    m_shuttle.addShuttleListener(this);
    add(m_shuttle, BorderLayout.CENTER);
  }

  protected void init(SQLQueryBuilder builder, DBObject context)
  {
    m_builder = builder;
    enableButtons(true);
    layoutComponents();
  }

  public void onExit(TraversableContext tc) throws TraversalException
  {
    if (m_builder != null && m_builder.canSetGroupBy())
    {
      FromObjectUsage[] items = m_to.getExpressions();
      if (items != null && items.length > 0)
      {
        GroupByObject gbo = m_builder.getSQLQuery().getGroupByObject();
        // The existing HAVING clause is carried into the new GroupByObject, so rewriting the
        // column list does not drop it.
        m_builder.setGroupByObject(new GroupByObject(items,
          gbo == null ? null : gbo.getHaving()));
      }
      else
      {
        // An empty or null list removes the GROUP BY entirely.
        m_builder.setGroupByObject(null);
      }
    }
  }

  public void shuttleItemsReordered(ShuttleEvent shuttleEvent)
  {
  }

  public void shuttleItemsRemoved(ShuttleEvent shuttleEvent)
  {
  }

  public void shuttleItemsMoved(ShuttleEvent shuttleEvent)
  {
  }
}
