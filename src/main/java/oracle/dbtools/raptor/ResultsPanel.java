/*
 * Lays out a results view with a toolbar across the top and a scrolling ResultSetTable in the
 * center. The table is built once in the constructor, and both getters return that same table.
 * Models given to either setTableModel overload replace the table's model.
 */
package oracle.dbtools.raptor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.PopupMenu;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.ide.controls.Toolbar;

public class ResultsPanel extends JPanel {
  private Toolbar _toolbar;
  private ResultSetTable _resultsTable;
  private JScrollPane _scrollPane;
  
  public ResultsPanel() {
    this.jbInit();
  }

  public ResultSetTable getTable() {
    return _resultsTable;
  }
  
  public void setTableModel(ResultSetTableModel rtm){
    _resultsTable.setModel(rtm);
  }
  
  public void setTableModel(TableModel rtm){
    _resultsTable.setModel(rtm);
  }
  
  /**
   * Overrides the panel's own method, so listeners are attached to the table rather than the
   * panel, and clicks on the toolbar do not reach them.
   */
  public void addMouseListener(MouseListener ml){
    _resultsTable.addMouseListener(ml);
  }

  private void jbInit() {
    this.setLayout(new BorderLayout());
    _resultsTable = new ResultSetTable();
    _scrollPane = new JScrollPane(_resultsTable);
    // Asks for 450 by 130 pixels; the enclosing layout decides whether that size is used.
    this.setPreferredSize(new Dimension(450, 130));
    
    // setup the toolbar
    _toolbar = new Toolbar();
    PopupMenu prefMenu = new PopupMenu();
    prefMenu.add("Test1");
    prefMenu.add("test2");
    _toolbar.add(prefMenu);
    
    // BorderLayout places the toolbar in the top slot and gives the scroll pane all remaining
    // space.
    this.add(_toolbar, BorderLayout.PAGE_START);
    this.add(_scrollPane, BorderLayout.CENTER);

  }

    public Toolbar getToolbar() {
        return _toolbar;
    }

    public ResultSetTable getResultSetTable() {
        return _resultsTable;
    }

}
