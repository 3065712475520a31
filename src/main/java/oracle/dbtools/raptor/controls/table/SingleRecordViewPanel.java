/*
 * Shows one table row as a form of labeled editors and moves between rows. For each column it asks
 * the table's cell editor for a component, places the column name beside it, and keeps the
 * component in a list indexed by column. navigateTo first writes the text of those components back
 * into the current row, then loads the target row. next, prev, first and last only compute a
 * target, and navigateTo ignores any outside 0 to rowCount-1, so next on the last row stays put.
 */
package oracle.dbtools.raptor.controls.table;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

import oracle.ide.controls.Toolbar;
import oracle.ide.help.HelpSystem;

public class SingleRecordViewPanel extends JPanel {
  private JTable _table;
  /**
   * -1 means no row is loaded yet, and navigateTo then skips saving.
   */
  private int _currRow = -1;
  /**
   * Holds one editor component per column, at the column's index; save depends on that order to
   * write each value to the right column.
   */
  private ArrayList<Component> _values = new ArrayList<Component>();
  private Toolbar _toolbar;
  private JPanel _panel;
  
  /**
   * Creates the panel showing the given row of the table.
   */
  public SingleRecordViewPanel(JTable table, int currRow) {
    HelpSystem.getHelpSystem().registerTopic(this, "f1_singlerecordgridview_html");		        
    _table = table;
    
    jbInit();
    navigateTo(currRow);
  }
  
  private void jbInit() {
    this.setLayout(new GridBagLayout());
    
    _toolbar = new Toolbar();
    _toolbar.setFloatable(true);
    
    // The toolbar buttons come from the shared menu instance, which handles their commands.
    SingleRecordViewMenu.getInstance().populateToolbar(_toolbar);
    this.add(_toolbar,
             new GridBagConstraints(0, 0, 1, 1, 0.5, 0.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 5, 0, 0), 0, 0));
    
    _panel = new JPanel(new GridBagLayout());
    JScrollPane _scrollPane = new JScrollPane(_panel);
    _scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    _scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
    this.add(_scrollPane,
             new GridBagConstraints(0, 1, 1, 1, 0.5, 1.0,
                                    GridBagConstraints.NORTHWEST,
                                    GridBagConstraints.BOTH,
                                    new Insets(5, 5, 0, 0), 0, 0));
    
  }
  
  public void navigateTo(int row) {
    // Saving happens before the range check, so edits are written even when the target is
    // rejected. For example, next on the last row saves and then returns.
    if ( _currRow > -1 ) {
      save();
    }
    if ( _currRow != row ) {
      // last() on an empty table asks for row -1, which ends here without a change.
      if ( row <= -1 || row >= _table.getRowCount()) {
        return;
      }
      
      // Row-only selection of the target row keeps the grid's highlight in step with the form.
      _table.setColumnSelectionAllowed(false);
      _table.setRowSelectionAllowed(true);
      ListSelectionModel selectionModel = _table.getSelectionModel();
      selectionModel.setSelectionInterval(row, row);
      _currRow = row;    
      _panel.removeAll();
      _values.clear();
      
      for (int i = 0; i < _table.getColumnCount(); i++) {       
        JLabel label = new JLabel(_table.getColumnName(i));              
        TableCellEditor editor = _table.getCellEditor(_currRow, i);
        Object obj = _table.getValueAt(_currRow, i);
        
        // Each column gets its editor's component filled with the cell value, passed as not
        // selected.
        Component comp = editor.getTableCellEditorComponent(_table, obj, false, _currRow, i);
        _values.add(comp);      
        // Labels go in grid column 0 and editors in column 1; the editor's weight of 1.0 lets it
        // stretch to the panel's width.
        _panel.add(label, new GridBagConstraints(0, i, 1, 1, 0.0, 0.1,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 5, 0, 0), 0, 0));
        _panel.add(comp, new GridBagConstraints(1, i, 1, 1, 1.0, 0.1,
                                                     GridBagConstraints.NORTHWEST,
                                                     GridBagConstraints.HORIZONTAL,
                                                     new Insets(5, 5, 0, 0), 0, 0));
      }
      
      // getGraphics is null until the panel is displayed, so repainting happens only once it is on
      // screen.
      if ( this.getGraphics()  != null) {
        this.paintAll(this.getGraphics());
      }
    }
  }
  
  public int getCurrentRow() {
    return _currRow;
  }
  
  public void next() {  
    navigateTo(_currRow + 1);    
  }
  
  public void prev() {
    navigateTo(_currRow - 1);
  }
  
  public void first() {
    navigateTo(0);
  }
  
  public void last() {
    navigateTo(_table.getRowCount() - 1);
  }
  
  /**
   * Writes each editor's text back into the current row as a String, whatever the column type;
   * editors that hold no text component are skipped.
   */
  public void save() {
    Component comp = null;
    for (int i = 0; i < _values.size(); i++) {
      comp = _values.get(i);
      JTextComponent  txtComp = findTextComp(comp);
      
      if (txtComp != null) {
        String value = txtComp.getText();
        _table.setValueAt(value, _currRow, i);     
     }
    }
    _table.paintAll(_table.getGraphics());
  }
  /**
   * Searches depth first along first children. A panel whose first child is a button returns null
   * even if a later child is a text field.
   */
  public JTextComponent findTextComp(Component comp) {
    if ( comp instanceof JTextComponent ) {
      return (JTextComponent)comp;
    }
    
    // only the first child is searched
    if ( comp instanceof Container )  {
      for (Component child : ((Container)comp).getComponents()) {
        return findTextComp(child);
      }
    }
    return null;
  }
}
