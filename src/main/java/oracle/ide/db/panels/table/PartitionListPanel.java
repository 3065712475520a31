/*
 * A Swing panel that edits one level of an Oracle table's partitioning: top-level partitions,
 * subpartitions, a subpartition template, or one partition's own subpartitions. init must be
 * called first. It loads the model's partitions into a list and rebuilds the edit area for the
 * level and partition type. Selecting a row copies that TablePartition into the name and values
 * fields. Moving away from the row commits the fields back into the same object, and a validation
 * failure reverts the selection. Buttons open modal dialogs for storage, LOB parameters and nested
 * subpartitions. A caller-supplied set of partitions is shared so generated and typed names stay
 * unique.
 */
package oracle.ide.db.panels.table;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.ide.controls.JWrappedLabel;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.ListButtons;
import oracle.ide.db.verifiers.table.AbstractTableVerifier;
import oracle.ide.db.verifiers.table.LobParamsVerifier;
import oracle.ide.db.verifiers.table.StorageInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.ora.LOBDescriptor;
import oracle.javatools.db.ora.Oracle10g;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.OracleStorageProperties;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.dialogs.DialogUtil;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Acts as the ListButtons helper that decides when add, remove and reorder are allowed. Also
 * listens for list selection changes, and for actions from the list buttons and the three dialog
 * buttons of the edit area.
 */
public class PartitionListPanel extends JPanel 
  implements ListButtons.Helper,
    ListSelectionListener,
    ActionListener
{
  /**
   * The level being edited, read from the model in init. It chooses the labels, the letter used in
   * generated names, the set used for name uniqueness, and which storage panel opens.
   */
  private OracleTablePartitions.ObjectType m_objectType;
  private OracleTablePartitions.PartitionType m_partType;
  /**
   * Type of the nested subpartition model, or null when the model has none. When null, the
   * subpartitions button is not laid out.
   */
  private OracleTablePartitions.PartitionType m_subpartType;

  /**
   * Validates names and converts them between internal and external forms. An instance of Database
   * changes the rules for empty names, value editing and removal.
   */
  protected DBObjectProvider m_pro;
  private Table m_table;
  private OracleTablePartitions m_otp;
  /**
   * Passed unchanged to the storage, LOB and subpartition dialogs.
   */
  private String[] m_tablespaces;
  /**
   * Prefix for generated names; makeName may shorten this field in place, and later names then use
   * the shortened prefix.
   */
  String m_parentPartitionName;
  /**
   * The partition shown in the edit fields, or null, which disables them. Field text reaches this
   * object only through commitCurrentPartition.
   */
  private TablePartition m_currentPartition;
  /**
   * Flag from init that blocks reordering and restricts adding, removing and value editing. It
   * also selects the edit storage verifier for LOB dialogs.
   */
  private boolean m_editing;
  /**
   * Set owned by the caller. It is passed into nested subpartition panels, so every level checks
   * names against the same entries. Partitions are added on commit and removed on delete.
   */
  private Set<TablePartition> m_allPartitions;

  private JWrappedLabel m_descLabel;
  
  private JLabel m_nameLabel;
  private JTextField m_nameField;
  
  /**
   * Holds the TablePartition objects themselves, so edits change them in place; row order is the
   * order getPartitions returns.
   */
  private DefaultListModel m_partListModel;
  private JList m_partList;
  private JLabel m_partLabel;
  private ListButtons m_partButtons;

  private JPanel m_editPanel;
  private JLabel m_valuesLabel;
  private JTextField m_valuesField;
  private JButton m_storageButton;
  private JButton m_subPartsButton;
  private JButton m_lobParametersButton;
  
  /**
   * Created once each. The getters below re-initialize them with the current provider and table
   * before each use.
   */
  private StorageInfoVerifier  _editStorageInfoVerifier;
  private StorageInfoVerifier  _hashPartitionStorageInfoVerifier;
  private LobParamsVerifier    _hashPartitionLobParamsVerifier;

  /**
   * Must run before layoutComponents, which attaches listeners to these components. The
   * ListButtons gets this panel as its helper.
   */
  private void initializeFields()
  {
    m_descLabel = new JWrappedLabel();
    m_nameLabel = new JLabel();
    m_nameField = new JTextField("");
    m_partListModel = new DefaultListModel();
    m_partList = new JList(m_partListModel);
    m_partLabel = new JLabel();
    m_partButtons = new ListButtons(m_partList, this);
    m_editPanel = new JPanel();
    m_valuesLabel = new JLabel();
    m_valuesField = new JTextField();
    m_storageButton = new JButton();
    m_subPartsButton = new JButton();
    m_lobParametersButton = new JButton();
    
    _editStorageInfoVerifier           = new EditStorageInfoVerifier();
    _hashPartitionStorageInfoVerifier  = new HashPartitionStorageInfoVerifier();
    _hashPartitionLobParamsVerifier    = new HashPartitionLobParamsVerifier();

  }

  /**
   * A layout failure is printed and not rethrown. The edit area stays empty until init builds it.
   */
  public PartitionListPanel()
  {
    initializeFields();
    try
    {
      layoutComponents();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Lays out the fixed part of the grid: description, list label, the list with its buttons in the
   * column beside it, and the edit panel spanning both columns below.
   */
  private void layoutComponents()
  {
    setLayout(new GridBagLayout());

    m_partButtons.addActionListener(this);
    // Single selection keeps at most one row matching m_currentPartition. removePartition relies
    // on this when it drops the current partition for the selected index.
    m_partList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_partList.addListSelectionListener(this);

    ResourceUtils.resLabel(m_nameLabel, m_nameField, UIArb.getString(357));
    ResourceUtils.resButton(m_storageButton, UIArb.getString(359));
    m_storageButton.addActionListener(this);
    ResourceUtils.resButton(m_lobParametersButton, UIArb.getString(360));
    m_lobParametersButton.addActionListener(this);
    ResourceUtils.resButton(m_subPartsButton, UIArb.getString(361));
    m_subPartsButton.addActionListener(this);

    int i = 0;
    add(m_descLabel,
        new GridBagConstraints(0, i, 2, 1, 1.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 0, 5), 0, 0));
    add(m_partLabel,
        new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 0, 5), 0, 0));
    JScrollPane pane = new JScrollPane(m_partList);
    // Weight 1.0 in both directions lets the list absorb all extra space when the panel grows.
    add(pane,
        new GridBagConstraints(0, ++i, 1, 1, 1.0, 1.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.BOTH,
                               new Insets(5, 5, 0, 5), 0, 0));
    add(m_partButtons,
        new GridBagConstraints(1, i, 1, 1, 0.0, 1.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.VERTICAL,
                               new Insets(5, 5, 0, 5), 0, 0));
    m_editPanel.setLayout(new GridBagLayout());
    add(m_editPanel,
        new GridBagConstraints(0, ++i, 2, 1, 1.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.BOTH,
                               new Insets(5, 5, 0, 5), 0, 0));
  }

  /**
   * Rebuilds the edit panel for the current level, so it can run again on each init. For
   * subpartition levels the description is formatted with the table-level partition type followed
   * by this level's type.
   */
  private void layoutEditPanel()
  {
    int descKey = 373;
    int partLabelKey = 351;
    // This local copy shadows the field. For non-partition levels it is replaced by the table's
    // type, while this.m_partType still means this level's type.
    OracleTablePartitions.PartitionType m_partType = this.m_partType;
    OracleTablePartitions.PartitionType type = null;
    if (m_objectType != OracleTablePartitions.ObjectType.PARTITION)
    {
      if (   m_objectType == OracleTablePartitions.ObjectType.SUBPARTITION
          || m_objectType == OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE)
      {
        descKey = 375;
        partLabelKey = 352;
      }
      else if (m_objectType == OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION)
      {
        descKey = 374;
        partLabelKey = 353;
      }
      
      // Reads the table-level partitioning model from the table's properties to get the parent
      // partition type for the description. Example: a HASH template under a RANGE table formats
      // with RANGE, then HASH.
      OracleTablePartitions m_subparts = (OracleTablePartitions)
        m_table.getProperty("OracleTablePartitions");
      type = this.m_partType;
      m_partType = m_subparts.getPartitionType();
    }
    m_descLabel.setText(UIArb.format(descKey, m_partType, type));
    ResourceUtils.resLabel(m_partLabel, m_partList, UIArb.getString(partLabelKey));

    // Cleared first because init may rebuild the panel; otherwise components would be added a
    // second time.
    m_editPanel.removeAll();
    m_editPanel.setBorder(BorderFactory.createTitledBorder(
      m_objectType == OracleTablePartitions.ObjectType.PARTITION
      ? UIArb.getString(355)
      : UIArb.getString(356)));
    int i = 0;
    m_editPanel.add(m_nameLabel,
                    new GridBagConstraints(0, i, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 5, 0, 5), 0, 0));
    m_editPanel.add(m_nameField,
                    new GridBagConstraints(1, i, 3, 1, 1.0, 0.0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 5, 0, 5), 0, 0));
    // Only RANGE and LIST levels get a values row; RANGE labels it with "VALUES LESS THAN", LIST
    // with "VALUES".
    if (this.m_partType == OracleTablePartitions.PartitionType.RANGE ||
        this.m_partType == OracleTablePartitions.PartitionType.LIST)
    {
      String s = this.m_partType == OracleTablePartitions.PartitionType.RANGE ? "VALUES LESS THAN" : "VALUES";
      ResourceUtils.resLabel(m_valuesLabel, m_valuesField, 
        UIArb.format(358, s));
      m_editPanel.add(m_valuesLabel,
        new GridBagConstraints(0, ++i, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 5), 0, 0));
      m_editPanel.add(m_valuesField,
        new GridBagConstraints(1, i, 3, 1, 1.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 5, 0, 5), 0, 0));
    }
    // The glue in the first columns of the last row pushes the buttons toward the right edge.
    m_editPanel.add(Box.createHorizontalGlue(),
                  new GridBagConstraints(0, ++i, 2, 1, 1.0, 0.0,
                                         GridBagConstraints.EAST,
                                         GridBagConstraints.NONE,
                                         new Insets(5, 5, 0, 5), 0, 0));
  
    m_editPanel.add(m_lobParametersButton,
      new GridBagConstraints(1, i, 1, 1, 0.0, 0.0,
                             GridBagConstraints.EAST,
                             GridBagConstraints.NONE,
                             new Insets(5, 5, 5, 5), 0, 0));

    m_editPanel.add(m_storageButton,
      new GridBagConstraints(2, i, 1, 1, 0.0, 0.0,
                             GridBagConstraints.EAST,
                             GridBagConstraints.NONE,
                             new Insets(5, 5, 5, 5), 0, 0));

    if (m_subpartType != null)
    {
      m_editPanel.add(m_subPartsButton,
                      new GridBagConstraints(3, i, 1, 1, 0.0, 0.0,
                                             GridBagConstraints.EAST,
                                             GridBagConstraints.NONE,
                                             new Insets(5, 5, 5, 5), 0, 0));
    }
    // Re-lays out the rebuilt edit panel so the added and removed components show at once.
    validate();
  }

  /**
   * Order matters here. References and types are stored before layoutEditPanel reads them. The
   * list is filled before the editor is reset, and the button state is refreshed last so canAdd
   * and canRemove see the new rows.
   */
  public void init(DBObjectProvider pro,
                   OracleTablePartitions otp,
                   Table table,
                   Set<TablePartition> allPartitions,
                   String parentPartitionName,
                   String[] tablespaces,
                   boolean editing)
  {
    m_pro = pro;
    m_otp = otp;
    m_table = table;
    m_allPartitions = allPartitions;
    m_tablespaces = tablespaces;
    m_parentPartitionName = parentPartitionName;
    m_editing = editing;

    TablePartition[] partitions = otp.getPartitions();
    OracleTablePartitions m_sp = otp.getSubpartitionModel();
    // A null type here hides the subpartitions button in layoutEditPanel.
    m_subpartType = m_sp == null ? null : m_sp.getPartitionType();
    m_objectType = otp.getObjectType();
    m_partType = otp.getPartitionType();
    // The list takes the model's own TablePartition objects, not copies, so edits in the fields
    // end up in those objects.
    m_partListModel.removeAllElements();
    if (partitions != null)
    {
      for (int i = 0; i < partitions.length; i++)
      {
        m_partListModel.addElement(partitions[i]);
      }
    }
    layoutEditPanel();
    initCurrentPartition();
    m_partButtons.enableButtons();
  }

  public TablePartition[] getPartitions()
    throws ValidationException
  {
    // Pending field edits are committed first. A validation error reaches the caller instead of
    // stale data being returned.
    if (m_currentPartition != null)
    {
      commitCurrentPartition();
    }
    // The array follows list order, including reorders and insertions made by add.
    TablePartition[] partitions = new TablePartition[m_partListModel.getSize()];
    Enumeration e = m_partListModel.elements();
    for (int i = 0; i < partitions.length; i++)
    {
      partitions[i] = (TablePartition)e.nextElement();
    }
    return partitions;
  }

  /**
   * Adds nothing when the current edits fail to commit.
   */
  private void addPartition()
  {
    if (m_currentPartition == null || tryCommitCurrentPartition())
    {
      // Cleared so the selection change below does not commit the old partition a second time.
      m_currentPartition = null;
      int i = m_partList.getSelectedIndex();
      // Inserts after the selected row, or appends when nothing is selected. Example: selection at
      // 2 inserts at 3; with 5 rows and no selection it inserts at 5.
      i = (i < 0) ? m_partListModel.size() : i+1;
      TablePartition part =  new TablePartition(m_partType, m_objectType);
      // Since m_currentPartition is null here, no existing name is excluded from the clash check.
      // The new partition enters m_allPartitions only when it is first committed.
      String name = getInitialName();
      part.setName(name);
      m_partListModel.add(i, part);
      
      // Selecting fires valueChanged, which makes the new row current and loads its name into the
      // fields.
      m_partList.setSelectedIndex(i);
      if (m_partType == OracleTablePartitions.PartitionType.LIST 
          || m_partType == OracleTablePartitions.PartitionType.RANGE)
      {
        // RANGE and LIST rows need values, so focus starts in the values field.
        m_valuesField.requestFocus();
      }
      else
      {
        m_nameField.requestFocus();
      }
    }
  }

  /**
   * Relies on single selection: the selected row is taken to be m_currentPartition. It is dropped
   * from the shared set so its name can be reused.
   */
  private void removePartition()
  {
    int i = m_partList.getSelectedIndex();
    if (i >= 0)
    {
      m_allPartitions.remove(m_currentPartition);
      // Cleared before removal so the selection event from removing the row does not commit the
      // deleted partition.
      m_currentPartition = null;
      m_partListModel.remove(i);
    }
  }

  /**
   * Turns a validation failure into an error dialog and false. Callers use false to keep the
   * selection or skip the action.
   */
  private boolean tryCommitCurrentPartition()
  {
    try
    {
      commitCurrentPartition();
    }
    catch (ValidationException e)
    {
      MessageDialog.error(this, e.getMessage(), e.getTitle(), null);
      return false;
    }
    return true;
  }

  /**
   * Writes the fields into m_currentPartition, which must be non-null. A non-empty name is
   * validated, converted to internal form and swapped into the shared set. It is then checked
   * against every other name. The rename has already happened when the uniqueness check throws.
   */
  private void commitCurrentPartition() throws ValidationException
  {
    String name = m_nameField.getText();
    if (ModelUtil.hasLength(name))
    {
      m_pro.validateName("PARTITION", name);

      // Removed and re-added around the rename so the shared set holds the object after its name
      // changes.
      m_allPartitions.remove(m_currentPartition);
      m_currentPartition.setName(m_pro.getInternalName(name));
      m_allPartitions.add(m_currentPartition);

      // getPartitionNames and getSubpartitionTemplateNames skip the current partition, so it never
      // clashes with its own name.
      validateNameIsUnique(m_currentPartition.getName());
    }
    else if (m_pro instanceof Database)
    {
      m_currentPartition.setName(null); // use system name
    }
    else
    {
      // For providers other than Database an empty name is refused. The field is reset to the last
      // stored name before the error is thrown.
      String use = m_currentPartition.getName();
      m_nameField.setText(m_pro.getExternalName(use));
      throw new ValidationException(m_table, UIArb.getString(372));
    }
    // The raw comma-separated text from the field is stored even when the values field is
    // disabled.
    m_currentPartition.setValues(m_valuesField.getText());

    m_currentPartition.validate(m_table); // check for internal incompatibilities
  }

  /**
   * Loads the current partition into the fields, or clears them, and enables the editor only when
   * there is a current partition. Values are joined with commas, e.g. values 10 and 20 become
   * "10,20", the same text commitCurrentPartition passes back to setValues.
   */
  private void initCurrentPartition()
  {
    boolean enable = m_currentPartition != null;
    if (enable)
    {
      String name = m_currentPartition.getName();
      if (ModelUtil.hasLength(name))
      {
        m_nameField.setText(m_pro.getExternalName(name));
      }
      else
      {
        m_nameField.setText(null); // system generated
      }
      // Assumes getValues returns an array, possibly empty, and never null.
      Object[] o = m_currentPartition.getValues();
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < o.length; i++)
      {
        buf.append(o[i].toString());
        if (i < o.length-1)
        {
          buf.append(",");
        }
      }
      m_valuesField.setText(buf.toString());
    }
    else
    {
      m_nameField.setText(null);
      m_valuesField.setText(null);
    }
    m_nameField.setEnabled(enable);
    m_nameLabel.setEnabled(enable);
    // The values field also needs enableValuesField; its label follows only the partition check.
    m_valuesField.setEnabled(enable && enableValuesField());
    m_valuesLabel.setEnabled(enable);
    m_storageButton.setEnabled(enable);
    m_lobParametersButton.setEnabled(enable);
    m_subPartsButton.setEnabled(enable);
  }
  
  /**
   * Returns false only with a Database provider while editing and when the current partition is
   * RANGE. Its values are then read-only; every other case allows editing.
   */
  private boolean enableValuesField()
  {
    return   !( (m_pro instanceof Database)
             && (m_editing) 
             && (m_currentPartition != null) 
             && (m_currentPartition.getPartitionType() == OracleTablePartitions.PartitionType.RANGE));
  }

  /**
   * Disabling clears the selection, which goes through valueChanged and commits the current edits.
   * Re-enabling does not restore the selection.
   */
  public void setEnabled(boolean enable)
  {
    super.setEnabled(enable);
    m_descLabel.setEnabled(enable);
    m_partLabel.setEnabled(enable);
    m_partList.setEnabled(enable);
    m_partButtons.setEnabled(enable);

    if (!enable)
    {
      m_partList.setSelectedValue(null, false);
    }
    initCurrentPartition();
  }

  /**
   * Commits the old partition before switching. On failure it reselects the old row. That
   * reselection fires again with selected equal to current, so no second commit happens.
   */
  public void valueChanged(ListSelectionEvent e)
  {
    TablePartition selected = (TablePartition)m_partList.getSelectedValue();
    // A null selection is treated like any other change, so clearing the selection also commits.
    if (m_currentPartition != null && m_currentPartition != selected)
    {
      if (!tryCommitCurrentPartition())
      {
        m_partList.setSelectedValue(m_currentPartition, true);
        return;
      }
    }
    m_currentPartition = selected;
    initCurrentPartition();      
  }
    
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (source == m_partButtons)
    {
      // 0 = add, 1 = remove
      int commandId = e.getID();
      if (commandId == 0)
      {
        addPartition();
      }
      else if (commandId == 1)
      {
        removePartition();
      }
    }
    else if (source == m_subPartsButton)
    {
      // Uses the partition's existing subpartition model, or a new one of m_subpartType. The new
      // one is attached to the partition only when the dialog closes.
      if (m_currentPartition != null)
      {
        final OracleTablePartitions subparts =
          m_currentPartition.getPartitionLevelSubpartitions();
        final OracleTablePartitions editMe =
          subparts == null ? new OracleTablePartitions(m_subpartType, OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION)
                           : subparts;
        // The dialog is built before the commit check below and is not shown when that commit
        // fails.
        JEWTDialog dialog = JEWTDialog.createDialog(DialogUtil.getAncestorDialog(this),
              UIArb.getString(354),
              3);

        final PartitionDefinitionPanel panel = new PartitionDefinitionPanel();
        dialog.setContent(panel);
        dialog.setResizable(true);
        dialog.setSize(500, 300);
        // Don't show the dialog if the current partition can't be committed.
        if (tryCommitCurrentPartition())
        {
          // The current partition's committed name becomes the parent name, so generated
          // subpartition names take it as a prefix. Passing the shared set keeps subpartition
          // names unique against all levels.
          panel.init(m_pro, 
             m_table,
             editMe,
             m_allPartitions,
             m_currentPartition.getName(),
             m_tablespaces,
             m_editing);
          // On closing, it attaches a new model, commits the nested panel into it and validates. A
          // ValidationException shows an error and vetoes the close, so the dialog stays open for
          // correction.
          dialog.addVetoableChangeListener(new VetoableChangeListener()
          {
            public void vetoableChange(PropertyChangeEvent e)
              throws java.beans.PropertyVetoException
            {
              if (JEWTDialog.isDialogClosingEvent(e))
              {
                try
                {
                  // New subpartitions, add them to this partitions properties.
                  if (subparts == null)
                  {
                    // Only a newly created model needs attaching; an existing one was edited in
                    // place.
                    m_currentPartition.setPartitionLevelSubpartitions(editMe);
                  }
                  panel.commit(m_table, editMe, null, false);
                  m_allPartitions.remove(m_currentPartition);
                  m_currentPartition.validatePartitionLevelSubpartitions(m_table);
                }
                catch (ValidationException ex)
                {
                  MessageDialog.error(PartitionListPanel.this, ex.getMessage(), ex.getTitle(), null);
                  throw new PropertyVetoException(ex.getMessage(), e);
                }
              }
            }
          });
          dialog.runDialog();
        }
      }
    }
    else if (source == m_storageButton)
    {
      // The title depends on whether this level is top-level partitions or a subpartition level.
      String title;
      if (m_objectType == OracleTablePartitions.ObjectType.PARTITION)
      {
        title = UIArb.getString(367);
      }
      else
      {
        title = UIArb.getString(368);
      }
      JEWTDialog dialog = JEWTDialog.createDialog(DialogUtil.getAncestorDialog(this),
                                                  title,
                                                  3);

      final JPanel panel;
      // Non-HASH top-level partitions edit their segment attributes in the full StorageInfoPanel.
      // HASH partitions and all subpartition levels use PartitionStoragePanel on the partition
      // itself. The button is enabled only when a partition is current.
      if (   (m_objectType == OracleTablePartitions.ObjectType.PARTITION)
          && (m_partType != OracleTablePartitions.PartitionType.HASH))
      {
        panel = new StorageInfoPanel();
        ((StorageInfoPanel)panel).init(m_pro, m_currentPartition.getSegmentAttributes(), null, m_tablespaces);
        panel.setPreferredSize(new Dimension(600, 200));
      }
      else
      {
        panel = new PartitionStoragePanel();
        ((PartitionStoragePanel)panel).init(m_pro, m_currentPartition, m_tablespaces);
        panel.setPreferredSize(new Dimension(300, 50));
      }

      dialog.setContent(panel);
      dialog.setResizable(true);

      dialog.addVetoableChangeListener(new VetoableChangeListener()
      {
        public void vetoableChange(PropertyChangeEvent e)
          throws java.beans.PropertyVetoException
        {
          if (JEWTDialog.isDialogClosingEvent(e))
          {
            try
            {
              if (panel instanceof StorageInfoPanel)
              {
                OracleStorageProperties sa = m_currentPartition.getSegmentAttributes();
                // Segment attributes are created only on a confirmed close. A partition without
                // them keeps none if the user cancels.
                if (sa == null)
                {
                  sa = new OracleStorageProperties();
                  m_currentPartition.setSegmentAttributes(sa);
                }
                ((StorageInfoPanel)panel).commit(sa, true);
                m_currentPartition.validateSegmentAttributes(m_table);
              }
              else
              {
                ((PartitionStoragePanel)panel).commit(m_pro, m_currentPartition, m_table);
              }
            }
            catch (TraversalException ex)
            {
              MessageDialog.error(PartitionListPanel.this, ex.getMessage(), null, null);
              throw new PropertyVetoException(ex.getMessage(), e);
            }
            catch (ValidationException ex)
            {
              MessageDialog.error(PartitionListPanel.this, ex.getMessage(), ex.getTitle(), null);
              throw new PropertyVetoException(ex.getMessage(), e);
            }
          }
        }
      });
        
      dialog.runDialog();
    }
    else if (source == m_lobParametersButton)
    {
      final String title = UIArb.getString(369);
      JEWTDialog dialog = JEWTDialog.createDialog(DialogUtil.getAncestorDialog(this),
                                                  title,
                                                  3);

      final LobDescriptorPanel panel = new LobDescriptorPanel();
      // Copies the descriptor array into a mutable list the LOB panel edits; the array is written
      // back only on close.
      final List lobDescriptorList = new ArrayList(m_currentPartition.getLOBDescriptors().length);
      LOBDescriptor[] lobList = m_currentPartition.getLOBDescriptors();
      for (int i=0; i<lobList.length; i++)
      {
        lobDescriptorList.add(lobList[i]);
      }
      panel.init(m_pro, 
                 m_table, 
                 lobDescriptorList, 
                 m_tablespaces, 
                 getLobParamsVerifier(), 
                 getStorageInfoVerifier());
      panel.setPreferredSize(new Dimension(600, 300));

      dialog.setContent(panel);
      dialog.setResizable(true);

      dialog.addVetoableChangeListener(new VetoableChangeListener()
      {
        public void vetoableChange(PropertyChangeEvent e)
          throws java.beans.PropertyVetoException
        {
          if (JEWTDialog.isDialogClosingEvent(e))
          {
            try
            {
              // The panel commits into lobDescriptorList, which is then turned back into an array
              // for the partition and validated. Either exception shows an error and vetoes the
              // close.
              panel.commit();
              LOBDescriptor[] descriptors = (LOBDescriptor[])lobDescriptorList.toArray(
                new LOBDescriptor[lobDescriptorList.size()]);
              m_currentPartition.setLOBDescriptors(descriptors);
              m_currentPartition.validateLOBDescriptors(m_table);
            }
            catch (TraversalException ex)
            {
              MessageDialog.error(PartitionListPanel.this, ex.getMessage(), null, null);
              throw new PropertyVetoException(ex.getMessage(), e);
            }
            catch (ValidationException ex) 
            {
              MessageDialog.error(PartitionListPanel.this, ex.getMessage(), ex.getTitle(), null);
              throw new PropertyVetoException(ex.getMessage(), e);
            }
          }
        }
      });

      dialog.runDialog();
    }
  }

  /**
   * Blocks adding while editing a LIST level whose last row holds exactly one value equal to
   * "DEFAULT". Example: values {"DEFAULT"} gives false, {"DEFAULT","X"} gives true. Only committed
   * values count, not text still in the field.
   */
  public boolean canAdd()
  {
    if (m_editing && m_partType == OracleTablePartitions.PartitionType.LIST && m_partListModel.size() > 0)
    {
      TablePartition lastPartition = (TablePartition)m_partListModel.get(m_partListModel.size()-1);
      Object[] values = lastPartition.getValues();
      if (values.length == 1 && values[0].equals("DEFAULT"))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * The per-object checks return true for every object.
   */
  public boolean canAdd(Object obj) { return true; }
  public boolean canMoveDown(Object obj) { return true; }
  public boolean canMoveUp(Object obj) { return true; }

  /**
   * Restricts removal only while editing with a Database provider. Templates stay removable. Any
   * other level needs at least two rows. HASH top-level partitions and partition-level
   * subpartitions cannot be removed at all. Example: 4 HASH partitions gives false, 2 RANGE
   * partitions gives true, 1 RANGE partition gives false.
   */
  public boolean canRemove()
  {
     boolean canRemove = true;
     if (m_editing && (m_pro instanceof Database))
     { 
       if (m_objectType == OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE)
       {
         canRemove = true;
       }
       else if (m_partListModel.size() > 1)
       {
         if (m_partType != OracleTablePartitions.PartitionType.HASH)
         {
           canRemove = true;
         }
         else if ( (m_objectType != OracleTablePartitions.ObjectType.PARTITION) &&
                   (m_objectType != OracleTablePartitions.ObjectType.PARTITION_LEVEL_SUBPARTITION) )
         {
           canRemove = true;
         }
         else
         {
           canRemove = false;
         }
       }
       else
       {
         canRemove = false;
       }
     }
    return canRemove; 
  }
  public boolean canRemove(Object obj) { return true; }
  /**
   * Reordering is allowed only when not editing.
   */
  public boolean canReorder() { return !m_editing; }
  
  /**
   * Null tooltips for every list button.
   */
  public String getAddTooltipText() { return null; }
  public String getDownTooltipText() { return null; }
  public String getRemoveTooltipText() { return null; }
  public String getUpTooltipText() { return null; }

  /**
   * Tries numbered names until one is free. Example: parent "SALES" with SALES_P1 and SALES_P2
   * taken yields SALES_P3. Templates are checked only against their own rows; other levels against
   * the shared set.
   */
  private String getInitialName()
  {
    // Build a name of the form "[parentname_](P|S)num" that isn't
    // used by any already defined partition.

    String letter = m_objectType == OracleTablePartitions.ObjectType.PARTITION ? "P" : "S";
    int num = 1;
    // The post-increment means the loop's first retry uses 2.
    String newName = makeName(letter, num++);

    // Template names come from this list only; other levels use the shared set across all levels.
    Set names = m_objectType == OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE
      ? getSubpartitionTemplateNames()
      : getPartitionNames();

    while (names.contains(newName))
    {
      newName = makeName(letter, num++);
    }

    return newName;
  }

  private String makeName(String letter, int num)
  {
    // Names are capped at 30 characters. The parent prefix is trimmed one character at a time.
    // Example: a 28-character parent plus "_P1" is 32 characters, so two characters are trimmed to
    // reach 30.
    String newName = (ModelUtil.hasLength(m_parentPartitionName) ? (m_parentPartitionName + '_') : "") + letter + num;
    while (newName.length() > 30)
    {
      // Trims the field itself, so later generated names reuse the shorter prefix.
      m_parentPartitionName = m_parentPartitionName.substring(0, m_parentPartitionName.length()-1);
      newName = m_parentPartitionName + '_' + letter + num;
    }
    return newName;
  }

  /**
   * Templates compare against sibling rows and other levels against the shared set, each with its
   * own error message.
   */
  private void validateNameIsUnique(String name) throws ValidationException 
  {
    if (m_objectType == OracleTablePartitions.ObjectType.SUBPARTITION_TEMPLATE)
    {
      if (getSubpartitionTemplateNames().contains(name))
      {
        throw new ValidationException(m_table, UIArb.getString(370));
      }
    }
    else
    {
      Set names = getPartitionNames();
      if (names.contains(name))
      {
        throw new ValidationException(m_table, UIArb.getString(371));
      }
    }
  }

  /**
   * Names of every row in this list except the current partition. Rows with null names add a null
   * entry.
   */
  private Set getSubpartitionTemplateNames()
  {
    Set<String> names = new HashSet<String>();
    Enumeration e = m_partListModel != null ? m_partListModel.elements() : null;
    if (e != null)
    {
      for (; e.hasMoreElements(); )
      {
        TablePartition tp = (TablePartition)e.nextElement();
        if (tp != m_currentPartition)
        {
          names.add(tp.getName());
        }
      }
      return names;
    }
    else
    {
      return names;
    }
  }

  /**
   * Same rule over the shared set. A null set yields an empty set, so nothing clashes.
   */
  private Set getPartitionNames()
  {
    // Names of all known partitions except the current one.
    Set<String> names = new HashSet<String>();

    if (m_allPartitions != null)
    {
      for (TablePartition tp : m_allPartitions)
      {
        if (tp != m_currentPartition)
        {
          names.add(tp.getName());
        }
      }
      return names;
    }
    else
    {
      return names;
    }
  }

  /**
   * HASH top-level partitions get the restrictive verifier; otherwise editing gets the edit
   * verifier and other cases get null. The chosen one is re-initialized with the current provider
   * and table on each call.
   */
  private StorageInfoVerifier getStorageInfoVerifier()
  {
    StorageInfoVerifier retval = null;
    
    if (   (m_partType == OracleTablePartitions.PartitionType.HASH)
        && (m_objectType == OracleTablePartitions.ObjectType.PARTITION))
    {
      retval = _hashPartitionStorageInfoVerifier;
    }
    else if (m_editing)
    {
      retval = _editStorageInfoVerifier;
    }
    
    if (retval != null)
    {
      retval.initializeVerifier(m_pro, null, m_table);
    }
    
    return retval;
  }

  /**
   * Only HASH top-level partitions get a LOB verifier; every other case returns null.
   */
  private LobParamsVerifier getLobParamsVerifier()
  {
    LobParamsVerifier retval = null;
    
    if (   (m_partType == OracleTablePartitions.PartitionType.HASH)
        && (m_objectType == OracleTablePartitions.ObjectType.PARTITION))
    {
      retval = _hashPartitionLobParamsVerifier;
    }
    
    if (retval != null)
    {
      retval.initializeVerifier(m_pro, null, m_table);
    }
    
    return retval;
  }

  /**
   * While editing, this allows tablespace, initial extent and buffer mode changes and denies every
   * other storage field; verifyRelation performs no check.
   */
  private class EditStorageInfoVerifier extends AbstractTableVerifier implements StorageInfoVerifier
  {
    public boolean canChangeTablespace() { return true; }
    public boolean canEditTablespace() { return true; }
    public boolean canChangePercentFree() { return false; }
    public boolean canChangePercentUsed() { return false; }
    public boolean canChangeInitrans() { return false; }
    public boolean canChangeMaxtrans() { return false; }
    public boolean canChangeInitialExtent() { return true; }
    public boolean canChangeNextExtent() { return false; }
    public boolean canChangeMinExtent() { return false; }
    public boolean canChangeMaxExtent() { return false; }
    public boolean canChangePercentIncrease() { return false; }
    public boolean canChangeLogging() { return false; }
    public boolean canChangeFreelists() { return false; }
    public boolean canChangeFreelistGroups() { return false; }
    public boolean canChangeBufferMode() { return true; }
    public void verifyRelation() throws TraversalException {}
  }
  
  /**
   * Tablespace changes depend on the provider not being an Oracle10g instance, and tablespace
   * editing on it not being an OracleDatabase. Every other storage field is denied.
   */
  private class HashPartitionStorageInfoVerifier extends AbstractTableVerifier implements StorageInfoVerifier
  {
    public boolean canChangeTablespace() { return !(m_pro instanceof Oracle10g); }
    public boolean canEditTablespace() { return !(m_pro instanceof OracleDatabase); }
    public boolean canChangePercentFree() { return false; }
    public boolean canChangePercentUsed() { return false; }
    public boolean canChangeInitrans() { return false; }
    public boolean canChangeMaxtrans() { return false; }
    public boolean canChangeInitialExtent() { return false; }
    public boolean canChangeNextExtent() { return false; }
    public boolean canChangeMinExtent() { return false; }
    public boolean canChangeMaxExtent() { return false; }
    public boolean canChangePercentIncrease() { return false; }
    public boolean canChangeLogging() { return false; }
    public boolean canChangeFreelists() { return false; }
    public boolean canChangeFreelistGroups() { return false; }
    public boolean canChangeBufferMode() { return false; }

    public void verifyRelation() throws TraversalException {}
  }
  
  /**
   * Allows only the LOB segment name to change; the version and retention check accepts
   * everything.
   */
  private class HashPartitionLobParamsVerifier extends AbstractTableVerifier implements LobParamsVerifier
  {
    public boolean canChangeCache() { return false; }
    public boolean canChangeSegName() { return true; }
    public boolean canChangeChunk() { return false; }
    public boolean canChangePctVersion() { return false; }
    public boolean canChangeFreepools() { return false; }
    public boolean canChangeStoreInRow() { return false; }
    public boolean canChangeRetention() { return false; }
    public void checkPctVersionAndRetention(String s, boolean b) throws TraversalException {}
  }  
}
