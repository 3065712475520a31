/*
 * Wizard panel editing the HAVING condition of a grouped query. layoutComponents shows a message
 * when the query has no GROUP BY, otherwise builds a read-only GROUP BY summary above a
 * WhereEditor. init loads editor templates, lays out, fills the summary and seeds the editor from
 * the existing HAVING. onExit parses changed editor text through the builder and stores it, or
 * clears HAVING on empty text.
 */
package oracle.ide.db.panels.sql;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.controls.JWrappedLabel;
import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.FastStringBuffer;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.sql.FromObjectUsage;
import oracle.javatools.db.sql.GroupByObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryBuilder;
import oracle.javatools.db.sql.SQLQueryException;
import oracle.javatools.db.sql.WhereObject;

public class HavingPanel extends BaseSQLQueryBuilderPanel
{
  private JPanel m_center;
  private WhereEditor m_whereEditor;
  private JWrappedLabel m_desc;
  private JWrappedLabel m_groupBy;
  private JLabel m_labelGROUPBY;
  private JLabel m_labelHAVING;
  /**
   * True while the HAVING layout is shown; reset by the message layout so it is rebuilt when a
   * GROUP BY returns.
   */
  private boolean m_havingAllowedLayout;
  /**
   * Snapshot of the query's GROUP BY taken during layout and init; onExit does nothing while it is
   * null.
   */
  private GroupByObject m_gbo;
  private SQLQueryBuilder m_builder;

  private void initFields()
  {
    m_whereEditor = new WhereEditor();
    m_desc = new JWrappedLabel();
    m_groupBy = new JWrappedLabel();
    m_labelGROUPBY = new JLabel("<html><b>GROUP BY</b></html>");
    m_labelHAVING = new JLabel();
  }

  public HavingPanel()
  {
    initFields();
  }

  protected void layoutComponents()
  {
    if (m_builder != null)
    {
      // Re-read on every layout, so a GROUP BY removed elsewhere switches this page to the
      // message.
      m_gbo = m_builder.getSQLQuery().getGroupByObject();
      if (m_gbo == null)
      {
        layoutMessageOnly(UIArb.getString(204));
        m_havingAllowedLayout = false;
      }
      else if (!m_havingAllowedLayout)
      {
        layoutHaving();
        m_havingAllowedLayout = true;
      }
    }
  }

  private void layoutHaving()
  {
    removeAll();
    setLayout(new BorderLayout(0, 15));
    m_desc.setText(UIArb.getString(203));
    add(m_desc, BorderLayout.NORTH);
    // The center panel is built once and reused, since removeAll only detaches it from this panel.
    if (m_center == null)
    {
      m_center = new JPanel();
      m_center.setLayout(new GridBagLayout());
      // GROUP BY label
      m_center.add(m_labelGROUPBY, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
       new Insets(0, 0, 5, 0), 0, 0));
      // Group By value
      m_center.add(m_groupBy, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
       new Insets(0, 0, 15, 0), 0, 0));
      // HAVING label
      ResourceUtils.resLabel(m_labelHAVING, m_whereEditor.getDefaultComponent(),
       "&HAVING");
      // wrap in <html> to allow html markup
      m_labelHAVING.setText("<html><b><u>H</u>AVING</b></html>");
      m_center.add(m_labelHAVING, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
       GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
       new Insets(0, 0, 5, 0), 0, 0));
      // Where editor
      m_center.add(m_whereEditor, new GridBagConstraints(1, 4, 1, 1,
       1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
       new Insets(0, 0, 0, 0), 0, 0));
    }
    add(m_center, BorderLayout.CENTER);
  }

  protected void init(SQLQueryBuilder builder, DBObject context)
  {
    m_builder = builder;
    // Setup the where editor, remembering to give it to FROM objects
    m_whereEditor.setTemplates(m_builder.getSQLQuery().getFromObjects(), null);
    // Layout runs before the summary text is set, so a missing GROUP BY shows the message and
    // skips the rest.
    layoutComponents();
    m_gbo = m_builder.getSQLQuery().getGroupByObject();
    if (m_gbo != null)
    {
      FromObjectUsage[] items = m_gbo.getExpressions();
      FastStringBuffer sb = new FastStringBuffer();
      // Expressions are joined with ", " only between items: a.x and b.y become "a.x, b.y".
      for (int i = 0; i < items.length; i++)
      {
        sb.append(((SQLFragment)items[i]).getSQLText());
        if (i < items.length - 1)
        {
          sb.append(", ");
        }
      }
      m_groupBy.setText(sb.toString());
      //Remember to get all from objects for HAVING
      m_whereEditor.setTemplates(m_builder.listAllFromObjects(),
       m_builder.listAvailableFKs());
      // The editor is seeded with the current HAVING, which may be null when none is set.
      WhereObject wobj = m_gbo.getHaving();
      m_whereEditor.init(wobj, m_builder);
    }
    enableButtons(true);
  }

  public void onExit(TraversableContext tc) throws TraversalException
  {
    // HAVING is touched only when the editor is enabled, a GROUP BY was present at init and the
    // text changed; otherwise leaving keeps it as it was.
    if (m_builder != null && m_whereEditor.isEnabled() && m_gbo != null &&
      m_whereEditor.hasTextChanged())
    {
      String str = m_whereEditor.getWhereText();
      if (ModelUtil.hasLength(str))
      {
        try
        {
          // The parser may return a WhereObject or another fragment; the latter is wrapped so
          // setHavingObject always gets a WhereObject.
          Object exp = m_builder.parseHavingExpression(str);
          if (!(exp instanceof WhereObject))
          {
            exp = new WhereObject((SQLFragment)exp);
          }
          m_builder.setHavingObject((WhereObject)exp);
        }
        catch (SQLQueryException e)
        {
          // A parse failure surfaces as a TraversalException carrying the parser's message.
          throw new TraversalException(e.getMessage());
        }
      }
      else
      {
        // Empty text clears HAVING only while the query still has a GROUP BY.
        if (m_builder.getSQLQuery().getGroupByObject() != null)
        {
          m_builder.setHavingObject(null);
        }
      }
    }
  }
}
