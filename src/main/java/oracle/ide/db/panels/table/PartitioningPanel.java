package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.Step;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.ViewColumn;
import oracle.javatools.db.datatypes.ComplexType;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.ora.OracleTablePartitions;
import oracle.javatools.db.ora.OracleTablePartitions.ObjectType;
import oracle.javatools.db.ora.OracleTablePartitions.PartitionType;
import oracle.javatools.db.ora.TablePartition;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Panel for selecting a table's partitioning strategy.
 */
public class PartitioningPanel extends BaseInfoPanel implements ActionListener {
    private DBObjectRenderer m_rend;            // for displaying columns
    private FSM m_fsm;
    private PartitionType m_lastType;
    private PartitionType m_lastSubtype;
    private JLabel m_typeLabel;
    private JComboBox m_typeComboBox;
    private DefaultListModel m_colsFromModel;
    private ListPicker m_colsFromPick;
    private DefaultListModel m_colsToModel;
    private ListPicker m_colsToPick;
    private Shuttle m_colsShuttle;
    private WizardCallbacks m_wizCallbacks;
    private JLabel m_subtypeLabel;
    private JComboBox m_subtypeComboBox;
    private ListPicker m_subColsFromPick;
    private DefaultListModel m_subColsToModel;
    private ListPicker m_subColsToPick;
    private Shuttle m_subColsShuttle;

    /**
     * Default constructor.
     */
    public PartitioningPanel() {
        initFields();
        try {
             layoutComponents();
        } catch (Exception e) {
            // If the layout fails, the panel keeps whatever components were added before the
            // failure.
            e.printStackTrace();
        }
    }
    private void initFields() {
        m_rend = new DBObjectRenderer();
        m_typeLabel = new JLabel();
        m_typeComboBox = new JComboBox<PartitionType>();
        m_colsFromModel = new DefaultListModel<>();
        m_colsFromPick = new ListPicker(new JList(m_colsFromModel));
        m_colsToModel = new DefaultListModel<>();
        // The to-lists are reorderable because the order of the key columns is written into the
        // model in the order shown.
        m_colsToPick = new ReorderableListPicker(new JList(m_colsToModel));
        m_colsShuttle = new Shuttle();
        m_subtypeLabel = new JLabel();
        m_subtypeComboBox = new JComboBox<PartitionType>();
        // This picker shares m_colsFromModel with the partition shuttle, so both shuttles draw
        // from one pool of available columns. A column moved into either to-list leaves both
        // from-lists, which keeps a column out of the partition and subpartition keys at once.
        m_subColsFromPick = new ListPicker(new JList(m_colsFromModel));
        m_subColsToModel = new DefaultListModel<>();
        m_subColsToPick = new ReorderableListPicker(new JList(m_subColsToModel));
        m_subColsShuttle = new Shuttle();
    }
    private void layoutComponents() {
        PartitionType[] types;
        GridBagConstraints c;
        int i;

        setLayout(new GridBagLayout());
        // The first entry is a plain string meaning "no partitioning". Code throughout tells it
        // apart from a real choice by testing instanceof PartitionType.
        m_typeComboBox.addItem(UIArb.getString(342));
        types = PartitionType.values();
        for (i = 0; i < types.length; i++) {
            PartitionType type = types[i];
            m_typeComboBox.addItem(type);
        }
        // The listener is attached after filling the combo, so selecting the first added item does
        // not reach actionPerformed before the panel is built.
        m_typeComboBox.addActionListener(this);

        m_subtypeComboBox.addItem(UIArb.getString(342));
        m_subtypeComboBox.addItem(PartitionType.LIST);
        m_subtypeComboBox.addItem(PartitionType.HASH);
        m_subtypeComboBox.addActionListener(this);

        m_colsFromPick.getList().setCellRenderer(m_rend);
        m_colsShuttle.setFromPicker(m_colsFromPick);
        m_colsToPick.getList().setCellRenderer(m_rend);
        m_colsShuttle.setToPicker(m_colsToPick);

        m_subColsFromPick.getList().setCellRenderer(m_rend);
        m_subColsShuttle.setFromPicker(m_subColsFromPick);
        m_subColsToPick.getList().setCellRenderer(m_rend);
        m_subColsShuttle.setToPicker(m_subColsToPick);

        ResourceUtils.resLabel(m_typeLabel, m_typeComboBox, UIArb.getString(338));
        ResourceUtils.resLabel(m_subtypeLabel, m_subtypeComboBox, UIArb.getString(339));

        i = 0;
        c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 0, 5);
        c.gridx = 0; c.gridy = i;
        c.anchor = GridBagConstraints.WEST;
        add(m_typeLabel, c);
        c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 0, 20);
        c.gridx = 1; c.gridy = i;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(m_typeComboBox, c);

        c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 0, 5);
        c.gridx = 0; c.gridy = ++i; c.gridwidth = 2;
        c.weightx = c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        add(m_colsShuttle, c);

        c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 0, 5);
        c.gridx = 0; c.gridy = ++i; c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        add(m_subtypeLabel, c);
        c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 0, 20);
        c.gridx = 1; c.gridy = i;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        add(m_subtypeComboBox, c);

        c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 0, 5);
        c.gridx = 0; c.gridy = ++i; c.gridwidth = 2;
        c.weightx = c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        add(m_subColsShuttle, c);
    }
    @Override
    public void onEntry(TraversableContext context) {
        DBObjectProvider provider;
        Table table;
        OracleTablePartitions partitions;
        String[] tspaceNames;
        boolean editing;

        provider = (DBObjectProvider) context.get("DBObjectProvider");
        table = (Table) context.get("NewObject");
        partitions = (OracleTablePartitions) table.getProperty("OracleTablePartitions");
        tspaceNames = getTablespaces(context, provider);
        editing = (context.get("OriginalObject") != null);
        m_wizCallbacks = context.getWizardCallbacks();
        init(provider, table, partitions, tspaceNames, editing);
    }
    @Override
    public void onExit(TraversableContext context) throws TraversalException {
        DBObjectProvider provider;
        Table table;
        OracleTablePartitions partitions;

        provider = (DBObjectProvider) context.get("DBObjectProvider");
        table = (Table) context.get("NewObject");
        partitions = (OracleTablePartitions) table.getProperty("OracleTablePartitions");
        commit(provider, table, partitions);
    }
    private void init(DBObjectProvider provider, Table table, OracleTablePartitions partitions, String[] tspaceNames, boolean editing) {
        Column[] cols;
        Column col;
        DBObjectID[] ids;
        DBObjectID id;
        DBObjectID colId;
        OracleTablePartitions subpartitions;

        m_colsFromModel.removeAllElements();
        m_colsToModel.removeAllElements();
        m_subColsToModel.removeAllElements();
        cols = table.getColumns();
        for (int i = 0; i < cols.length; i++) {
            col = cols[i];
            DataType type = null;
            try {
               type = DataTypeHelper.getDataType(col.getDataTypeUsage());
            } catch (DBException exc) {
            }
            if (type == null) {
                // This is a deferred column type and can be a UDT
                // or object type so allow this unless it is a
                // xxx.* format view column
                if (!(col instanceof ViewColumn)) {
                    // Not a view column so allow it
                    m_colsFromModel.addElement(col);
                  } else {
                      // View column: discard it if in xxx.* format
                      if (!col.getName().equals("*") && !col.getName().endsWith(".*")) {
                          m_colsFromModel.addElement(col);
                    }
                }
            } else if (!(type instanceof ComplexType)) {
                // Must not be complex type column so allow it unless
                // it is LOB type column in which case we must
                // discard it
                String typeName = type.getName();
                if (!"BLOB".equalsIgnoreCase(typeName) && !"CLOB".equalsIgnoreCase(typeName) && !"NCLOB".equalsIgnoreCase(typeName)) {
                    m_colsFromModel.addElement(col);
                }
            }
        }
        if (partitions != null) {
            // Copy the partition model to the UI
            m_typeComboBox.setSelectedItem(partitions.getPartitionType());
            // Retrieve the database object IDs of the columns that
            // are included in the partitioning strategy.
            ids = partitions.getPartitionColumns();
            for (int i = 0; i < ids.length; i++) {
                id = ids[i];
                cols = table.getColumns();
                for (int j = 0; j < cols.length; j++) {
                    col = cols[j];
                    colId = col.getID();
                    // Only columns that already have an ID can be matched. A matched column moves
                    // from the shared pool into the key list in the order the IDs are stored.
                    if (colId != null && colId.equals(id, false)) {
                        m_colsFromModel.removeElement(col);
                        m_colsToModel.addElement(col);
                    }
                }
            }
            subpartitions = partitions.getSubpartitionModel();
            if (subpartitions != null) {
                m_subtypeComboBox.setSelectedItem(subpartitions.getPartitionType());
                // Retrieve the database object IDs of the columns that
                // are included in the subpartitioning strategy.
                ids = subpartitions.getPartitionColumns();
                for (int i = 0; i < ids.length; i++) {
                    id = ids[i];
                    cols = table.getColumns();
                    for (int j = 0; j < cols.length; j++) {
                        col = cols[j];
                        colId = col.getID();
                        if (colId != null && colId.equals(id, false)) {
                            m_colsFromModel.removeElement(col);
                            m_subColsToModel.addElement(col);
                        }
                    }
                }
            } else {
                // There is no subpartition model, so "none" is shown and the subpartition shuttle
                // is disabled, which also returns any leftover columns to the pool.
                m_subtypeComboBox.setSelectedItem(UIArb.getString(342));
                enableSubpartitionShuttle(false);
            }
        }
        // The partitioned flag is set explicitly on the table rather
        // than implied by an OracleTablePartitions property.
        if (!(Boolean) table.getProperty("PARTITIONED TABLE", Boolean.FALSE)) {
            m_typeComboBox.setSelectedItem(UIArb.getString(342));
            enablePartitionShuttle(false);
            enableSubpartitionShuttle(false);
        }
        // Call updateUI() to eliminate any trace of the selection
        // in the unfocused list.
        m_colsShuttle.updateUI();
        m_subColsShuttle.updateUI();

        // This runs after the flag check, so an existing database table always ends with the type
        // combo, the partition shuttle and the subtype controls disabled.
        if (editing && provider instanceof Database) {
            // Actual partitioning strategy cannot be changed on an
            // existing database table.
            m_typeLabel.setEnabled(false);
            m_typeComboBox.setEnabled(false);
            enablePartitionShuttle(false);
        }
    }
    @SuppressWarnings("unchecked")
    private void commit(DBObjectProvider provider, Table table, OracleTablePartitions partitions) throws TraversalException {
        PartitionType type;
        PartitionType subtype;
        Object value;
        boolean typeChanged = false; // used when stipulating deletion
        DBObjectID[] ids;
        DBObjectID id;
        OracleTablePartitions subpartitions;
        Column col;
        Enumeration e;
        TablePartition[] tablePartitions;
        TablePartition tablePartition;

        // The type combo is disabled when editing a table from a Database provider, and also for
        // the "none" state set up in init. In those cases nothing is written, including any
        // subpartition choice, because disabling the partition shuttle also disables the subtype
        // combo.
        if (!m_typeComboBox.isEnabled()) {
            // If the type combo box is disabled we must not try
            // to write a partitioning strategy to the table.
            return;
        }
        type = (partitions == null) ? null : partitions.getPartitionType();
        value = m_typeComboBox.getSelectedItem();
        if (value instanceof PartitionType) {
            if (type != null && type != value) {
                // Changing the partitioning strategy requires the
                // deletion of the existing partitioning strategy
                if (!MessageDialog.confirm(this, UIArb.getString(345),
                UIArb.getString(346), null, true)) {
                    // They can click Cancel and abort the change
                    throw new TraversalException(null);
                } else {
                    // The last partitioning has to be destroyed so the
                    // following code of this method will create a new
                    // partitioning strategy
                    partitions = null;
                    // Setting partitions to null makes the next block create a fresh model and
                    // replace the table property, discarding the old partitions and subpartitions.
                    typeChanged = true;
                }
            }
            if (partitions == null) {
                // There's no existing partitioning strategy so
                // we create a new one
                partitions = new OracleTablePartitions();
                // The partitioned flag is set explicitly alongside the property, so init sees both
                // the flag and the model.
                partitions.setObjectType(ObjectType.PARTITION);
                // The partitioned flag is set explicitly on the table
                // rather than implied by an OracleTablePartitions
                // property.
                table.setProperty("PARTITIONED TABLE", Boolean.TRUE);
                table.setProperty("OracleTablePartitions", partitions);
            }
            // Now copy the partitioning strategy data from the UI
            partitions.setPartitionType((PartitionType) value);
            e = m_colsToModel.elements();
            // The IDs follow the to-list order, which the user can rearrange in the reorderable
            // picker, so the key column order is taken from the UI.
            ids = new DBObjectID[m_colsToModel.size()];
            for (int i = 0; i < ids.length; i++) {
                col = (Column) e.nextElement();
                id = col.getID();
                // The temporary ID is stored on the column itself, so later commits and the init
                // matching by ID find the same ID again.
                if (id == null) {
                    // The column is as yet non-existent so create
                    // a temporary object ID for it
                    id = TemporaryObjectID.createID(col);
                    col.setID(id);
                }
                ids[i] = id;
            }
            partitions.setPartitionColumns(ids);          
            // Get the existing subpartition model but don't create one
            // yet
            subpartitions = partitions.getSubpartitionModel();
            value = m_subtypeComboBox.getSelectedItem();
            // A subtype is honoured only while its combo is enabled, which happens only for RANGE
            // partitioning. Otherwise any existing subpartition model is dropped at the else
            // branch.
            if (m_subtypeComboBox.isEnabled() && value instanceof PartitionType) {
                subtype = (PartitionType) value;
                if (subpartitions != null && subtype != subpartitions.getPartitionType()) {
                    // Same thing applies for subpartitions as for
                    // partitions but there's a subtlety in that
                    // this user approval may already have been
                    // obtained, in which case we shouldn't
                    // nag for a second approval
                    if (!typeChanged) {
                        // Changing the subpartitioning strategy
                        // requires the deletion of the existing
                        // subpartitioning strategy
                        if (!MessageDialog.confirm(this, UIArb.getString(347),
                        UIArb.getString(348), null, true)) {
                            // They can click Cancel and abort the change
                            throw new TraversalException(null);
                        }
                    }
                    // We must destroy the last subpartitioning so
                    // the following code of this method will create
                    // a new subpartitioning strategy
                    subpartitions = null;
                    // Ensure also that the partitions themselves don't
                    // hold subpartition data that contradicts the new
                    // subpartitioning strategy.
                    tablePartitions = partitions.getPartitions();
                    if (tablePartitions != null) {
                        for (int i = 0; i < tablePartitions.length; i++) {
                            tablePartition = tablePartitions[i];
                            // Partition-level subpartitions from the old subtype are cleared so
                            // they cannot conflict with the new subpartitioning strategy.
                            tablePartition.setPartitionLevelSubpartitions(null);
                        }
                    }
                }
                // subpartitions is null here either because none existed or because the old one
                // was discarded above.
                if (subpartitions == null) {
                    // There's no existing subpartitioning strategy
                    // so we create a new one
                    subpartitions = new OracleTablePartitions();
                    subpartitions.setObjectType(ObjectType.SUBPARTITION);
                    partitions.setSubpartitionModel(subpartitions);
                }
                // Now copy the subpartitioning strategy data from the UI
                subpartitions.setPartitionType(subtype);
                e = m_subColsToModel.elements();
                ids = new DBObjectID[m_subColsToModel.size()];
                for (int i = 0; i < ids.length; i++) {
                    col = (Column) e.nextElement();
                    id = col.getID();
                    if (id == null) {
                        // The column is as yet non-existent so create
                        // a temporary object ID for it
                        id = TemporaryObjectID.createID(col);
                        col.setID(id);
                    }
                    ids[i] = id;
                }
                subpartitions.setPartitionColumns(ids);
            } else {
                // Now destroy the subpartition model that has not
                // been selected
                subpartitions = null;
                partitions.setSubpartitionModel(null);
            }
            try {
                // Ensure that the partitioning strategy is valid
                partitions.validateColumns(table);
                if (subpartitions != null) {
                    subpartitions.validateColumns(table);
                }
            } catch (ValidationException exc) {
                // Validation runs after the new model has been written onto the table. A failure
                // refuses the traversal but leaves those values in place.
                throw new TraversalException(exc.getMessage(), exc.getTitle());
            }
        } else {
            // The flag is reset only when it holds the Boolean.TRUE instance. The partition
            // property is removed in either case.
            if (table.getProperty("PARTITIONED TABLE") == Boolean.TRUE) {
                // The partitioned flag is cleared explicitly on the
                // table as well as removing the OracleTablePartitions
                // property.
                table.setProperty("PARTITIONED TABLE", Boolean.FALSE);
            }
            table.setProperty("OracleTablePartitions", null);
        }
    }
    @Override
    public void actionPerformed(ActionEvent event) {
        Object src;

        src = event.getSource();
        if (src == m_typeComboBox) {
            enablePartitionShuttle(m_typeComboBox.getSelectedItem() instanceof PartitionType);
        } else if (src == m_subtypeComboBox) {
            enableSubpartitionShuttle(m_subtypeComboBox.getSelectedItem() instanceof PartitionType);
        }
        if (m_wizCallbacks != null) {
            // Each combo change refreshes the wizard's expected next step, because the step list
            // depends on the type and the subtype.
            m_wizCallbacks.wizardUpdateExpectedTransition(getExitTransition());
        }
    }
    private void enablePartitionShuttle(boolean enable) {
        m_colsFromPick.getList().setEnabled(enable);
        m_colsToPick.getList().setEnabled(enable);
        m_colsShuttle.setEnabled(enable);
        if (enable) {
            // Subpartitioning is only permitted for range
            // distribution based top-level partitioning
            enable = (m_typeComboBox.getSelectedItem() == PartitionType.RANGE);
        }
        m_subtypeLabel.setEnabled(enable);
        m_subtypeComboBox.setEnabled(enable);
        enableSubpartitionShuttle(enable && m_subtypeComboBox.getSelectedItem() instanceof PartitionType);
    }
    private void enableSubpartitionShuttle(boolean enable) {
        Enumeration e;

        m_subColsFromPick.getList().setEnabled(enable);
        m_subColsToPick.getList().setEnabled(enable);
        m_subColsShuttle.setEnabled(enable);
        // The subpartition columns go back to the shared pool only when no subtype is selected,
        // not merely because the shuttle is disabled. Returned columns are appended to the end of
        // the available list.
        if (!(m_subtypeComboBox.getSelectedItem() instanceof PartitionType) && m_subColsToModel.size() > 0) {
            // No subpartitioning so remove any columns
            // in the subpartitioning column list
            e = m_subColsToModel.elements();
            while (e.hasMoreElements()) {
                m_colsFromModel.addElement(e.nextElement());
            }
            m_subColsToModel.removeAllElements();
        }
    }
    public Object getExitTransition() {
        Object value;
        Object subValue;
        boolean isSubSelected;
        Step[] steps;
        int i;

        value = m_typeComboBox.getSelectedItem();
        if (value instanceof PartitionType) {
            subValue = m_subtypeComboBox.isEnabled() ? m_subtypeComboBox.getSelectedItem() : null;
            // Reuse the last FSM if the selected type and subtype
            // have not changed since it was built.
            if (m_fsm == null || m_lastType != value || m_lastSubtype != subValue) {
                isSubSelected = subValue instanceof PartitionType;
	            // A subtype adds a second step, placed first, that opens PartitionDefinitionPanel
	            // with TRUE. For example, RANGE with HASH gives 2 steps and RANGE alone gives 1.
	            steps = new Step[isSubSelected ? 2 : 1];
	            i = 0;
	            if (isSubSelected) {
	                steps[i++] = new Step(UIArb.getString(350), PartitionDefinitionPanel.class,
                    new Class[] {boolean.class}, new Object[] {Boolean.TRUE}, null);
	            }
	            steps[i++] = new Step(UIArb.getString(349),
                PartitionDefinitionPanel.class, null);
	            m_lastType = (PartitionType) value;
	            m_lastSubtype = isSubSelected ? (PartitionType) subValue : null;
	            m_fsm = FSMBuilder.newFSM(steps);
            }
            return m_fsm;
        }
        return null;
    }
}
