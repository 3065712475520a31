// Stand-in for Bali dbUI's ViewBuilder: a diagram of tables (a box each, columns with checkboxes) joined by their foreign keys or by dragging a column onto a column of another table.
package oracle.bali.dbUI.viewBuilder;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JMenuItem;
import javax.swing.event.EventListenerList;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.DynamicRelationship;
import oracle.bali.dbUI.db.OuterJoin;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.db.TableAlias;
import oracle.bali.dbUI.dnd.DBUIDataFlavors;
import oracle.bali.dbUI.dnd.DBUIDnDSupport;

public class ViewBuilder extends JPanel
{
  /** A join drawn between two boxes. */
  static class Link
  {
    final Relationship relationship;
    final TableViewBuilderComponent from;
    final TableViewBuilderComponent to;
    OuterJoin outer;

    Link(Relationship r, TableViewBuilderComponent from, TableViewBuilderComponent to)
    {
      relationship = r;
      this.from = from;
      this.to = to;
    }

    String label()
    {
      String op = Relationship.getOperator(relationship.getRelationshipType());
      if (outer == null)
        return op;
      return outer.getDestination() == relationship.getReferencedColumn(0).getTable() ? op + " (+)" : "(+) " + op;
    }
  }

  private final ViewBuilderCanvas _canvas;
  private final List<TableViewBuilderComponent> _boxes = new ArrayList<TableViewBuilderComponent>();
  private final List<Link> _links = new ArrayList<Link>();
  private final List<Column> _selected = new ArrayList<Column>();
  private final EventListenerList _listeners = new EventListenerList();
  private ViewBuilderCustomizer _customizer;
  private boolean _linkDeletionAllowed;
  private Link _selectedLink;

  public ViewBuilder()
  {
    super(new BorderLayout());
    _canvas = new ViewBuilderCanvas(this);
    add(_canvas, BorderLayout.CENTER);

    if (!GraphicsEnvironment.isHeadless())
      new DropTarget(_canvas, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter()
      {
        public void dragEnter(DropTargetDragEvent e)
        {
          if (isEnabled() && DBUIDnDSupport.isSupported(e, DBUIDataFlavors.TABLE_FLAVOR))
            e.acceptDrag(DnDConstants.ACTION_COPY);
          else
            e.rejectDrag();
        }

        public void drop(DropTargetDropEvent e)
        {
          if (!isEnabled())
          {
            e.rejectDrop();
            return;
          }
          e.acceptDrop(DnDConstants.ACTION_COPY);
          Transferable t = e.getTransferable();
          Object data = DBUIDnDSupport.getTransferData(t, DBUIDataFlavors.TABLE_FLAVOR);
          if (data instanceof Table)
          {
            _dropPoint = e.getLocation();
            try
            {
              addTable((Table)data, true);
            }
            finally
            {
              _dropPoint = null;
            }
            e.dropComplete(true);
          }
          else
            e.dropComplete(false);
        }
      }, true);

    _canvas.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        _selectedLink = linkAt(e.getPoint());
        _canvas.repaint();
        if (e.isPopupTrigger())
          showLinkMenu(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        if (e.isPopupTrigger())
          showLinkMenu(e);
      }
    });
  }

  private Point _dropPoint;

  // ---- tables ----

  /** Adds the table's box (once); its joins to the tables already shown are added from the foreign keys. */
  public void addTable(Table table, boolean makeVisible)
  {
    if (table == null)
      return;
    TableViewBuilderComponent box = boxOf(table);
    if (box == null)
    {
      ViewBuilderEvent adding = new ViewBuilderEvent(this, table, null);
      for (VBTableListener l : _listeners.getListeners(VBTableListener.class))
        l.tableAdding(adding);
      if (adding.isCancelled())
        return;
      box = new TableViewBuilderComponent(this, table);
      box.setEnabled(isEnabled());
      box.fitSize();
      box.customize(_customizer);
      box.setLocation(_dropPoint != null ? _dropPoint : nextFreeSpot(box));
      _boxes.add(box);
      _canvas.add(box);
      _canvas.revalidate();
      _canvas.repaint();
      revalidate();
      ViewBuilderEvent added = new ViewBuilderEvent(this, table, null);
      for (VBTableListener l : _listeners.getListeners(VBTableListener.class))
        l.tableAdded(added);
      addJoins(box);
    }
    if (makeVisible)
      _canvas.scrollRectToVisible(box.getBounds());
  }

  private Point nextFreeSpot(TableViewBuilderComponent box)
  {
    int x = 20, y = 20, rowH = 0;
    for (TableViewBuilderComponent b : _boxes)
    {
      x = Math.max(x, b.getX() + b.getWidth() + 60);
      y = Math.min(y, b.getY());
    }
    int maxW = Math.max(700, getWidth());
    if (x + box.getWidth() > maxW && !_boxes.isEmpty())
    {
      for (TableViewBuilderComponent b : _boxes)
        rowH = Math.max(rowH, b.getY() + b.getHeight());
      x = 20;
      y = rowH + 40;
      for (TableViewBuilderComponent b : _boxes)
        if (b.getY() >= y - 40)
          x = Math.max(x, b.getX() + b.getWidth() + 60);
    }
    return new Point(x, y);
  }

  public void removeTable(Table table)
  {
    TableViewBuilderComponent box = boxOf(table);
    if (box == null)
      return;
    ViewBuilderEvent removing = new ViewBuilderEvent(this, table, null);
    for (VBTableListener l : _listeners.getListeners(VBTableListener.class))
      l.tableRemoving(removing);
    if (removing.isCancelled())
      return;
    boolean joinsChanged = false;
    for (Link link : new ArrayList<Link>(_links))
    {
      if (link.from == box || link.to == box)
      {
        removeLink(link);
        joinsChanged = true;
      }
    }
    boolean columnsChanged = _selected.removeIf(box::containsColumn);
    _boxes.remove(box);
    _canvas.remove(box);
    _canvas.revalidate();
    _canvas.repaint();
    ViewBuilderEvent removed = new ViewBuilderEvent(this, table, null);
    for (VBTableListener l : _listeners.getListeners(VBTableListener.class))
      l.tableRemoved(removed);
    if (columnsChanged)
      firePropertyChange("selectedColumns", null, getSelectedColumns());
    if (joinsChanged)
      firePropertyChange("includedRelationships", null, getIncludedRelationships());
  }

  public boolean isTableVisible(Table table)
  {
    return boxOf(table) != null;
  }

  public Table[] getTables()
  {
    Table[] t = new Table[_boxes.size()];
    for (int i = 0; i < t.length; i++)
      t[i] = _boxes.get(i).getTable();
    return t;
  }

  private TableViewBuilderComponent boxOf(Table table)
  {
    for (TableViewBuilderComponent b : _boxes)
      if (b.getTable() == table)
        return b;
    return null;
  }

  private TableViewBuilderComponent boxOf(Column column)
  {
    for (TableViewBuilderComponent b : _boxes)
      if (b.containsColumn(column))
        return b;
    return null;
  }

  // ---- columns ----

  /** Ticks or clears a column of a shown table; the selection keeps the order in which columns were ticked. */
  public void setColumnSelected(Column column, boolean selected)
  {
    TableViewBuilderComponent box = boxOf(column);
    if (box == null)
      return;
    box.getTableComponent().setColumnSelected(column, selected);
    boolean changed = selected ? !_selected.contains(column) && _selected.add(column) : _selected.remove(column);
    if (changed)
      firePropertyChange("selectedColumns", null, getSelectedColumns());
  }

  public Column[] getSelectedColumns()
  {
    return _selected.toArray(new Column[_selected.size()]);
  }

  // ---- joins ----

  private static Table base(Table t)
  {
    return t instanceof TableAlias ? ((TableAlias)t).getTable() : t;
  }

  private static String schemaName(Table t)
  {
    Schema s = t.getSchema();
    return s == null ? null : s.getName();
  }

  /** True if the shown table is (an alias of) the table a foreign key refers to. */
  private static boolean isTable(Table shown, Table referenced)
  {
    Table b = base(shown);
    Table r = base(referenced);
    if (b == r)
      return true;
    String sb = schemaName(b), sr = schemaName(r);
    return b.getName().equals(r.getName()) && (sb == null || sr == null || sb.equals(sr));
  }

  private static Column columnNamed(Table t, String name)
  {
    for (int i = 0; i < t.getColumnCount(); i++)
      if (t.getColumn(i).getName().equals(name))
        return t.getColumn(i);
    return null;
  }

  /** The foreign key restated over the columns shown in the two boxes; null if a column is missing. */
  private static DynamicRelationship restate(Relationship fk, Table from, Table to)
  {
    int n = fk.getColumnCount();
    Column[] cols = new Column[n], refs = new Column[n];
    for (int i = 0; i < n; i++)
    {
      cols[i] = columnNamed(from, fk.getColumn(i).getName());
      refs[i] = columnNamed(to, fk.getReferencedColumn(i).getName());
      if (cols[i] == null || refs[i] == null)
        return null;
    }
    return new DynamicRelationship(fk.getName(), cols, refs);
  }

  private void addJoins(TableViewBuilderComponent box)
  {
    Table table = box.getTable();
    List<Link> found = new ArrayList<Link>();
    for (TableViewBuilderComponent other : _boxes)
    {
      if (other == box)
        continue;
      for (int i = 0; i < table.getForeignKeyCount(); i++)
      {
        Relationship fk = table.getForeignKey(i);
        if (isTable(other.getTable(), fk.getReferencedColumn(0).getTable()))
        {
          DynamicRelationship r = restate(fk, table, other.getTable());
          if (r != null)
            found.add(new Link(r, box, other));
        }
      }
      for (int i = 0; i < other.getTable().getForeignKeyCount(); i++)
      {
        Relationship fk = other.getTable().getForeignKey(i);
        if (isTable(table, fk.getReferencedColumn(0).getTable()))
        {
          DynamicRelationship r = restate(fk, other.getTable(), table);
          if (r != null)
            found.add(new Link(r, other, box));
        }
      }
    }
    boolean added = false;
    for (Link link : found)
      added |= addLink(link);
    if (added)
    {
      _canvas.repaint();
      firePropertyChange("includedRelationships", null, getIncludedRelationships());
    }
  }

  /** Adds the join unless a listener refuses it. */
  private boolean addLink(Link link)
  {
    ViewBuilderEvent adding = new ViewBuilderEvent(this, null, link.relationship);
    for (VBRelationshipListener l : _listeners.getListeners(VBRelationshipListener.class))
      l.relationshipAdding(adding);
    if (adding.isCancelled())
      return false;
    _links.add(link);
    ((DynamicRelationship)link.relationship).addPropertyChangeListener(e -> {
      _canvas.repaint();
      firePropertyChange("relationshipType", e.getOldValue(), e.getNewValue());
      firePropertyChange("includedRelationships", null, getIncludedRelationships());
    });
    ViewBuilderEvent done = new ViewBuilderEvent(this, null, link.relationship);
    for (VBRelationshipListener l : _listeners.getListeners(VBRelationshipListener.class))
      l.relationshipAdded(done);
    return true;
  }

  // a column's row dragged towards a column of another table: the column and the mouse (canvas coordinates)
  private Column _joinFrom;
  private Point _joinTo;

  /** A column row dragged onto a column of another table joins the two columns (=). */
  void joinDrag(Column from, MouseEvent e)
  {
    Point p = javax.swing.SwingUtilities.convertPoint(e.getComponent(), e.getPoint(), _canvas);
    if (e.getID() == MouseEvent.MOUSE_DRAGGED)
    {
      _joinFrom = from;
      _joinTo = p;
      _canvas.repaint();
      return;
    }
    if (_joinFrom == null)
      return;
    _joinFrom = null;
    _joinTo = null;
    _canvas.repaint();
    TableViewBuilderComponent fromBox = boxOf(from);
    for (TableViewBuilderComponent box : _boxes)
    {
      Column to = box != fromBox && box.getBounds().contains(p) ? box.columnAt(p) : null;
      if (to == null)
        continue;
      for (Link l : _links)
        if (l.relationship.getColumn(0) == from && l.relationship.getReferencedColumn(0) == to)
          return;
      Link link = new Link(new DynamicRelationship(from.getTable().getName() + "_" + to.getTable().getName(),
                                                   new Column[] { from }, new Column[] { to }), fromBox, box);
      if (addLink(link))
      {
        _canvas.repaint();
        firePropertyChange("includedRelationships", null, getIncludedRelationships());
      }
      return;
    }
  }

  /** The line being dragged from a column (canvas coordinates), or null. */
  Point[] joinBeingDragged()
  {
    TableViewBuilderComponent box = _joinFrom == null ? null : boxOf(_joinFrom);
    Point a = box == null ? null : box.getAnchor(_joinFrom, _joinTo.x);
    return a == null ? null : new Point[] { a, _joinTo };
  }

  private void removeLink(Link link)
  {
    ViewBuilderEvent removing = new ViewBuilderEvent(this, null, link.relationship);
    for (VBRelationshipListener l : _listeners.getListeners(VBRelationshipListener.class))
      l.relationshipRemoving(removing);
    if (link.outer != null)
      setOuterJoin(link, null);
    _links.remove(link);
    if (_selectedLink == link)
      _selectedLink = null;
    ViewBuilderEvent removed = new ViewBuilderEvent(this, null, link.relationship);
    for (VBRelationshipListener l : _listeners.getListeners(VBRelationshipListener.class))
      l.relationshipRemoved(removed);
    _canvas.repaint();
  }

  public Relationship[] getRelationships()
  {
    Relationship[] r = new Relationship[_links.size()];
    for (int i = 0; i < r.length; i++)
      r[i] = _links.get(i).relationship;
    return r;
  }

  /** The joins that take part in the query (all joins shown). */
  public Relationship[] getIncludedRelationships()
  {
    return getRelationships();
  }

  public OuterJoin[] getOuterJoins()
  {
    List<OuterJoin> o = new ArrayList<OuterJoin>();
    for (Link l : _links)
      if (l.outer != null)
        o.add(l.outer);
    return o.toArray(new OuterJoin[o.size()]);
  }

  /** Makes the join keep all rows of keepAll (null: an inner join again). */
  private void setOuterJoin(Link link, Table keepAll)
  {
    if (link.outer != null)
    {
      OuterJoin old = link.outer;
      link.outer = null;
      ViewBuilderEvent e = new ViewBuilderEvent(this, null, link.relationship);
      for (VBOuterJoinListener l : _listeners.getListeners(VBOuterJoinListener.class))
        l.outerJoinRemoved(e);
    }
    if (keepAll != null)
    {
      Table a = link.relationship.getColumn(0).getTable();
      Table b = link.relationship.getReferencedColumn(0).getTable();
      link.outer = keepAll == a ? new OuterJoin(a, b) : new OuterJoin(b, a);
      ViewBuilderEvent e = new ViewBuilderEvent(this, null, link.relationship);
      for (VBOuterJoinListener l : _listeners.getListeners(VBOuterJoinListener.class))
        l.outerJoinAdded(e);
    }
    _canvas.repaint();
  }

  public void setLinkDeletionAllowed(boolean allowed)
  {
    _linkDeletionAllowed = allowed;
  }

  List<Link> links()
  {
    return _links;
  }

  Link selectedLink()
  {
    return _selectedLink;
  }

  /** The two ends of the join line, in canvas coordinates. */
  Point[] linkEnds(Link link)
  {
    Point a = link.from.getAnchor(link.relationship.getColumn(0), link.to.getX() + link.to.getWidth() / 2);
    Point b = link.to.getAnchor(link.relationship.getReferencedColumn(0), link.from.getX() + link.from.getWidth() / 2);
    return a == null || b == null ? null : new Point[] { a, b };
  }

  private Link linkAt(Point p)
  {
    for (Link link : _links)
    {
      Point[] e = linkEnds(link);
      if (e == null)
        continue;
      int midX = (e[0].x + e[1].x) / 2;
      if (Line2D.ptSegDist(e[0].x, e[0].y, midX, e[0].y, p.x, p.y) < 5 ||
          Line2D.ptSegDist(midX, e[0].y, midX, e[1].y, p.x, p.y) < 5 ||
          Line2D.ptSegDist(midX, e[1].y, e[1].x, e[1].y, p.x, p.y) < 5)
        return link;
    }
    return null;
  }

  private void showLinkMenu(MouseEvent e)
  {
    final Link link = linkAt(e.getPoint());
    if (link == null || !isEnabled())
      return;
    JPopupMenu menu = new JPopupMenu();
    ButtonGroup ops = new ButtonGroup();
    for (int t = 0; t < 6; t++)
    {
      final int type = t;
      JRadioButtonMenuItem item = new JRadioButtonMenuItem("Join on " + Relationship.getOperator(t));
      item.setSelected(link.relationship.getRelationshipType() == t);
      item.addActionListener(a -> ((DynamicRelationship)link.relationship).setRelationshipType(type));
      ops.add(item);
      menu.add(item);
    }
    menu.addSeparator();
    final Table a = link.relationship.getColumn(0).getTable();
    final Table b = link.relationship.getReferencedColumn(0).getTable();
    ButtonGroup outer = new ButtonGroup();
    JRadioButtonMenuItem inner = new JRadioButtonMenuItem("Matching rows only");
    inner.setSelected(link.outer == null);
    inner.addActionListener(x -> setOuterJoin(link, null));
    JRadioButtonMenuItem allA = new JRadioButtonMenuItem("All rows of " + link.from.getTable().getName());
    allA.setSelected(link.outer != null && link.outer.getSource() == a);
    allA.addActionListener(x -> setOuterJoin(link, a));
    JRadioButtonMenuItem allB = new JRadioButtonMenuItem("All rows of " + link.to.getTable().getName());
    allB.setSelected(link.outer != null && link.outer.getSource() == b);
    allB.addActionListener(x -> setOuterJoin(link, b));
    for (JRadioButtonMenuItem i : new JRadioButtonMenuItem[] { inner, allA, allB })
    {
      outer.add(i);
      menu.add(i);
    }
    if (_linkDeletionAllowed)
    {
      menu.addSeparator();
      JMenuItem del = new JMenuItem("Remove Join");
      del.addActionListener(x -> {
        removeLink(link);
        firePropertyChange("includedRelationships", null, getIncludedRelationships());
      });
      menu.add(del);
    }
    menu.show(_canvas, e.getX(), e.getY());
  }

  // ---- listeners, customizer, canvas ----

  public void addTableListener(VBTableListener l)
  {
    _listeners.add(VBTableListener.class, l);
  }

  public void addRelationshipListener(VBRelationshipListener l)
  {
    _listeners.add(VBRelationshipListener.class, l);
  }

  public void addOuterJoinListener(VBOuterJoinListener l)
  {
    _listeners.add(VBOuterJoinListener.class, l);
  }

  public void setCustomizer(ViewBuilderCustomizer customizer)
  {
    _customizer = customizer;
    for (TableViewBuilderComponent b : _boxes)
      b.customize(customizer);
    _canvas.repaint();
  }

  public ViewBuilderCanvas getCanvas()
  {
    return _canvas;
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    for (TableViewBuilderComponent b : _boxes)
      b.setEnabled(enabled);
  }
}
