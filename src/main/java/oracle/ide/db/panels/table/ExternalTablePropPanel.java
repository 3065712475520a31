/*
 * Edits an external table's properties: access driver, default directory, reject limit, project
 * column, access parameters, CLOB flag and a list of location specifiers. onEntry reads the
 * provider, the new table and its OracleExternalTableProperties from the traversal context, loads
 * the SYS directory list once, and copies the property values into the widgets. onExit copies the
 * widget values back, creating the properties object if the table has none, and validates them for
 * EXTERNAL tables. The inner LocationTableModel keeps the location rows; its directory column
 * edits through a combo filled with the same directory names as the default-directory combo.
 * m_editing, set on each entry, controls whether the project column is read, written and enabled.
 */
package oracle.ide.db.panels.table;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.db.dialogs.DBExceptionDialog;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.ora.Directory;
import oracle.javatools.db.ora.NameBasedRefID;
import oracle.javatools.db.ora.Oracle10g;
import oracle.javatools.db.ora.OracleExternalTableProperties;
import oracle.javatools.util.ModelUtil;

public class ExternalTablePropPanel extends BaseInfoPanel
  implements ListSelectionListener, ActionListener {
  
    /**
     * One renderer shared by the default-directory combo and the directory cell-editor combo built
     * in populateDirectories.
     */
    private DBObjectRenderer m_rend;
    /**
     * True when the context holds an OriginalObject; it gates project-column loading, saving and
     * enabling, and disables the driver combo for Database providers.
     */
    private boolean m_editing;
    /**
     * Cached SYS directories, null until a listing succeeds, so a failed listing is retried on the
     * next entry.
     */
    private List<Directory> m_dirs;
    /**
     * Whether the combos have been filled from m_dirs; cleared before each fresh listing so the
     * combos are refilled.
     */
    private boolean m_popDirs;
    private JLabel m_driverLabel;
    private JComboBox m_driverComboBox;
    private JLabel m_defDirLabel;
    private JComboBox m_defDirComboBox;
    private JLabel m_projColLabel;
    private JComboBox m_projColComboBox;
    private JLabel m_rejectLabel;
    private JTextField m_rejectField;
    private JCheckBox m_usingClobCheckBox;
    private JLabel m_accessLabel;
    private JTextArea m_accessText;
    private JLabel m_locLabel;
    private LocationTableModel m_locTableModel;
    private JTable m_locTable;
    private JButton m_addLocButton;
    private JButton m_delLocButton;
    /**
     * Schema given to every NameBasedRefID this panel builds, for both the default directory and
     * location directories.
     */
    private static final Schema SCHEMA_SYS = new Schema("SYS");

    /**
     * Builds every component before layout; the table is bound to m_locTableModel here, so the
     * model exists before any listener or column lookup runs.
     */
    private void initFields() {
        m_rend = new DBObjectRenderer();
        m_driverLabel = new JLabel();
        m_driverComboBox = new JComboBox();
        m_defDirLabel = new JLabel();
        m_defDirComboBox = new JComboBox();
        m_projColLabel = new JLabel();
        m_projColComboBox = new JComboBox();
        m_rejectLabel = new JLabel();
        m_rejectField = new JTextField();
        m_usingClobCheckBox = new JCheckBox();
        m_accessLabel = new JLabel();
        m_accessText = new JTextArea();
        m_locLabel = new JLabel();
        m_locTableModel = new LocationTableModel();
        m_locTable = new JTable(m_locTableModel);
        m_addLocButton = new JButton();
        m_delLocButton = new JButton();
    }

    /**
     * Exceptions thrown while laying out are printed rather than propagated, so construction
     * always completes.
     */
    public ExternalTablePropPanel() {
        initFields();
        try {
            layoutComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out a four-column grid: default directory and reject limit on the first row, driver and
     * project column on the second, the access label and CLOB box on the third, then the access
     * text and the location panel. Both of those get weighty 1.0 and share extra height.
     */
    private void layoutComponents() {
        setLayout(new GridBagLayout());

        ResourceUtils.resLabel(m_driverLabel, m_driverComboBox,
                               UIArb.getString(318));
        ResourceUtils.resLabel(m_defDirLabel, m_defDirComboBox,
                               UIArb.getString(320));
        ResourceUtils.resLabel(m_rejectLabel, m_rejectField,
                               UIArb.getString(321));
        ResourceUtils.resLabel(m_projColLabel, m_projColComboBox,
                               UIArb.getString(325));
        ResourceUtils.resLabel(m_accessLabel, m_accessText,
                               UIArb.getString(323));
        ResourceUtils.resButton(m_usingClobCheckBox,
                                UIArb.getString(324));
        ResourceUtils.resLabel(m_locLabel, m_locTable,
                               UIArb.getString(322));

        // Small fixed size for the icon-only add and delete buttons.
        Dimension d = new Dimension(28, 25);
        Insets margin = new Insets(5, 5, 5, 5);
        m_addLocButton.setPreferredSize(d);
        m_addLocButton.setMargin(margin);
        m_addLocButton.setIcon(DBIcons.getIcon(DBIcons.ADD_BUTTON));
        m_addLocButton.addActionListener(this);

        m_delLocButton.setPreferredSize(d);
        m_delLocButton.setMargin(margin);
        m_delLocButton.setIcon(DBIcons.getIcon(DBIcons.DELETE_BUTTON));
        m_delLocButton.addActionListener(this);
        // Starts disabled; valueChanged enables it only while a valid row is selected.
        m_delLocButton.setEnabled(false);

        m_defDirComboBox.setRenderer(m_rend);

        m_locTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Single selection keeps getSelectedRow meaningful for the add and delete actions.
        m_locTable.getSelectionModel().addListSelectionListener(this);
        //enable editing/tabbing of the table cells
        m_locTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        //add the field components
        int col = 0;
        int row = 0;
        add(m_defDirLabel,
            new GridBagConstraints(col++, row, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 5, 0, 5), 0, 0));
        add(m_defDirComboBox,
            new GridBagConstraints(col++, row, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 5, 0, 10), 0, 0));

        add(m_rejectLabel,
            new GridBagConstraints(col++, row, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 5, 0, 5), 0, 0));
        add(m_rejectField,
            new GridBagConstraints(col++, row, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5,5,0,10), 0, 0));

        col = 0; row++;
        add(m_driverLabel,
            new GridBagConstraints(col++, row, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 5, 0, 5), 0, 0));
        add(m_driverComboBox,
            new GridBagConstraints(col++, row, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 5, 0, 10), 0, 0));

        add(m_projColLabel,
            new GridBagConstraints(col++, row, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 5, 0, 5), 0, 0));
        add(m_projColComboBox,
            new GridBagConstraints(col++, row, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(5,5,0,10), 0, 0));

        row++;
        add(m_accessLabel,
            new GridBagConstraints(0, row, 4, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(15,5,0,5), 0, 0));
        add(m_usingClobCheckBox,
            new GridBagConstraints(1, row, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(15,25,0,5), 0, 0));
        JScrollPane scrollPane = new JScrollPane(m_accessText);

        row++;
        add(scrollPane,
            new GridBagConstraints(0, row, 4, 1, 1.0, 1.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(5,5,0,5), 0, 0));

        JPanel locationPanel = new JPanel();
        layoutLocationComponents(locationPanel);
        row++;
        add(locationPanel,
            new GridBagConstraints(0, row, 4, 1, 1.0, 1.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(0,0,0,0), 0, 0));
        // Offers every ProjectColumn constant, in declaration order.
        OracleExternalTableProperties.ProjectColumn[] projColValues =
          OracleExternalTableProperties.ProjectColumn.values();
        for (int i = 0; i < projColValues.length; i++) {
          OracleExternalTableProperties.ProjectColumn pjc = projColValues[i];
          m_projColComboBox.addItem(pjc);
        }
        // Only these two driver names are offered; init selects the stored one.
        m_driverComboBox.addItem("ORACLE_LOADER");
        m_driverComboBox.addItem("ORACLE_DATAPUMP");
        // Default for a table with no stored properties; init overwrites it when properties exist.
        m_rejectField.setText("0");
    }

    /**
     * Puts the label above the table's scroll pane, with the add and delete buttons stacked to its
     * right; vertical glue keeps the buttons at the top.
     */
    private void layoutLocationComponents(JPanel panel) {
      panel.setLayout(new GridBagLayout());
      panel.add(m_locLabel,
          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(15,5,0,5), 0, 0));
      JScrollPane scrollPane = new JScrollPane(m_locTable);
      panel.add(scrollPane,
          new GridBagConstraints(0, 1, 1, 1, 2.0, 1.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.BOTH,
                                 new Insets(5,5,5,5), 0, 0));

      JPanel rightButtonPanel = new JPanel();
      rightButtonPanel.setLayout(new GridBagLayout());
      rightButtonPanel.add(m_addLocButton,
          new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(5,0,0,5), 0, 0));
      rightButtonPanel.add(m_delLocButton,
          new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(5,0,0,5), 0, 0));
      rightButtonPanel.add(Box.createVerticalGlue(),
          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.1,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.VERTICAL,
                                 new Insets(0,0,0,0), 0, 0));

      panel.add(rightButtonPanel,
          new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.VERTICAL,
                                 new Insets(0,0,0,0), 0, 0));
    }

    /**
     * The context must hold a Table under "NewObject", because getProperty is called on it without
     * a null check.
     */
    public void onEntry(TraversableContext traversableContext) {
      DBObjectProvider provider = (DBObjectProvider)
          traversableContext.get("DBObjectProvider");
      Table nt = (Table)traversableContext.get("NewObject");
      boolean editing =
          (traversableContext.get("OriginalObject") != null);

      init(provider, nt, (OracleExternalTableProperties)
          nt.getProperty("OracleExternalTableProperties"), editing);
    }

    /**
     * Order matters: super.init stores the provider that populateDirectories and
     * enablePropertiesWidgets read through getProvider, and m_editing must be set before
     * enablePropertiesWidgets uses it.
     */
    private void init(DBObjectProvider provider, Table nt,
                      OracleExternalTableProperties p, boolean editing) {

      super.init(provider, null);
      m_editing = editing;

      populateDirectories();
      enablePropertiesWidgets(true);

      // Providers other than Database allow typing a directory name; nothing here sets editable
      // back to false.
      if (!(provider instanceof Database))
        m_defDirComboBox.setEditable(true);

      // With no stored properties, the widgets keep their current values, which are the layout
      // defaults on first entry.
      if (p != null) {
        m_driverComboBox.setSelectedItem(p.getAccessDriverType());
        m_rejectField.setText(p.getRejectLimit());
        m_usingClobCheckBox.setSelected(p.isAccessUsingClob());

        Object ap = p.getAccessParameters();
        m_accessText.setText(ap == null ? null : ap.toString());

        m_locTableModel.setLocations(p.getLocationSpecifiers());

        // The stored reference is turned into its external name so that it matches the strings
        // populateDirectories put in the combo.
        String name = DBUtil.getDBObjectName(p.getDefaultDirectory());
        m_defDirComboBox.setSelectedItem(provider.getExternalName(name));

        // The project column is loaded only when editing, matching commit, which saves it only
        // then.
        if (m_editing)
          m_projColComboBox.setSelectedItem(p.getProjectColumn());
      }
    }

    /**
     * Creates and attaches empty properties when the table has none, so commit always has an
     * object to fill.
     */
    public void onExit(TraversableContext traversableContext)
      throws TraversalException {
      DBObjectProvider provider = (DBObjectProvider)
          traversableContext.get("DBObjectProvider");
      Table nt = (Table)traversableContext.get("NewObject");
      OracleExternalTableProperties p = (OracleExternalTableProperties)
          nt.getProperty("OracleExternalTableProperties");
      if (p == null) {
        p = new OracleExternalTableProperties();
        nt.setProperty("OracleExternalTableProperties", p);
      }

      // Validation runs for every traversal direction except the value 2.
      commit(provider, nt, p,
             traversableContext.getDirection() != 2);
    }

  /**
   * Returns null before the first successful directory listing.
   */
  protected List<Directory> getDirectories() {
    return m_dirs;
  }

    /**
     * Copies each widget into p, then validates only when asked and the table type is EXTERNAL.
     */
    private void commit(DBObjectProvider provider, Table nt,
                        OracleExternalTableProperties p, boolean validate)
      throws TraversalException {
      // Ends any active cell edit, so a value still held in the editor reaches the model through
      // setValueAt before getLocations reads it.
      if (m_locTable.getCellEditor() != null)
        m_locTable.getCellEditor().stopCellEditing();

      p.setAccessDriverType((String)m_driverComboBox.getSelectedItem());
      p.setRejectLimit(m_rejectField.getText());
      p.setAccessUsingClob(m_usingClobCheckBox.isSelected());

      String ap = m_accessText.getText();
      // Blank text is stored as null rather than as an empty string.
      if (ModelUtil.hasLength(ap))
        p.setAccessParameters(ap);
      else
        p.setAccessParameters(null);

      String defDir = null;
      Object sel = m_defDirComboBox.getSelectedItem();
      // Combo items are external-name strings, from populateDirectories or typed text, and are
      // converted back to internal names.
      defDir = sel != null ? provider.getInternalName((String)sel) : null;

      // With no selection the existing default directory is left as it was, not cleared.
      if (defDir != null)
        p.setDefaultDirectory(new NameBasedRefID(ExternalTablePropPanel.
                                                 SCHEMA_SYS, defDir));

      p.setLocationSpecifiers(m_locTableModel.getLocations());
      // ProjectColumn is written only when editing; for a new table, p keeps whatever value it
      // already had.
      if (m_editing)
        p.setProjectColumn((OracleExternalTableProperties.ProjectColumn)
                                         m_projColComboBox.getSelectedItem());

      if (validate) {
        Table.TableType t = (Table.TableType)nt.getProperty("TableType");
        if ( t == Table.TableType.EXTERNAL) {
          try {
            p.validate(nt);
          } catch (ValidationException ve) {
            // Rethrows a validation failure as a TraversalException that carries the same message
            // and title.
            throw new TraversalException(ve.getMessage(),
                                         ve.getTitle());
          }
        }
      }
    }

    /**
     * Runs in two phases: it lists DIRECTORY objects in SYS once per successful load, then refills
     * both directory combos once per load, guarded by m_popDirs.
     */
    private void populateDirectories() {
      DBObjectProvider provider = this.getProvider();
      if (m_dirs == null && provider != null) {
        m_popDirs = false;
        List<Directory> dirs = new ArrayList<Directory>();
        try {
          SchemaObject[] oracleDirs =
              provider.listObjects(new String[] { "DIRECTORY" }, new Schema("SYS"));
          // A null result is treated as an empty list.
          if (oracleDirs != null)
            for (int i = 0; i < oracleDirs.length; i++)
              dirs.add((Directory)oracleDirs[i]);
          m_dirs = dirs;
        } catch (DBException de) {
          // On failure, m_dirs stays null, the combos are not refilled, and the next call tries
          // again.
          DBExceptionDialog.showErrorDialog(this,
                                       UIArb.getString(316),
                                       de);
        }
      }

      if (m_dirs != null && !m_popDirs) {
        // A fresh combo serves as the location directory editor; its first item is the placeholder
        // that setValueAt maps to "no directory".
        JComboBox tableCombo = new JComboBox();
        tableCombo.addItem(UIArb.getString(326));
        tableCombo.setRenderer(m_rend);
        if (!(getProvider() instanceof Database))
          tableCombo.setEditable(true);

        // Clears the default-directory combo so that refills do not duplicate entries.
        m_defDirComboBox.removeAllItems();

        for (Iterator<Directory> it = m_dirs.iterator(); it.hasNext(); ) {
          Directory dir = it.next();
          String extName = provider.getExternalName(dir.getName());
          m_defDirComboBox.addItem(extName);
          tableCombo.addItem(extName);
        }

        // Finds the column by its header text, which must match getColumnName(0).
        TableColumn col = m_locTable.getColumn(UIArb.getString(327));
        col.setCellEditor(new DefaultCellEditor(tableCombo));
        m_popDirs = true;
      }
    }

    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();

      if (source == m_addLocButton) {
        // Inserts below the selected row, or at the end when nothing is selected: with 3 rows and
        // row 1 selected the index is 2, and with no selection getSelectedRow gives -1, so the
        // index becomes 0 and then 3.
        int index = m_locTable.getSelectedRow() + 1;
        if (index == 0)
          index = m_locTableModel.getRowCount();

        m_locTableModel.addLocation(index,
                               new OracleExternalTableProperties.LocationSpecifier());
        // Selects the new row, which also enables the delete button through valueChanged.
        m_locTable.setRowSelectionInterval(index, index);
      } else if (source == m_delLocButton) {
        int index = m_locTable.getSelectedRow();
        // The delete button is enabled only with a selection, so index is a valid row here.
        m_locTableModel.removeLocation(index);
        int count = m_locTableModel.getRowCount();
        // Selects the row that slid into the deleted slot, or the new last row: deleting row 2 of
        // 3 selects row 1, and deleting the only row selects nothing.
        if (index >= count) {
          if (count > 0)
            m_locTable.setRowSelectionInterval(count - 1, count - 1);
        } else
          m_locTable.setRowSelectionInterval(index, index);
      }
    }

    /**
     * Enables or disables every widget, then narrows the driver combo and the project column by
     * provider type and editing mode.
     */
    private void enablePropertiesWidgets(boolean state) {
      // Parsed as (m_editing && Database) ? false : true, so the driver is locked only when
      // editing against a Database provider.
      boolean familyCompatible = m_editing &&
      (getProvider() instanceof Database) ?
          false : true;
      m_driverLabel.setEnabled(state && familyCompatible);
      m_driverComboBox.setEnabled(state && familyCompatible);
      m_rejectLabel.setEnabled(state);
      m_rejectField.setEnabled(state);
      m_accessLabel.setEnabled(state);
      m_accessText.setEnabled(state);
      m_defDirLabel.setEnabled(state);
      m_defDirComboBox.setEnabled(state);
      m_locLabel.setEnabled(state);
      m_locTable.setEnabled(state);
      m_addLocButton.setEnabled(state);
      m_delLocButton.setEnabled(state);

      // Enabling everything turned delete on, so this resets it from the actual selection.
      if (state)
        valueChanged(null);

      // False only for a Database provider that is not Oracle10g; the project column also needs
      // m_editing and state.
      familyCompatible =
          !(getProvider() instanceof Oracle10g) && getProvider() instanceof Database ?
          false : true;
      m_projColLabel.setEnabled(m_editing && state && familyCompatible);
      m_projColComboBox.setEnabled(m_editing && state && familyCompatible);
    }

    /**
     * Also called directly with null, so it reads the current selection instead of the event.
     */
    public void valueChanged(ListSelectionEvent e) {
      int row = m_locTable.getSelectedRow();
      m_delLocButton.setEnabled(row >= 0 && row < m_locTableModel.getRowCount());
    }

    /**
     * Holds the LocationSpecifier objects themselves, so setValueAt edits the same objects that
     * getLocations later returns.
     */
    private class LocationTableModel extends AbstractTableModel {

      private List<OracleExternalTableProperties.LocationSpecifier> m_locs;

      private void initFields() {
        m_locs = new ArrayList<OracleExternalTableProperties.LocationSpecifier>();
      }

      public LocationTableModel() {
        initFields();
      }

      public int getColumnCount() {
        return 2;
      }

      public int getRowCount() {
        return m_locs.size();
      }

      /**
       * Column 0 shows the directory's external name, or the placeholder when it has no name; a
       * null row element shows null in both columns.
       */
      public Object getValueAt(int row, int col) {
        Object result = null;

        OracleExternalTableProperties.LocationSpecifier loc = m_locs.get(row);
        if (loc != null)
          switch (col) {
          case 0: //directory column
            String dirName = DBUtil.getDBObjectName(loc.getDirectory());
            result = ModelUtil.hasLength(dirName) ?
                     getProvider().getExternalName(dirName) :
                     UIArb.getString(326);
            break;
          case 1: //specifier column
            result = loc.getSpecifier();
            break;
          }
        return result;
      }

      public void addLocation(OracleExternalTableProperties.LocationSpecifier l) {
        m_locs.add(l);
        // Fires an insert for the new last index, size minus one.
        int lastRow = m_locs.size();
        fireTableRowsInserted(lastRow - 1, lastRow - 1);
      }

      public void addLocation(int index, OracleExternalTableProperties.LocationSpecifier l) {
        m_locs.add(index, l);
        fireTableRowsInserted(index, index);
      }

      /**
       * ArrayList.remove throws for an out-of-range index, and no event is fired in that case.
       */
      public OracleExternalTableProperties.LocationSpecifier removeLocation(int index) {
        OracleExternalTableProperties.LocationSpecifier l = m_locs.remove(index);

        // A removed element that was null fires no delete event, even though the row is gone.
        if (l != null) {
          fireTableRowsDeleted(index, index);
        }
        return l;
      }

      public void removeAllLocations() {
        m_locs.clear();
        fireTableDataChanged();
      }

      /**
       * Returns a new array that holds the same specifier objects.
       */
      public OracleExternalTableProperties.LocationSpecifier[] getLocations() {
        return m_locs.toArray(new OracleExternalTableProperties.LocationSpecifier[m_locs.size()]);
      }

      /**
       * Copies the references from ls; a null array leaves the table empty.
       */
      public void setLocations(OracleExternalTableProperties.LocationSpecifier[] ls) {
        m_locs.clear();

        if (ls != null)
          for (OracleExternalTableProperties.LocationSpecifier l : ls)
            m_locs.add(l);
        fireTableDataChanged();
      }

      public String getColumnName(int col) {
        switch (col) {
        case 0:
          return UIArb.getString(327);
        // Every column index other than 0 gets the specifier header.
        default:
          return UIArb.getString(328);
        }
      }

      public boolean isCellEditable(int row, int col) {
        return true;
      }

      /**
       * Directory values may be the placeholder, a Directory, or a name string from the editor
       * combo; each becomes a stored reference or null.
       */
      public void setValueAt(Object value, int row, int col) {

        OracleExternalTableProperties.LocationSpecifier loc = m_locs.get(row);

        switch (col) {
        case 0: //directory column

          // Compared by reference against the placeholder object, not with equals.
          if (value == UIArb.getString(326))
            loc.setDirectory(null);
          else if (value instanceof Directory)
            loc.setDirectory(((Directory)value).getID());
          else if (value instanceof String) {
            DBObjectProvider provider = ExternalTablePropPanel.this.getProvider();
            String intName = provider.getInternalName((String)value);
            // A typed or chosen name becomes a name-based reference in SYS, using the provider's
            // internal form.
            loc.setDirectory(new NameBasedRefID(SCHEMA_SYS, intName));
          }
          break;
        case 1: //specifier column
          // Specifier cells are always edited as strings by the default editor.
          loc.setSpecifier((String)value);
          break;
        }
      }
    }
}
