// Stand-in for Bali dbUI's TableComponent: the list of a table's columns, each with a checkbox to select it.
package oracle.bali.dbUI.tableComponent;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.util.IdentityHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Table;

public class TableComponent extends JPanel
{
  private final Table _table;
  private final Map<Column, JCheckBox> _boxes = new IdentityHashMap<Column, JCheckBox>();
  private BiConsumer<Column, Boolean> _handler;
  private BiConsumer<Column, java.awt.event.MouseEvent> _dragHandler;
  private boolean _quiet;

  public TableComponent(Table table)
  {
    super(new GridLayout(0, 1));
    _table = table;
    setOpaque(true);
    setBackground(java.awt.Color.white);
    int pkCount = table.getPrimaryKeyCount();
    for (int i = 0; i < table.getColumnCount(); i++)
    {
      final Column c = table.getColumn(i);
      final JCheckBox box = new JCheckBox(c.getDisplayName(Locale.getDefault()));
      box.setOpaque(false);
      box.setToolTipText(c.getName() + typeLabel(c));
      boolean pk = false;
      for (int k = 0; k < pkCount; k++)
        pk |= table.getPrimaryKey(k) == c;
      // key columns in bold
      box.setFont(box.getFont().deriveFont(pk ? Font.BOLD : Font.PLAIN));
      box.addItemListener(e -> {
        if (!_quiet && _handler != null)
          _handler.accept(c, box.isSelected());
      });
      // dragging a column's row (onto a column of another table) is told to the drag handler
      java.awt.event.MouseAdapter drag = new java.awt.event.MouseAdapter()
      {
        public void mouseDragged(java.awt.event.MouseEvent e)
        {
          if (_dragHandler != null && isEnabled())
            _dragHandler.accept(c, e);
        }

        public void mouseReleased(java.awt.event.MouseEvent e)
        {
          if (_dragHandler != null && isEnabled())
            _dragHandler.accept(c, e);
        }
      };
      box.addMouseMotionListener(drag);
      box.addMouseListener(drag);
      _boxes.put(c, box);
      add(box);
    }
  }

  private static String typeLabel(Column c)
  {
    try
    {
      Class type = c.getDataType();
      return type != null ? " : " + type.getSimpleName() : "";
    }
    catch (RuntimeException e)
    {
      return ""; // a column that cannot tell its type
    }
  }

  public Table getTable()
  {
    return _table;
  }

  /** Told (column, selected) when the user ticks or clears a column. */
  public void setSelectionHandler(BiConsumer<Column, Boolean> handler)
  {
    _handler = handler;
  }

  /** Told (column, mouse event) while a column's row is dragged, and when the mouse is released. */
  public void setDragHandler(BiConsumer<Column, java.awt.event.MouseEvent> handler)
  {
    _dragHandler = handler;
  }

  /** The column whose row holds the point (this component's coordinates), or null. */
  public Column columnAt(Point p)
  {
    for (Map.Entry<Column, JCheckBox> e : _boxes.entrySet())
      if (e.getValue().getBounds().contains(p))
        return e.getKey();
    return null;
  }

  public boolean containsColumn(Column column)
  {
    return _boxes.containsKey(column);
  }

  /** Ticks or clears the column's checkbox without telling the handler. */
  public void setColumnSelected(Column column, boolean selected)
  {
    JCheckBox box = _boxes.get(column);
    if (box != null && box.isSelected() != selected)
    {
      _quiet = true;
      try
      {
        box.setSelected(selected);
      }
      finally
      {
        _quiet = false;
      }
    }
  }

  /** The middle of the column's row, in this component's coordinates; null if the column is not listed. */
  public Point getColumnPoint(Column column)
  {
    JCheckBox box = _boxes.get(column);
    if (box == null)
      return null;
    return new Point(box.getX() + box.getWidth() / 2, box.getY() + box.getHeight() / 2);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    for (JCheckBox b : _boxes.values())
      b.setEnabled(enabled);
  }
}
