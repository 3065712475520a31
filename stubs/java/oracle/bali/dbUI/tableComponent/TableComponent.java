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
