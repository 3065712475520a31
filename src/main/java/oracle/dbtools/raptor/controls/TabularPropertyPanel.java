/*
 * Builds a panel with a two-column Name/Value table at the top and a vertical stack of footer
 * components at the bottom. addRow appends a row to the table model; addSingleComp and addFooter
 * append to the footer. removeAll clears the rows and the footer but leaves the table in place for
 * reuse.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/**
   This panel displays information as a series of name-value pairs.
*/
public class TabularPropertyPanel extends JPanel {

  private String _helpId = null;

  private JPanel _northPanel;

  private int _northRows = 0;

  private JPanel _southPanel;

  private GridLayout _northGrid;

  private JTable _table;

  private DefaultTableModel _model;


  @SuppressWarnings("unused")
public TabularPropertyPanel() {
    init();
  }

  /**
   * Returns the table used in this panel
   * @return JTable
   */
  public JTable getTable() {
    return _table;
  }

  public void addSingleComp(String str) {
    JLabel comp = new JLabel();
    // A null string becomes an empty label.
    comp.setText(str == null ? "" : str.toString());
    comp.setSize(200, comp.getSize().height);
    addFooter(comp);
  }

  /**
   * Add a single component to footer of the panel
   * @param comp
   */
  public void addFooter(JComponent comp) {
    _southPanel.add(comp);
  }

  /*
   * Add a name-value pair to the table as a row
   * @param col1
   * @param col2
   */
  public void addRow(String col1, Object col2) {
    // The model has exactly two columns, so col1 fills Name and col2 fills Value.
    Object[] objects = new Object[2];
    objects[0] = col1;
    objects[1] = col2;
     _model.addRow(objects);
  }

  /**
   * Component initialization.
   */
  private void init() {
    _northPanel = new JPanel();
    _southPanel = new JPanel();

    this.setLayout(new BorderLayout());
    _northPanel.setLayout(new BorderLayout());
    _southPanel.setLayout(new BoxLayout(_southPanel, BoxLayout.Y_AXIS));

    this.add(_northPanel, BorderLayout.NORTH);
    this.add(_southPanel, BorderLayout.SOUTH);

    Vector colNames = new Vector();
    colNames.add("Name");
    colNames.add("Value");

    Object[][] rows = new Object[][]{{"", ""}};

    // An empty data vector means the table starts with no rows.
    _model = new DefaultTableModel(new Vector(), colNames);

    _table = new JTable();

    _table.setModel(_model);
    _table.setShowGrid(true);

    JScrollPane jsp = new JScrollPane(_table);
    // The vertical scrollbar is never shown.
    jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);

    _northPanel.add(jsp);
  }

  @Override
  public void setBackground(Color background) {
    super.setBackground(background);
    // The null checks cover any call made before init has created the panels.
    if(_northPanel != null) {
      _northPanel.setBackground(background);
    }
    if(_southPanel != null) {
      _southPanel.setBackground(background);
    }
  }

  @Override
  public void removeAll() {
    // Setting the row count to 0 drops every row and keeps both columns.
    _model.setRowCount(0);
    // The scroll pane is found from the table's ancestors so it can be put back after the north
    // panel is emptied. This works only while _table still sits inside that scroll pane.
    JScrollPane jsp = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, _table);
    _northPanel.removeAll();
    _northPanel.add(jsp);
    _northRows = 0;

    // Overriding removeAll keeps the north and south panels attached to this panel and empties
    // them instead.
    _southPanel.removeAll();
  }

  public static void main(String[] args) {
    TabularPropertyPanel comp = new TabularPropertyPanel();
    comp.addRow("hi", "hello");
    comp.addRow("hi2", "hello2");
    comp.addRow("hi3", "hello3");
    comp.addRow("hi4", "hello4");
    comp.addRow("hi5", "hello5");
    comp.addRow("hi6", "hello6");
    comp.addFooter(new JTextField("hello out there2"));

    JFrame frame = new JFrame("Frame Title");
    frame.setLayout(new BorderLayout());
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    frame.getContentPane().add(comp, BorderLayout.CENTER);
    frame.setSize(300, 300);

    frame.setVisible(true);
  }
}
