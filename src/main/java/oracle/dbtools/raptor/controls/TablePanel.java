/*
 * Shows a single-selection table in a scroll pane, with a column of icon buttons on the east side
 * for edit, add, remove, move up and move down. A bit mask of the DELETE, ADD, ORDER and EDIT
 * flags picks which buttons are built. Each button fires a string action command. Edit, add and
 * remove go to a caller-supplied listener when one is given; otherwise they, and always up and
 * down, go to the inner ButtonHandler, which turns the command into addNew, removeParameter,
 * moveUp or moveDown on the table's DefaultTableModel. A second ButtonHandler watches the table
 * selection and enables buttons from the canRemoveRow, canMoveRowUp and canMoveRowDown checks.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import oracle.ide.resource.ComponentArb;
import oracle.javatools.icons.OracleIcons;

public class TablePanel extends JPanel {
    private static final long serialVersionUID = 1993181320397013205L;

	private final JButton btnEdit = new JButton();
    private final JButton btnAdd = new JButton();
    private final JButton btnRemove = new JButton();
    private final JButton btnUp = new JButton();
    private final JButton btnDown = new JButton();
    private final JScrollPane _scrollPane = new JScrollPane();
    private final JTable _table = new JTable();
    private final ButtonHandler _listener = new ButtonHandler();
    private ActionListener _editListener;
    private ActionListener _addListener;
    private ActionListener _deleteListener;

    /**
     * The flags are separate bits so they can be OR-ed; DEFAULT is 1|2|4|8 = 15, which shows every
     * button.
     */
    public static int DELETE = 1;
    public static int ADD = 2;
    public static int ORDER = 4;
    public static int EDIT = 8;
    public static int DEFAULT = DELETE | ADD | ORDER | EDIT;

    public TablePanel() {
        this(DEFAULT, null,null,null);
    }
    /**
     * The shorter constructors pass null for the listeners they leave out, and null means the
     * built-in ButtonHandler handles that button.
     */
    public TablePanel(int def,ActionListener editListener) {
        this(def, editListener,null,null);
    }
    public TablePanel(int def,ActionListener editListener,ActionListener addListener) {
        this(def, editListener,addListener,null);
    }
    public TablePanel(int def,ActionListener editListener,ActionListener addListener, ActionListener removeListener) {
    	_editListener = editListener;
    	_addListener = addListener;
    	_deleteListener = removeListener;
        // An exception from jbInit is only printed, so the panel may be left partly built.
        try {
            jbInit(def);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String EDIT_CMD = "EDIT";
    private static final String ADD_CMD = "ADD";
    private static final String REMOVE_CMD = "REMOVE";
    private static final String UP_CMD = "UP";
    private static final String DOWN_CMD = "DOWN";

    private void jbInit(int def) throws Exception {
        setLayout(new BorderLayout());
        _table.setModel(new DefaultTableModel());

        final Dimension dim = new Dimension(30, 30);
        final JPanel panel = new JPanel(new GridBagLayout());
         
        // A button is built only if its bit is set; for example def = ADD|DELETE = 3 gives 3 & 8 =
        // 0, so no edit button. Grid rows 1 to 5 fix the top-to-bottom order of the buttons.
        if((def & EDIT) == EDIT){
        	btnEdit.setPreferredSize(dim);
            btnEdit.setIcon(OracleIcons.getIcon("edit.png"));
            // Edit starts disabled and stays so until a row is selected.
            btnEdit.setEnabled(false);
            btnEdit.setActionCommand(EDIT_CMD);
            if(_editListener!=null){
            	btnEdit.addActionListener(_editListener);
            }else{
            	btnEdit.addActionListener(_listener);
            }
            panel.add(btnEdit, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        if((def & ADD) == ADD){
            btnAdd.setPreferredSize(dim);
            btnAdd.setIcon(OracleIcons.getIcon("add.png"));
            btnAdd.setActionCommand(ADD_CMD);
            if(_addListener!=null){
            	btnAdd.addActionListener(_addListener);
            }else{
            	btnAdd.addActionListener(_listener);
            }
            panel.add(btnAdd, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        }
        if((def & DELETE) == DELETE){
            btnRemove.setPreferredSize(dim);
            btnRemove.setIcon(OracleIcons.getIcon("delete.png"));
            btnRemove.setActionCommand(REMOVE_CMD);
            btnRemove.setEnabled(false);
            if(_deleteListener!=null){
            	btnRemove.addActionListener(_deleteListener);
            }else{
            	btnRemove.addActionListener(_listener);
            }
            panel.add(btnRemove, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        }
        if((def & ORDER) == ORDER){
            btnUp.setPreferredSize(dim);
            btnUp.setIcon(ComponentArb.getIcon(0));
            btnUp.setDisabledIcon(ComponentArb.getIcon(2));
            btnUp.setActionCommand(UP_CMD);
            // Up and down have no replaceable listener; they always use the built-in handler.
            btnUp.addActionListener(_listener);
            btnUp.setEnabled(false);

            btnDown.setPreferredSize(dim);
            btnDown.setIcon(ComponentArb.getIcon(1));
            btnDown.setDisabledIcon(ComponentArb.getIcon(3));
            btnDown.setActionCommand(DOWN_CMD);
            btnDown.addActionListener(_listener);
            btnDown.setEnabled(false);

            panel.add(btnUp, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(15, 0, 0, 0), 0, 0));
            panel.add(btnDown, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        }
        // The glue in row 6 has weighty 1, so it takes all spare height and pushes the buttons to
        // the top.
        panel.add(Box.createGlue(), new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(5, 0, 0, 0), 0, 0));

        this.add(panel, BorderLayout.EAST);

        _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        _scrollPane.getViewport().add(_table, null);
        this.add(_scrollPane, BorderLayout.CENTER);
        // The table's selection changes drive updateButtons.
        _table.getSelectionModel().addListSelectionListener(new ButtonHandler());
    }
    /**
     * Detaches whichever listener is attached now, the custom one or the default, and then
     * attaches the new one; passing null goes back to the default handler.
     */
    public void setEditListener(ActionListener el){
    	btnEdit.removeActionListener(_editListener != null ? _editListener : _listener);
    	_editListener = el;
    	btnEdit.addActionListener(_editListener != null ? _editListener : _listener);
    }
    public void setAddListener(ActionListener al){
    	btnAdd.removeActionListener(_addListener != null ? _addListener : _listener);
    	_addListener = al;
    	btnAdd.addActionListener(_addListener != null ? _addListener : _listener);
    }
    public void setDeleteListener(ActionListener dl){
    	btnRemove.removeActionListener(_deleteListener != null ? _deleteListener : _listener);
    	_deleteListener = dl;
    	btnRemove.addActionListener(_deleteListener != null ? _deleteListener : _listener);
    }

    /**
     * Builds a one-cell row holding "" and inserts it before selRow when selRow > 0; for 0 or -1
     * it appends at the end instead. The insert goes straight into the data vector, which raises
     * no model event, so fireTableDataChanged is needed for the table to see the row.
     */
    public void addNew(int selRow) {
           Vector<Object> row = new Vector<Object>();
           row.add("");
            if (selRow > 0) {
                ((DefaultTableModel)_table.getModel()).getDataVector().add(selRow, row);
            } else {
                ((DefaultTableModel)_table.getModel()).addRow(row);
            }
        ((DefaultTableModel)_table.getModel()).fireTableDataChanged();
    }

    /**
     * Any selected row counts as removable; -1, meaning nothing is selected, does not.
     */
    public boolean canRemoveRow(int selRow) {
        return selRow >= 0;
    }


    public void removeParameter(int selRow) {
        ((DefaultTableModel)_table.getModel()).removeRow(selRow);
        ((DefaultTableModel)_table.getModel()).fireTableDataChanged();
    }

    /**
     * Requires selRow > 1, so rows 0 and 1 never move up; for example selRow 2 moves to 1.
     */
    public boolean canMoveRowUp(int selRow) {
        return selRow > 1;
    }

    public void moveUp(int selRow) {
        if (canMoveRowUp(selRow)) {
            // Taking the row out and reinserting it at selRow-1 swaps it with the row above; the
            // vector is changed directly, so the change event is fired by hand.
            java.util.Vector row = (java.util.Vector)((DefaultTableModel)_table.getModel()).getDataVector().get(selRow);
            ((DefaultTableModel)_table.getModel()).getDataVector().remove(selRow);
            ((DefaultTableModel)_table.getModel()).getDataVector().add(selRow - 1, row);
            ((DefaultTableModel)_table.getModel()).fireTableDataChanged();
        }
    }

    /**
     * With 5 rows, rows 0 to 3 can move down and row 4, the last one, cannot.
     */
    public boolean canMoveRowDown(int selRow) {
        return selRow >= 0 && selRow < ((DefaultTableModel)_table.getModel()).getRowCount() - 1;
    }

    public void moveDown(int selRow) {
        if (canMoveRowDown(selRow)) {
            java.util.Vector row = (java.util.Vector)((DefaultTableModel)_table.getModel()).getDataVector().get(selRow);
            ((DefaultTableModel)_table.getModel()).getDataVector().remove(selRow);
            ((DefaultTableModel)_table.getModel()).getDataVector().add(selRow + 1, row);
            _table.setRowSelectionInterval(selRow, selRow);
            _table.requestFocusInWindow();
            ((DefaultTableModel)_table.getModel()).fireTableDataChanged();
        }
    }
    public JTable getTable() {
        return _table;
    }

    /**
     * One class serves both roles: as an ActionListener it runs the button commands, and as a
     * ListSelectionListener it refreshes the button states.
     */
    private class ButtonHandler implements ListSelectionListener, ActionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            updateButtons(_table.getSelectedRow());
        }

        /**
         * Each check reads the table's current selection rather than the argument. Buttons that
         * were never added to the panel still have their enabled state set.
         */
        private void updateButtons(int selRow) {
            btnEdit.setEnabled(_table.getSelectedRow() > -1);
            btnRemove.setEnabled(canRemoveRow(_table.getSelectedRow()));
            btnUp.setEnabled(canMoveRowUp(_table.getSelectedRow()));
            btnDown.setEnabled(canMoveRowDown(_table.getSelectedRow()));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // getSelectedRow returns -1 when no row is selected.
            int selRow = _table.getSelectedRow();
            String ac = e.getActionCommand();
            // Both branches reach addNew, which appends for -1 and also for row 0.
            if (ADD_CMD.equals(ac)) {
                if (selRow >= 0) {
                    addNew(selRow);
                }else {
                    addNew(-1);
                }
            } else if (REMOVE_CMD.equals(ac)) {
                removeParameter(selRow);
            }else if (UP_CMD.equals(ac)) {
                moveUp(selRow);
            } else if (DOWN_CMD.equals(ac)) {
                moveDown(selRow);
            }
        }
    }

    /**
     * Prints the flag values: A:2, D:1, O:4, Default:15.
     */
    public static void main(String[] args) {
        System.out.println("A:"+ADD);
        System.out.println("D:"+DELETE);
        System.out.println("O:"+ORDER);
        System.out.println("Default:"+DEFAULT);
    }

	
}
