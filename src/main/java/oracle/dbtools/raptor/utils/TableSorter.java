/*
 * Shows another TableModel's rows in sorted order by mapping each view row to a model row through
 * an index array built lazily on first read. Any change in the wrapped model, and every call to
 * setSortingStatus, drops that array so the next read rebuilds it. Columns pass through unchanged;
 * only rows are reordered. Header clicks sort only after setTableHeader has been given a header.
 */
package oracle.dbtools.raptor.utils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import java.text.Collator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted on one column. A click on a header
 * of the table header it is given sorts on that column, ascending, then descending, then not.
 */
public class TableSorter extends AbstractTableModel
{
  public static final int DESCENDING = -1;
  public static final int NOT_SORTED = 0;
  public static final int ASCENDING = 1;

  private TableModel m_model;
  private JTableHeader m_header;
  /**
   * Maps each view row to its model row; null means it is stale and getViewToModel rebuilds it on
   * the next read.
   */
  private int[] m_viewToModel;
  /**
   * Holds -1 whenever the status is NOT_SORTED, because setSortingStatus sets both fields
   * together.
   */
  private int m_sortColumn = -1;
  private int m_status = NOT_SORTED;

  private final TableModelListener m_modelListener = new TableModelListener()
  {
    public void tableChanged(TableModelEvent e)
    {
      // A model change may alter the row count or the sorted values, so the old mapping cannot be
      // kept.
      m_viewToModel = null;
      if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
      {
        fireTableStructureChanged();
      }
      else
      {
        fireTableDataChanged();
      }
    }
  };

  private final MouseAdapter m_headerListener = new MouseAdapter()
  {
    public void mouseClicked(MouseEvent e)
    {
      if (!m_header.isEnabled())
      {
        return;
      }
      int viewColumn = m_header.columnAtPoint(e.getPoint());
      if (viewColumn < 0)
      {
        return;
      }
      // The header reports view columns, which differ from model columns once the user reorders
      // them; sorting reads the model.
      int column = m_header.getTable().convertColumnIndexToModel(viewColumn);
      // A click on a different column starts from NOT_SORTED, so it becomes ASCENDING; further
      // clicks on the same column go ASCENDING, DESCENDING, NOT_SORTED.
      int status = column == m_sortColumn ? m_status : NOT_SORTED;
      status = status == NOT_SORTED ? ASCENDING : status == ASCENDING ? DESCENDING : NOT_SORTED;
      setSortingStatus(column, status);
    }
  };

  public TableSorter(TableModel model)
  {
    setTableModel(model);
  }

  public TableModel getTableModel()
  {
    return m_model;
  }

  public void setTableModel(TableModel model)
  {
    if (m_model != null)
    {
      m_model.removeTableModelListener(m_modelListener);
    }
    m_model = model;
    if (m_model != null)
    {
      m_model.addTableModelListener(m_modelListener);
    }
    m_viewToModel = null;
    fireTableStructureChanged();
  }

  public JTableHeader getTableHeader()
  {
    return m_header;
  }

  public void setTableHeader(JTableHeader header)
  {
    if (m_header != null)
    {
      m_header.removeMouseListener(m_headerListener);
    }
    m_header = header;
    if (m_header != null)
    {
      m_header.addMouseListener(m_headerListener);
    }
  }

  /**
   * @param column the model column to sort on
   * @param status ASCENDING, DESCENDING or NOT_SORTED
   */
  public void setSortingStatus(int column, int status)
  {
    m_sortColumn = status == NOT_SORTED ? -1 : column;
    m_status = status;
    m_viewToModel = null;
    fireTableDataChanged();
    if (m_header != null)
    {
      m_header.repaint();
    }
  }

  private int modelIndex(int viewIndex)
  {
    return getViewToModel()[viewIndex];
  }

  /**
   * Builds the identity order 0..n-1 and sorts it by the values in the sort column. For example,
   * the values "b", "a", "c" sorted ascending give [1, 0, 2]. Collections.sort is stable, so equal
   * values keep their model order.
   */
  private int[] getViewToModel()
  {
    if (m_viewToModel == null)
    {
      int n = m_model.getRowCount();
      List<Integer> rows = new ArrayList<Integer>(n);
      for (int i = 0; i < n; i++)
      {
        rows.add(i);
      }
      if (m_status != NOT_SORTED)
      {
        final Collator collator = Collator.getInstance();
        Collections.sort(rows, new Comparator<Integer>()
        {
          public int compare(Integer r1, Integer r2)
          {
            Object o1 = m_model.getValueAt(r1, m_sortColumn);
            Object o2 = m_model.getValueAt(r2, m_sortColumn);
            int c;
            if (o1 == null || o2 == null)
            {
              // In ascending order, nulls come before all other values.
              c = o1 == o2 ? 0 : o1 == null ? -1 : 1;
            }
            else if (o1 instanceof Comparable && o1.getClass() == o2.getClass() && !(o1 instanceof String))
            {
              // Uses compareTo only when both values share a class and are not Strings. Strings
              // and mixed types are compared by locale-aware Collator order on toString.
              c = ((Comparable) o1).compareTo(o2);
            }
            else
            {
              c = collator.compare(o1.toString(), o2.toString());
            }
            // Negating the result also reverses the null rule, so in descending order nulls come
            // last.
            return m_status == DESCENDING ? -c : c;
          }
        });
      }
      m_viewToModel = new int[n];
      for (int i = 0; i < n; i++)
      {
        m_viewToModel[i] = rows.get(i);
      }
    }
    return m_viewToModel;
  }

  public int getRowCount()
  {
    // The count comes from the model rather than the mapping, so it is right even while the
    // mapping is stale.
    return m_model == null ? 0 : m_model.getRowCount();
  }

  public int getColumnCount()
  {
    return m_model == null ? 0 : m_model.getColumnCount();
  }

  public String getColumnName(int column)
  {
    return m_model.getColumnName(column);
  }

  public Class<?> getColumnClass(int column)
  {
    return m_model.getColumnClass(column);
  }

  public boolean isCellEditable(int row, int column)
  {
    // The row here is a view index and is translated through the mapping; the column is already a
    // model index.
    return m_model.isCellEditable(modelIndex(row), column);
  }

  public Object getValueAt(int row, int column)
  {
    return m_model.getValueAt(modelIndex(row), column);
  }

  public void setValueAt(Object value, int row, int column)
  {
    m_model.setValueAt(value, modelIndex(row), column);
  }
}
