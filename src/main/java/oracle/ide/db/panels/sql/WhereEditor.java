package oracle.ide.db.panels.sql;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.ide.db.UIArb;
import oracle.ide.db.util.ExpressionEditSupport;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.sql.AliasFragment;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SQLQueryBuilder;

/**
 * Edits a condition (WHERE or HAVING) as text. Column references of the
 * query's FROM objects and join conditions can be inserted from two lists;
 * the text field completes names of the FROM objects and their columns.
 */
public class WhereEditor
  extends JPanel
  implements ActionListener
{
  private final JTextArea m_text = new JTextArea(5, 40);
  private final ExpressionEditSupport m_editSupport;
  private final JLabel m_columnLabel = new JLabel();
  private final JComboBox m_columns = new JComboBox();
  private final JLabel m_joinLabel = new JLabel();
  private final JComboBox m_joins = new JComboBox();
  private String m_initialText = "";
  private boolean m_filling;

  public WhereEditor()
  {
    super(new GridBagLayout());
    m_text.setLineWrap(true);
    m_editSupport = new ExpressionEditSupport(m_text);
    ResourceUtils.resLabel(m_columnLabel, m_columns, UIArb.getString(773));
    ResourceUtils.resLabel(m_joinLabel, m_joins, UIArb.getString(774));
    m_columns.addActionListener(this);
    m_joins.addActionListener(this);

    add(new JScrollPane(m_text), new GridBagConstraints(0, 0, 4, 1, 1, 1,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
    add(m_columnLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    add(m_columns, new GridBagConstraints(1, 1, 1, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    add(m_joinLabel, new GridBagConstraints(2, 1, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    add(m_joins, new GridBagConstraints(3, 1, 1, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * @return the component that takes the focus for the editor's label
   */
  public JComponent getDefaultComponent()
  {
    return m_text;
  }

  /**
   * Fills the insert lists: the columns of the FROM objects, and the join
   * conditions of the given foreign keys (or other condition fragments).
   *
   * @param froms the FROM objects of the query
   * @param joins foreign keys or SQL fragments; may be null
   */
  public void setTemplates(FromObject[] froms, Object[] joins)
  {
    m_filling = true;
    try
    {
      m_columns.removeAllItems();
      m_columns.addItem("");
      Set<Object> insight = new HashSet<Object>();
      if (froms != null)
      {
        for (int i = 0; i < froms.length; i++)
        {
          if (froms[i] == null)
          {
            continue;
          }
          insight.add(froms[i]);
          String prefix = froms[i].getName();
          Collection cols = ExpressionEditSupport.getColumns(froms[i]);
          for (Iterator it = cols.iterator(); it.hasNext(); )
          {
            String col = getText(it.next());
            if (col != null)
            {
              m_columns.addItem(prefix != null ? prefix + "." + col : col);
            }
          }
        }
        m_editSupport.setInsightMap(ExpressionEditSupport.createInsightMap(froms));
      }
      m_editSupport.setInsightObjects(insight);

      m_joins.removeAllItems();
      m_joins.addItem("");
      if (joins != null)
      {
        for (int i = 0; i < joins.length; i++)
        {
          String join = getJoinText(joins[i]);
          if (join != null)
          {
            m_joins.addItem(join);
          }
        }
      }
      m_joinLabel.setEnabled(m_joins.getItemCount() > 1);
      m_joins.setEnabled(m_joins.getItemCount() > 1);
    }
    finally
    {
      m_filling = false;
    }
  }

  private static String getText(Object o)
  {
    if (o instanceof AliasFragment)
    {
      return ((AliasFragment)o).getName();
    }
    if (o instanceof DBObject)
    {
      return ((DBObject)o).getName();
    }
    if (o instanceof SQLFragment)
    {
      return ((SQLFragment)o).getSQLText();
    }
    return o != null ? o.toString() : null;
  }

  /**
   * @return the join condition of a foreign key: its columns equal to the
   *   columns of the key it references
   */
  private static String getJoinText(Object o)
  {
    if (o instanceof FKConstraint)
    {
      FKConstraint fk = (FKConstraint)o;
      Column[] local = fk.getColumns();
      Column[] remote = null;
      try
      {
        DBObject ref = fk.getReferenceID() != null ? fk.getReferenceID().resolveID() : null;
        if (ref instanceof ColumnConstraint)
        {
          remote = ((ColumnConstraint)ref).getColumns();
        }
      }
      catch (DBException e)
      {
        // the referenced key cannot be read: no template
      }
      if (local == null || remote == null || local.length != remote.length)
      {
        return null;
      }
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < local.length; i++)
      {
        if (i > 0)
        {
          sb.append(" AND ");
        }
        sb.append(local[i].getRelation().getName()).append('.')
          .append(local[i].getName()).append(" = ")
          .append(remote[i].getRelation().getName()).append('.')
          .append(remote[i].getName());
      }
      return sb.toString();
    }
    return getText(o);
  }

  /**
   * Shows the condition of the query.
   *
   * @param condition the current condition, may be null
   * @param builder the builder of the query
   */
  public void init(Object condition, SQLQueryBuilder builder)
  {
    String text = "";
    if (condition instanceof SQLFragment)
    {
      text = ((SQLFragment)condition).getSQLText();
    }
    m_initialText = text != null ? text : "";
    m_text.setText(m_initialText);
    m_text.setCaretPosition(0);
    m_editSupport.clearUndo();
  }

  /**
   * @return true if the user changed the condition since init
   */
  public boolean hasTextChanged()
  {
    return !m_initialText.equals(m_text.getText());
  }

  /**
   * @return the condition as typed
   */
  public String getWhereText()
  {
    return m_text.getText().trim();
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    m_text.setEnabled(enabled);
    m_columns.setEnabled(enabled);
    m_joins.setEnabled(enabled && m_joins.getItemCount() > 1);
  }

  public void actionPerformed(ActionEvent e)
  {
    if (m_filling)
    {
      return;
    }
    JComboBox source = (JComboBox)e.getSource();
    Object item = source.getSelectedItem();
    if (item instanceof String && ((String)item).length() > 0)
    {
      m_editSupport.addToExpressionField((String)item);
      m_filling = true;
      source.setSelectedIndex(0);
      m_filling = false;
    }
  }
}
