// Stand-in for Bali dbUI's TableViewBuilderComponent: the box of one table in the view builder (title, menu, column list).
package oracle.bali.dbUI.viewBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.tableComponent.TableComponent;

public class TableViewBuilderComponent extends JPanel
{
  private final Table _table;
  private final TableComponent _columns;
  private final JScrollPane _scroll;
  private final JMenuBar _menuBar;
  private final JLabel _title;
  private Point _dragFrom;

  TableViewBuilderComponent(final ViewBuilder builder, final Table table)
  {
    super(new BorderLayout());
    _table = table;
    setBorder(BorderFactory.createLineBorder(new Color(90, 90, 140)));

    JPanel head = new JPanel(new BorderLayout());
    head.setBackground(new Color(210, 215, 235));
    _title = new JLabel(" " + table.getDisplayName(Locale.getDefault()) + " ");
    _title.setToolTipText(table.getSchema() != null ? table.getSchema().getName() + "." + table.getName() : table.getName());
    head.add(_title, BorderLayout.CENTER);

    _menuBar = new JMenuBar();
    _menuBar.setOpaque(false);
    _menuBar.setBorderPainted(false);
    JMenu menu = new JMenu("\u25BE");
    JMenuItem all = new JMenuItem("Select All Columns");
    all.addActionListener(e -> selectAll(builder, true));
    JMenuItem none = new JMenuItem("Deselect All Columns");
    none.addActionListener(e -> selectAll(builder, false));
    JMenuItem remove = new JMenuItem("Remove Table");
    remove.addActionListener(e -> builder.removeTable(table));
    menu.add(all);
    menu.add(none);
    menu.addSeparator();
    menu.add(remove);
    _menuBar.add(menu);
    head.add(_menuBar, BorderLayout.WEST);

    JButton close = new JButton("\u00D7");
    close.setToolTipText("Remove Table");
    close.setMargin(new java.awt.Insets(0, 3, 0, 3));
    close.setFocusable(false);
    close.addActionListener(e -> builder.removeTable(table));
    head.add(close, BorderLayout.EAST);
    add(head, BorderLayout.NORTH);

    MouseAdapter drag = new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        _dragFrom = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), getParent());
      }

      public void mouseDragged(MouseEvent e)
      {
        if (_dragFrom == null || getParent() == null)
          return;
        Point p = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), getParent());
        setLocation(Math.max(0, getX() + p.x - _dragFrom.x), Math.max(0, getY() + p.y - _dragFrom.y));
        _dragFrom = p;
        getParent().revalidate();
        getParent().repaint();
      }

      public void mouseReleased(MouseEvent e)
      {
        _dragFrom = null;
      }
    };
    _title.addMouseListener(drag);
    _title.addMouseMotionListener(drag);

    _columns = new TableComponent(table);
    _columns.setSelectionHandler((column, selected) -> builder.setColumnSelected(column, selected));
    _columns.setDragHandler(builder::joinDrag);
    _scroll = new JScrollPane(_columns);
    _scroll.setBorder(null);
    _scroll.getViewport().addChangeListener(e -> { if (getParent() != null) getParent().repaint(); });
    add(_scroll, BorderLayout.CENTER);
  }

  private void selectAll(ViewBuilder builder, boolean selected)
  {
    for (int i = 0; i < _table.getColumnCount(); i++)
      builder.setColumnSelected(_table.getColumn(i), selected);
  }

  void customize(ViewBuilderCustomizer customizer)
  {
    if (customizer == null)
      return;
    customizer.customizeMenuBar(_menuBar, _table, Locale.getDefault());
    customizer.customizeViewBuilderComponent(this, _table);
    customizer.customizeTableComponent(_columns, _table);
    _menuBar.revalidate();
    fitSize();
  }

  /** Sizes the box to its content, within the column list's maximum size. */
  void fitSize()
  {
    Dimension pref = getPreferredSize();
    Dimension max = _columns.isMaximumSizeSet() ? _columns.getMaximumSize() : new Dimension(400, 300);
    int headH = pref.height - _scroll.getPreferredSize().height;
    int w = Math.max(120, Math.min(pref.width + 20, max.width));
    int h = Math.min(pref.height, headH + max.height);
    setSize(w, h);
    validate();
  }

  public Table getTable()
  {
    return _table;
  }

  public TableComponent getTableComponent()
  {
    return _columns;
  }

  /** The column whose row holds the point (the parent's coordinates), or null. */
  Column columnAt(Point inParent)
  {
    Point p = SwingUtilities.convertPoint(getParent(), inParent, _columns);
    return _columns.contains(p) ? _columns.columnAt(p) : null;
  }

  boolean containsColumn(Column c)
  {
    return _columns.containsColumn(c);
  }

  /** Where a join line meets the column's row, in the parent's coordinates, on the side facing towardX. */
  Point getAnchor(Column c, int towardX)
  {
    Point p = _columns.getColumnPoint(c);
    if (p == null)
      return null;
    Point q = SwingUtilities.convertPoint(_columns, p, this);
    int top = _scroll.getY(), bottom = _scroll.getY() + _scroll.getHeight();
    int y = Math.max(top + 4, Math.min(bottom - 4, q.y));
    int x = towardX > getX() + getWidth() / 2 ? getWidth() : 0;
    return new Point(getX() + x, getY() + y);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    _columns.setEnabled(enabled);
    _menuBar.setEnabled(enabled);
  }
}
