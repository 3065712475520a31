/*
 * Edits which roles a user holds in a Swing panel. The panel shows a sortable table with one row
 * per role and three checkbox flags: granted, admin and default. Six buttons above the table each
 * set one flag column to true or false for every row. All reads and writes go through the inner
 * table model. The model keeps RoleObject instances in a vector and changes them in place.
 * UserDialog fills this model with addRow and later reads the same vector back through getData.
 */
package oracle.dbtools.raptor.dialogs.user;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.utils.TableSorter;
import oracle.ide.help.HelpSystem;

public class RolePanel extends JPanel {


    /**
     * Creates new form JPanel
     */
    public RolePanel() {

        super();
        // Links this panel to its F1 help topic ID so context help opens the role page while the
        // panel has focus.
        HelpSystem.getHelpSystem().registerTopic(this, "f1_userdialogrole_html");
        setLayout(new GridBagLayout());
        JButton grantAll = new JButton();
        // Each of the six bulk buttons walks every model row and writes one flag column through
        // setValueAt, so every cell fires its own update event. Rows are addressed in model order,
        // not in sorted view order, which does not matter because every row gets the same value.
        grantAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                for(int i = 0; i<myTableModel.getRowCount(); i++){
                    myTableModel.setValueAt(true, i, RoleTableTableModel.GRANTED_INDEX);
                }
            }

        });
        grantAll.setMargin(new Insets(2, 3, 2, 3));
		grantAll.setText("Grant All");
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            // Only this first button has a 10-pixel left inset, which lines it up with the table's
            // 10-pixel left inset below. The other buttons sit next to it at gridx 1 to 5 with
            // zero insets.
            gridBagConstraints.insets = new Insets(5, 10, 5, 0);
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridx = 0;
            add(grantAll, gridBagConstraints);
        }
        JButton revokeAll = new JButton();
        revokeAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                for(int i = 0; i<myTableModel.getRowCount(); i++){
                    myTableModel.setValueAt(false, i, RoleTableTableModel.GRANTED_INDEX);
                }
             }

        });
		revokeAll.setMargin(new Insets(2, 3, 2, 3));
		revokeAll.setText("Revoke All");
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridx = 1;
            add(revokeAll, gridBagConstraints);
        }
        JButton adminAll = new JButton();
        adminAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                for(int i = 0; i<myTableModel.getRowCount(); i++){
                    myTableModel.setValueAt(true, i, RoleTableTableModel.ADMIN_INDEX);
                }
             }

        });
		adminAll.setMargin(new Insets(2, 3, 2, 3));
		adminAll.setText("Admin All");
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridx = 2;
            add(adminAll, gridBagConstraints);
        }
        JButton adminNone = new JButton();
        adminNone.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                for(int i = 0; i<myTableModel.getRowCount(); i++){
                    myTableModel.setValueAt(false, i, RoleTableTableModel.ADMIN_INDEX);
                }
             }

        });
		adminNone.setMargin(new Insets(2, 3, 2, 3));
		adminNone.setText("Admin None");
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridx = 3;
            add(adminNone, gridBagConstraints);
        }
        JButton defaultAll = new JButton();
        defaultAll.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                for(int i = 0; i<myTableModel.getRowCount(); i++){
                    myTableModel.setValueAt(true, i, RoleTableTableModel.DEFAULT_INDEX);
                }
             }

        });
		defaultAll.setMargin(new Insets(2, 3, 2, 3));
		defaultAll.setText("Default All");
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridx = 4;
            add(defaultAll, gridBagConstraints);
        }
        JButton defaultNone = new JButton();
        defaultNone.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                for(int i = 0; i<myTableModel.getRowCount(); i++){
                    myTableModel.setValueAt(false, i, RoleTableTableModel.DEFAULT_INDEX);
                }
             }

        });
		defaultNone.setMargin(new Insets(2, 3, 2, 3));
		defaultNone.setText("Default None");
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.gridy = 0;
            gridBagConstraints.gridx = 5;
            add(defaultNone, gridBagConstraints);
        }
        JScrollPane jScrollPane1 = new JScrollPane();
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.insets = new Insets(0, 10, 10, 10);
            gridBagConstraints.weightx = 1.0;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            // The scroll pane goes in row 1 under the buttons and spans their columns. Weights of
            // 1.0 and fill BOTH give it all the extra space when the panel is resized.
            gridBagConstraints.gridwidth = 7;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridx = 0;
            add(jScrollPane1, gridBagConstraints);
        }
        // myTableModel is set by a field initializer, which runs before this constructor body, so
        // the model already exists here. The JTable is given the sorter rather than the model, so
        // once the table is sorted, view row indexes can differ from model row indexes.
        TableSorter sorter = new TableSorter(myTableModel);
        table = new JTable(sorter);
        // Giving the sorter the table header lets header clicks change the sort order. The table
        // then starts out sorted by role name, ascending.
        sorter.setTableHeader(table.getTableHeader());
        sorter.setSortingStatus(RoleTableTableModel.NAME_INDEX, TableSorter.ASCENDING);

        TableColumn column = null;
        // Sets preferred widths for the four model columns: 150 for the role name and 15 for each
        // checkbox flag, so the name column takes most of the width. The bound of 4 matches the
        // number of entries in COLUMN_NAMES.
        for (int i = 0; i < 4; i++) {
            column = table.getColumnModel().getColumn(i);
            if (i == 0) {
                column.setPreferredWidth(150);
            } else {
                column.setPreferredWidth(15);
            }
        }

        jScrollPane1.setViewportView(table);
    }

    
    /**
     * Table model holding the roles of a user
     */
    class RoleTableTableModel extends AbstractTableModel{


			private static final long serialVersionUID = 1L;

			/**
         * Column constant for the name
         */
        public static final int NAME_INDEX = 0;

			  /**
				 * Column constants for the granted, admin option and default role flags
				 */
				public static final int GRANTED_INDEX = 1;
                /**
                 * These indexes must match positions in COLUMN_NAMES, because getColumnCount
                 * returns that array's length and getColumnName indexes the array directly.
                 */
                public static final int ADMIN_INDEX = 2;
                public static final int DEFAULT_INDEX = 3;

        /**
         * Column names
         */
         private final String[] COLUMN_NAMES =          
				 {"Role Name", "Granted", "Admin", "Default"};

        /**
         * The data
         */
        protected Vector<RoleObject> dataVector = new Vector<RoleObject>();

        /**
         * Constructor
         */

        public RoleTableTableModel() {
        }

        /**
         *Returns the column name
         *
         *@param column column
         *@return column name
         */
        public String getColumnName( int column ) {
            // There is no bounds check here, so a column outside 0 to 3 throws
            // ArrayIndexOutOfBoundsException.
            return COLUMN_NAMES[column];
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
          // Only the role name is read-only. Each flag column can be toggled through its checkbox
          // editor.
          if (columnIndex == RoleTableTableModel.NAME_INDEX) {
             return false;
          }
          return true;
        }

        /**
         * Returns the class of the column for sorting and rendering
         *
         * @param column the column
         */
        public Class getColumnClass( int column ) {
            // NAME_INDEX falls through to default, so the name column and any unknown column
            // report String. The three flag columns report Boolean, which makes JTable render and
            // edit them as checkboxes.
            switch( column ) {
                case NAME_INDEX:                   
                
                default:
                    return String.class;
                case GRANTED_INDEX:
                case ADMIN_INDEX:
                case DEFAULT_INDEX:
                    return Boolean.class;
            }
        }

        /**
         * Returns the live RoleObject at a model row index. The index is used as given and is not
         * mapped through the sorter.
         */
        public RoleObject getRowObject( int row ) {
            // logical position
            return dataVector.get( row );
        }

        /**
         * Returns the backing vector itself. UserDialog.updateUserObject iterates it to pass each
         * edited RoleObject to the user object.
         */
        public Vector getData() {
            return dataVector;
        }

        /**
         * Returns the vlaue at the row and column specified
         *
         * @param row the row
         * @param column the column
         */
        public Object getValueAt( int row, int column ) {
            // logical position
            RoleObject element = dataVector.get( row );
            // Reads the flags straight from the RoleObject. A column outside 0 to 3 returns a new
            // placeholder Object instead of throwing.
            switch( column ) {
                case NAME_INDEX:
                    return element.getName();                
                case GRANTED_INDEX:
                    return element.isGranted();
				case ADMIN_INDEX:
                    return element.isAdmin();
				case DEFAULT_INDEX:
                    return element.isDef();
                default:
                    return new Object();
            }
        }

        /**
         * Overrides AbstractTableModel.setValueAt( Object, int, int )
         * When editing is done, this method is called.
         *
         * @param value the value
         * @param row the row
         * @param column the column
         */
        public void setValueAt( Object value, int row, int column ) {
            // logical position
            
            RoleObject element = dataVector.get( row );
          
            // The value is cast to Boolean, so any other type throws ClassCastException. The name
            // column and unknown columns only print a message and leave the row unchanged.
            switch( column ) {

				case GRANTED_INDEX:
                    element.setGranted((Boolean)value);
                    break;
				case ADMIN_INDEX:
                    element.setAdmin((Boolean)value);
                    break;
				case DEFAULT_INDEX:
                    element.setDef((Boolean)value);
                    break;
                default:
                    System.out.println( "invalid index" );
                
            }
            // Fires even when nothing changed, so listeners such as the sorter and the table
            // repaint the cell. The bulk buttons rely on this call for each cell they set.
            fireTableCellUpdated(row, column);
        }

        public int getRowCount() {
            return dataVector.size();
        }
        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }


        /**
         * Add a row to the table
         */
        public void addRow(String role, Boolean granted, Boolean adminOption, Boolean defRole) {
            // Wraps the values in a new RoleObject and appends it as the last row.
            dataVector.add(new RoleObject(role, granted, adminOption, defRole));
            // Announces only the new index. For example, with three existing rows the new row is
            // index 3, so the call is fireTableRowsInserted(3, 3).
            fireTableRowsInserted( dataVector.size()-1, dataVector.size()-1 );
        }

    }
    
    
    // Variables declaration - do not modify
    RoleTableTableModel myTableModel = new RoleTableTableModel();
    /**
     * The JTable that shows myTableModel through the TableSorter.
     */
    private JTable table;

	private static final long serialVersionUID = 1L;
   
    // End of variables declaration
    
}
