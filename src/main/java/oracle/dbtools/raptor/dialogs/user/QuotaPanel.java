/*
 * Shows a sortable four-column table of tablespace quotas (name, unlimited, quota, units) backed
 * by QuotaObject rows. The inner model maps columns to QuotaObject getters and setters, and
 * callers fill it with addRow and read results back with getRowObject or getData. The JTable views
 * the model through a TableSorter sorted by name, and TestRenderer sets the alignment of its
 * String cells.
 */
package oracle.dbtools.raptor.dialogs.user;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.utils.TableSorter;
import oracle.ide.help.HelpSystem;

public class QuotaPanel extends JPanel
{
  private static final long  serialVersionUID = 1L;
  private JTable             table;
  QuotaTableTableModel       myTableModel     = new QuotaTableTableModel();

  class QuotaTableTableModel extends AbstractTableModel
  {
    private static final long     serialVersionUID = 1L;
    public static final int       NAME_INDEX       = 0;
    public static final int       UNLIMITED_INDEX    = 1;
    public static final int       QUOTA_INDEX      = 2;
    public static final int       UNIT_INDEX      = 3;

    private final String[]        COLUMN_NAMES     =
                                                       { "TableSpace", "Unlimited", "Quota", "Units" };

    // The cached data
    protected Vector<QuotaObject> dataVector       = new Vector<QuotaObject>();

    public QuotaTableTableModel()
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
      // The tablespace name is read-only; the other three columns can be edited.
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
      // Only Unlimited is Boolean, shown as a check box; quota and units are edited as plain text.
      case UNLIMITED_INDEX:
        retval = Boolean.class;
        break;
      default:
        retval = String.class;
        break;
      }
      return retval;
    }
    
    public QuotaObject getRowObject( int rowIndex)
    {
      return dataVector.get( rowIndex );
    }

    public Vector getData(  )
    {
      // Returns the live vector rather than a copy.
      return dataVector;
    }

    @Override public Object getValueAt( int rowIndex, int columnIndex )
    {
      QuotaObject object = dataVector.get( rowIndex );
      switch ( columnIndex )
      {
      case NAME_INDEX:
        return object.getName();
      case UNLIMITED_INDEX:
        return object.isUnlimited();
      case QUOTA_INDEX:
        return object.getQuota();
      case UNIT_INDEX:
        return object.getUnit();
      default:
        // Column indexes past Units yield a plain Object.
        return new Object();
      }
    }

    @Override public void setValueAt( Object value, int rowIndex, int columnIndex )
    {
      QuotaObject object = dataVector.get( rowIndex );
      switch ( columnIndex )
      {
      case UNLIMITED_INDEX:
        // Checking or clearing Unlimited wipes quota and unit, so both of those cells read null
        // after this edit.
        object.setUnlimited( (Boolean) value );
        break;
      case QUOTA_INDEX:
        // A non-null quota turns Unlimited off, so typing an amount unchecks that column.
        object.setQuota( (String) value );
        break;
      case UNIT_INDEX:
        object.setUnit( (String) value );
        break;
      default:
        System.out.println( "invalid index" );
        break;
      }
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
    public void addRow( String name, Boolean unlimited, String quota, String unit )
    {
      dataVector.add( new QuotaObject( name, unlimited, quota, unit ) );
      fireTableRowsInserted( dataVector.size() - 1, dataVector.size() - 1 );
    }

  }
  
  /**
   * Renders every String-typed cell; the quota column at index 2 is right-aligned and the rest
   * left-aligned.
   */
  class TestRenderer extends DefaultTableCellRenderer
  {
    private static final long serialVersionUID = 1L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
      // The superclass sets text, colours and focus border first; only the alignment is changed
      // afterwards.
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if(column ==2)
        {
          // Alignment is set on every call, in both branches, because the one renderer component
          // is reused for all cells and would otherwise keep the last cell's setting.
          setHorizontalAlignment(SwingConstants.RIGHT);
        }
        else
        {
          setHorizontalAlignment(SwingConstants.LEFT);
        }
        return this;
    }
  }

  public QuotaPanel()
  {
    // Registers the panel for context help under this topic id.
    HelpSystem.getHelpSystem().registerTopic( this, "f1_userdialogquota_html" );

    setLayout( new GridBagLayout() );

    JScrollPane scrollPane1 = new JScrollPane();
    // **************************************************************
    // TABLE SECTION
    // **************************************************************
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets( 10, 10, 10, 10 );
    gridBagConstraints.weighty = 1D;
    gridBagConstraints.weightx = 1D;
    // The scroll pane is the only child and fills the whole panel, minus a 10-pixel margin.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridx = 0;
    add( scrollPane1, gridBagConstraints );

    TableSorter tableSorter = new TableSorter( myTableModel );
    table = new JTable( tableSorter );
    tableSorter.setTableHeader( table.getTableHeader() );
    // sort ascending by name
    tableSorter.setSortingStatus( QuotaTableTableModel.NAME_INDEX, TableSorter.ASCENDING );
    
    

    // Preferred widths are 150 for the name column and 15 for each other column; the bound 4
    // matches the column count.
    for ( int i = 0; i < 4; i++ )
    {
      TableColumn column = table.getColumnModel().getColumn( i );

      if ( i == 0 )
        column.setPreferredWidth( 150 );
      else
        column.setPreferredWidth( 15 );
    }
    
    TestRenderer tr = new TestRenderer();
    // Applies to the name, quota and units columns, whose class is String; the Boolean Unlimited
    // column keeps JTable's check box renderer.
    table.setDefaultRenderer(String.class,tr);
    
    scrollPane1.setViewportView( table );
  }

}
