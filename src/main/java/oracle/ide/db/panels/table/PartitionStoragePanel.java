/*
 * Shows and edits the tablespace of a table partition through one labeled combo box. The init
 * method fills the combo with a "<DEFAULT>" entry followed by the provider's external names of the
 * schema tablespaces, then selects the partition's current tablespace. The commit method reads the
 * selection back, converts it to an internal name, stores it in the partition's segment attributes
 * and validates them against the table. The init method is expected to run before commit so the
 * combo holds its entries.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.ora.TablePartition;

public class PartitionStoragePanel
    extends JPanel
{
  private JLabel m_tblspaceLabel;
  private JComboBox m_tblspaceComboBox;

  private NonNullableComboBoxModel m_tblspaceModel;

  private void initFields()
  {
    m_tblspaceLabel    = new JLabel();
    m_tblspaceComboBox = new JComboBox();
  }

  public PartitionStoragePanel ()
  {
    initFields();
    try
    {
      layoutComponents();
    }
    catch (Exception x)
    {
      x.printStackTrace();
    }
  }

  //** Layout Methods **
  private void layoutComponents()
  {
    int row = 0;

    ResourceUtils.resLabel(m_tblspaceLabel, 
                           m_tblspaceComboBox, UIArb.getString(537));

    this.setLayout(new GridBagLayout());
    
    this.add(m_tblspaceLabel, new GridBagConstraints(0, row, 1, 1, 
      0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
      new Insets(5, 5, 0, 5), 0, 0));
    this.add(m_tblspaceComboBox, new GridBagConstraints(1, row, 1, 1, 
      1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
      new Insets(5, 5, 0, 5), 0, 0));
  }

  //** Data handling methods **

  protected void init(DBObjectProvider dbProvider, 
                      TablePartition partition,
                      String[] schemaTblspaces)
  {
    // The model is built only on the first call; later calls keep the same entries and only update
    // the selection.
    if (m_tblspaceModel == null)
    {
      // A null array gives only the default entry; for example, two tablespaces give an array of
      // three with "<DEFAULT>" at index 0.
      int n = (schemaTblspaces == null) ? 0 : schemaTblspaces.length;
      
      String[] tblspaces = new String[n+1];
      tblspaces[0] = "<DEFAULT>";
      
      for (int i = 0; i < n; i++)
        tblspaces[i+1] = dbProvider.getExternalName(schemaTblspaces[i]);
      
      m_tblspaceModel = new NonNullableComboBoxModel(tblspaces);
      m_tblspaceComboBox.setModel(m_tblspaceModel);
      
      // Make tablespace combo editable if the provider is not a real database.
      if (!(dbProvider instanceof Database))
        m_tblspaceComboBox.setEditable(true);
    }

    OracleStorageProperties props = partition.getSegmentAttributes();
    if (props != null)
    {
      String tsp = props.getTablespace();
      // With no tablespace set, the current selection is left unchanged.
      if (tsp != null)
        m_tblspaceComboBox.setSelectedItem(dbProvider.getExternalName(tsp));
    }
  }
  //commit the changes on the TablePartition from the panel
  protected void commit(DBObjectProvider dbProvider, TablePartition partition,
                        Table table) throws ValidationException
  {
    OracleStorageProperties props = partition.getSegmentAttributes();
    // Segment attributes are created when absent so the chosen tablespace has somewhere to be
    // stored.
    if ( props == null )
    {
      props = new OracleStorageProperties();
      partition.setSegmentAttributes(props);
    }
    String tsp = (String)m_tblspaceComboBox.getSelectedItem();
    // "<DEFAULT>" is stored as null, meaning no explicit tablespace.
    props.setTablespace(
        "<DEFAULT>".equals(tsp)? null : dbProvider.getInternalName(tsp));

    // The tablespace is already written to the partition when this check runs, so a
    // ValidationException leaves that change in place.
    partition.validateSegmentAttributes(table);
  }
}
