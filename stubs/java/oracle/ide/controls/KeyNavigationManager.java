// Stand-in for the Oracle IDE's KeyNavigationManager: type-ahead for a table; typed characters jump to the next row whose value in the current column starts with them.
package oracle.ide.controls;

import java.awt.event.KeyEvent;

import javax.swing.JTable;

public class KeyNavigationManager
{
  /** Type-ahead over a JTable's current column. */
  public static class TableKeyAdapter
  {
    private final JTable _table;

    public TableKeyAdapter(JTable table)
    {
      _table = table;
    }

    int getRowCount()
    {
      return _table.getRowCount();
    }

    int getCurrentRow()
    {
      return _table.getSelectionModel().getLeadSelectionIndex();
    }

    String getText(int row)
    {
      int col = _table.getColumnModel().getSelectionModel().getLeadSelectionIndex();
      if (col < 0)
        col = 0;
      if (col >= _table.getColumnCount())
        return null;
      Object v = _table.getValueAt(row, col);
      return v != null ? v.toString() : null;
    }

    void select(int row)
    {
      _table.getSelectionModel().setSelectionInterval(row, row);
      _table.scrollRectToVisible(_table.getCellRect(row, 0, true));
    }

    boolean isEditing()
    {
      return _table.isEditing();
    }
  }

  private static final long RESET_MS = 1000;

  private final TableKeyAdapter _adapter;
  private final StringBuilder _prefix = new StringBuilder();
  private long _lastTyped;
  private boolean _wasEditing;

  public KeyNavigationManager(TableKeyAdapter adapter)
  {
    _adapter = adapter;
  }

  public void preProcessKeyEvent(KeyEvent e)
  {
    _wasEditing = _adapter.isEditing();
  }

  public void postProcessKeyEvent(KeyEvent e)
  {
    if (e.getID() != KeyEvent.KEY_TYPED || _wasEditing || _adapter.isEditing())
      return;
    char c = e.getKeyChar();
    if (Character.isISOControl(c) || e.isControlDown() || e.isAltDown() || e.isMetaDown())
      return;
    long now = e.getWhen();
    if (now - _lastTyped > RESET_MS)
      _prefix.setLength(0);
    _lastTyped = now;
    _prefix.append(Character.toLowerCase(c));
    int n = _adapter.getRowCount();
    if (n == 0)
      return;
    int start = Math.max(0, _adapter.getCurrentRow());
    // a longer prefix may still match the current row; a single char moves on
    int first = _prefix.length() > 1 ? start : start + 1;
    for (int i = 0; i < n; i++)
    {
      int row = (first + i) % n;
      String t = _adapter.getText(row);
      if (t != null && t.toLowerCase().startsWith(_prefix.toString()))
      {
        _adapter.select(row);
        e.consume();
        return;
      }
    }
  }
}
