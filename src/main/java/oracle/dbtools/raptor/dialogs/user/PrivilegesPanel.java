/*
 * Shows a three-column table of privileges (name, granted, admin option) under a row of four
 * buttons that set or clear the granted or admin flag on every row at once. Rows are
 * PrivilegeObject instances held in the inner model's vector; callers fill it through addRow and
 * read the edited objects back through getRowObject or getData. The JTable views the model through
 * a TableSorter, while the buttons write to the model by model row index, so they reach every row
 * whatever the display order. Cell edits go to the PrivilegeObject setters, which keep admin
 * implying granted.
 */
package oracle.dbtools.raptor.dialogs.user;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.utils.TableSorter;
import oracle.ide.help.HelpSystem;

public class PrivilegesPanel extends JPanel
{
  private static final long serialVersionUID = 1L;
  private JTable            table;
  /**
   * Package-visible; both the buttons and the sorter work on this one model.
   */
  PrivTableTableModel       myTableModel     = new PrivTableTableModel();

  class PrivTableTableModel extends AbstractTableModel
  {
    private static final long     serialVersionUID = 1L;
    public static final int       NAME_INDEX       = 0;
    public static final int       GRANTED_INDEX    = 1;
    public static final int       ADMIN_INDEX      = 2;

    private final String[]        COLUMN_NAMES     =
                                                       { "Privilege", "Granted", "Admin Option" };

    // The cached data
    protected Vector<PrivilegeObject> dataVector       = new Vector<PrivilegeObject>();

    // The constructor
    public PrivTableTableModel()
    {
    }

    @Override public String getColumnName( int column )
    {
      return COLUMN_NAMES[column];
    }

    /*
     *  (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    @Override public boolean isCellEditable( int rowIndex, int columnIndex )
    {
      // The name column is read-only; the Granted and Admin Option cells can be edited.
      if ( columnIndex == NAME_INDEX )
      {
        return false;
      }
      else
      {
        return true;
      }
    }

    @Override public Class getColumnClass( int columnIndex )
    {
      Class<?> retval;

      switch ( columnIndex )
      {

      // Boolean classes make JTable show these two columns as check boxes.
      case GRANTED_INDEX:
        retval = Boolean.class;
        break;
      case ADMIN_INDEX:
        retval = Boolean.class;
        break;
      default:
        retval = String.class;
        break;
      }
      return retval;
    }
    
    public PrivilegeObject getRowObject( int rowIndex)
    {
      return dataVector.get( rowIndex );
    }
    
    /**
     * Returns the live vector, so changes made through it reach the model without firing table
     * events.
     */
    public Vector getData(  )
    {
      return dataVector;
    }

    @Override public Object getValueAt( int rowIndex, int columnIndex )
    {
      PrivilegeObject object = dataVector.get( rowIndex );
      switch ( columnIndex )
      {
      case NAME_INDEX:
        return object.getName();
      case GRANTED_INDEX:
        return object.isGranted();
      case ADMIN_INDEX:
        return object.isAdmin();
      default:
        // Any index past the three columns yields a plain Object.
        return new Object();
      }
    }

    @Override public void setValueAt( Object value, int rowIndex, int columnIndex )
    {
      PrivilegeObject object = dataVector.get( rowIndex );
      switch ( columnIndex )
      {

      case GRANTED_INDEX:
        // setGranted(false) also clears the admin flag and setAdmin(true) also sets granted, so
        // one edit can change both flag values of the row.
        object.setGranted( (Boolean) value );
        break;
      case ADMIN_INDEX:
        object.setAdmin( (Boolean) value );
        break;
      default:
        // Reached only for the name column or an out-of-range index, since those have no setter;
        // name cells are not editable from the table.
        System.out.println( "invalid index" );
        break;
      }
      // Tells the model's listeners that this cell changed.
      fireTableCellUpdated( rowIndex, columnIndex );
    }

    @Override public int getRowCount()
    {
      return dataVector.size();
    }

    public int getColumnCount()
    {
      return COLUMN_NAMES.length;
    }

    /**
     * Adds a row directly to the end of the table.
     * 
     */
    public void addRow( String name, Boolean granted, Boolean admin )
    {
      dataVector.add( new PrivilegeObject( name, granted, admin ) );
      // Announces just the appended row: with three rows already present, the new size is 4 and
      // rows 3 through 3 are reported.
      fireTableRowsInserted( dataVector.size() - 1, dataVector.size() - 1 );
    }

  }

  public PrivilegesPanel()
  {
    // Registers the panel for context help under this topic id.
    HelpSystem.getHelpSystem().registerTopic( this, "f1_userdialogprivs_html" );

    setLayout( new GridBagLayout() );

    JButton button = new JButton();
    button.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e ) 
      {
        // Grant All sets Granted true on each model row; each call fires its own cell update.
        for ( int x = 0; x < myTableModel.getRowCount(); x++)
        {
          myTableModel.setValueAt( true , x, PrivTableTableModel.GRANTED_INDEX );
        }
      }
    });
    button.setMargin( new Insets( 2, 3, 2, 3 ) );
    button.setText( "Grant All" );
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets( 5, 10, 5, 0 );
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 0;
    add( button, gridBagConstraints );

    JButton button1 = new JButton();
    button1.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e ) 
      {
        for ( int x = 0; x < myTableModel.getRowCount(); x++)
        {
          // Revoke All: clearing Granted also clears Admin Option on each row through setGranted.
          myTableModel.setValueAt( false , x, PrivTableTableModel.GRANTED_INDEX );
        }
      }
    });
    button1.setMargin( new Insets( 2, 3, 2, 3 ) );
    button1.setText( "Revoke All" );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets( 0, 0, 0, 0 );
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 1;
    add( button1, gridBagConstraints );

    JButton button2 = new JButton();
    button2.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e ) 
      {
        for ( int x = 0; x < myTableModel.getRowCount(); x++)
        {
          // Admin All: setAdmin(true) also marks each row granted.
          myTableModel.setValueAt( true , x, PrivTableTableModel.ADMIN_INDEX );
        }
      }
    });
    
    button2.setMargin( new Insets( 2, 3, 2, 3 ) );
    button2.setText( "Admin All" );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 2;
    add( button2, gridBagConstraints );

    JButton button3 = new JButton();
    button3.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e ) 
      {
        for ( int x = 0; x < myTableModel.getRowCount(); x++)
        {
          // Admin None clears only the admin flag; granted rows stay granted.
          myTableModel.setValueAt( false , x, PrivTableTableModel.ADMIN_INDEX );
        }
      }
    });
    
    button3.setMargin( new Insets( 2, 3, 2, 3 ) );
    button3.setText( "Admin None" );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 3;
    add( button3, gridBagConstraints );

    JScrollPane scrollPane1 = new JScrollPane();
    // **************************************************************
    // TABLE SECTION
    // **************************************************************
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets( 0, 10, 10, 10 );
    gridBagConstraints.weighty = 1D;
    gridBagConstraints.weightx = 1D;
    // Spans the row of buttons above and takes all spare space in both directions, so the table
    // grows with the panel.
    gridBagConstraints.gridwidth = 5;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridx = 0;
    add( scrollPane1, gridBagConstraints );

    TableSorter tableSorter = new TableSorter( myTableModel );
    table = new JTable( tableSorter );
    tableSorter.setTableHeader( table.getTableHeader() );
    // sort ascending by name
    tableSorter.setSortingStatus( PrivTableTableModel.NAME_INDEX, TableSorter.ASCENDING );

    // Preferred widths are 150 for the name column and 15 for each flag column; the loop bound 3
    // must match the model's column count.
    for ( int i = 0; i < 3; i++ )
    {
      TableColumn column = table.getColumnModel().getColumn( i );

      if ( i == 0 )
        column.setPreferredWidth( 150 );
      else
        column.setPreferredWidth( 15 );
    }

    // Puts the table inside the scroll pane added above.
    scrollPane1.setViewportView( table );
  }

}
