/*
 * Swing panel that edits one database column: its name, a simple or complex data type with its
 * usage details, a default value, the not-null flag and a comment. The constructor builds and lays
 * out the controls. init supplies the object provider, default schema and optional verifier and
 * fills the simple-type list, and must come before setColumn. setColumn edits a copy of the given
 * column and pushes its values into the controls, enabling each one as the verifier allows.
 * actionPerformed swaps the type sub-panel and resets the usage when the type choice changes, and
 * commit validates the controls into a copy before writing it back; m_listening keeps events from
 * acting during setup and schema reloads.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.SchemaPicker;
import oracle.ide.db.panels.DataTypePanel;
import oracle.ide.db.verifiers.table.ColumnInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBArb;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.datatypes.ComplexType;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.PredefinedDataType;

/**
 * Panel to support editing of a column.
 */

public class ColumnEditorPanel extends JPanel implements ActionListener {

  /**
   * If true, then action events will be handled (ie after initialisation)
   */
  private boolean   m_listening;
  private JLabel    lblColName;
  private JTextField fldName;
  private JLabel    lblDataType;
  private JRadioButton rdbSimpleType;
  private JRadioButton rdbComplexType;
  /**
   * Holds either the simple-type layout or the complex-type layout; each is rebuilt in place by
   * createSimpleTypePanel or createComplexTypePanel.
   */
  private JPanel    m_typePanel;
  private JLabel    lblType;
  private JComboBox cmbType;
  /**
   * Shared by both type layouts: whichever layout is built last adds it, which moves it out of the
   * other.
   */
  private DataTypePanel pnlDataType;
  private JLabel    lblSchemas;
  private SchemaPicker cmbSchemas;
  private JLabel    lblComplexType;
  private JComboBox cmbComplexType;
  private JLabel    lblDefault;
  private JTextField fldDefault;
  private JCheckBox chkNotNull;
  private JLabel    lblComment;
  private JTextArea fldComment;
  private JScrollPane scrComment;
  /**
   * Holds the verifier's preferred types, then a separator String, then every supported type
   * sorted, so the selected item is not always a DataType.
   */
  private DefaultComboBoxModel mdlTypes;
  /**
   * Holds complex type names as Strings, not type objects; getSelectedComplexType resolves the
   * name against the chosen schema.
   */
  private DefaultComboBoxModel mdlComplexTypes;
  /**
   * May be null; every check on it treats null as allowing every change.
   */
  private ColumnInfoVerifier m_verifier;
  private DBObjectProvider m_prov;
  private Schema m_defaultSchema;
  /**
   * The column being editted. This is a copy of the one passed to
   *   {@link #setColumn(Column)}.
   */
  private Column m_col;

  /**
   * Constructor
   */
  public ColumnEditorPanel() {
    // initComponents must run first because jbInit configures and adds the fields it creates.
    super();
    initComponents();
    try {
      jbInit();
    } catch (Exception exception) {
      // A failure in jbInit is only printed, so the panel can be left partly laid out.
      exception.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    // Binds the label to the field it names, with its text and mnemonic taken from the resource
    // string.
    ResourceUtils.resLabel(lblColName, fldName, UIArb.getString(73));

    fldName.setColumns(30);

    cmbType.setModel(mdlTypes);
    // Combo and radio events reach actionPerformed but are ignored until m_listening is set at the
    // end of jbInit.
    cmbType.addActionListener(this);

    cmbSchemas.addActionListener(this);
    cmbSchemas.setEditable(false);
    cmbComplexType.addActionListener(this);
    cmbComplexType.setModel(mdlComplexTypes);

    ResourceUtils.resButton(this.rdbSimpleType, UIArb.getString(438));
    ResourceUtils.resButton(this.rdbComplexType,
                            UIArb.getString(439));

    // The accessible name joins the group label with the button label, so the option is announced
    // together with its group.
    AccessibleContext ac = this.rdbSimpleType.getAccessibleContext();
    if (ac != null) {
      ac.setAccessibleName(DataTypeHelper.getNameFromLabel(UIArb.getString(437)) + DataTypeHelper.getNameFromLabel(UIArb.getString(438)));
    }

    ac = this.rdbComplexType.getAccessibleContext();
    if (ac != null) {
      ac.setAccessibleName(DataTypeHelper.getNameFromLabel(UIArb.getString(437)) + DataTypeHelper.getNameFromLabel(UIArb.getString(439)));
    }

    ButtonGroup grp = new ButtonGroup();
    grp.add(rdbSimpleType);
    grp.add(rdbComplexType);
    // Matches the simple-type layout that is built into the type panel further down.
    rdbSimpleType.setSelected(true);
    rdbSimpleType.addActionListener(this);
    rdbComplexType.addActionListener(this);

    lblDataType.setText(UIArb.getString(437));

    ResourceUtils.resLabel(lblType, cmbType, UIArb.getString(440));
    ResourceUtils.resLabel(lblComplexType, cmbComplexType, UIArb.getString(440));
    ResourceUtils.resLabel(lblSchemas, cmbSchemas, UIArb.getString(72));

    ResourceUtils.resLabel(lblDefault, fldDefault, UIArb.getString(441));
    ResourceUtils.resButton(chkNotNull, UIArb.getString(442));
    
    ResourceUtils.resLabel(lblComment, fldComment, UIArb.getString(443));
    scrComment.setVerticalScrollBarPolicy
      (ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    fldComment.setWrapStyleWord(true);
    fldComment.setLineWrap(true);
    // Puts the text area inside the scroll pane's viewport so long comments scroll vertically.
    scrComment.getViewport().add(fldComment, null);
    
    setLayout(new GridBagLayout());
    setBorder(BorderFactory.createTitledBorder(UIArb.getString(436)));

    add(lblColName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(5, 5, 0, 12), 0, 0));

    add(fldName,
        new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0,
                               GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 5), 0, 0));

    // lbl - Data Type
    add(lblDataType,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(10, 5, 0, 12), 0, 0));
    // Simple Type radio button
    add(rdbSimpleType,
        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(10, 5, 0, 5), 0, 0));

    //Complex Type radio button
    add(rdbComplexType,
        new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                               new Insets(10, 0, 0, 5), 0, 0));

    // Create the type oriented panel

    createSimpleTypePanel(m_typePanel);
    // Row 5 carries a vertical weight of 1.0, so the type panel shares the extra height with the
    // comment area in row 12. The gaps in row numbers are harmless because GridBagLayout skips
    // empty rows.
    add(m_typePanel,
        new GridBagConstraints(0, 5, 3, 1, 1.0, 1.0,
                               GridBagConstraints.WEST, GridBagConstraints.BOTH,
                               new Insets(5, 24, 0, 5), 0, 0));
    // a strut giving the type panel row a minimum height
    add(Box.createVerticalStrut(100),
        new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST, GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));
                               

    // checkbox - not null
    add(chkNotNull,
        new GridBagConstraints(0, 9, 3, 1, 0.0, 0.0,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 5), 0, 0));

    // label/text area - comment
    add(lblComment,
        new GridBagConstraints(0, 11, 3, 1, 0.0, 0.0,
                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 5), 0, 0));
    // The comment area also has weight 1.0 in both directions, so it grows with the dialog.
    add(scrComment,
        new GridBagConstraints(0, 12, 3, 1, 1.0, 1.0,
                               GridBagConstraints.WEST, GridBagConstraints.BOTH,
                               new Insets(5, 5, 5, 5), 0, 0));
    // Set last, so events fired while the panel is being built are ignored.
    m_listening = true;
  }

  /**
   * Clears the panel first because the same panel is reused whenever the type kind changes. The
   * default row sits at y 8, but empty rows collapse, so it shows directly below the data type
   * panel.
   */
  private void createSimpleTypePanel(JPanel panel) {
    panel.removeAll();
    panel.setLayout(new GridBagLayout());
    // lbl - Type
    panel.add(lblType,
              new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 5), 0, 0));

    // cmb - Type
    panel.add(cmbType,
              new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 0, 0), 0, 0));

    // panel - data type
    panel.add(pnlDataType,
              new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                                     GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                     new Insets(5, 0, 0, 0), 0, 0));

    // lbl - default
    panel.add(lblDefault,
              new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(10, 0, 0, 5), 0, 0));

    // text field - default
    panel.add(fldDefault,
              new GridBagConstraints(1, 8, 2, 1, 0.0, 0.0,
                                     GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
                                     new Insets(10, 0, 0, 5), 0, 0));
  }

  /**
   * Gives no default-value row, matching commit, which clears the default for complex types. y
   * advances so the rows are the schema picker (0), the complex type (1), then the data type panel
   * (2).
   */
  private void createComplexTypePanel(JPanel panel) {
    panel.removeAll();
    panel.setLayout(new GridBagLayout());
    int y = 0;
    // Schemas lbl
    panel.add(lblSchemas,
              new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 5), 0, 0));

    // Schemas cmb
    panel.add(cmbSchemas,
              new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 0, 0), 0, 0));

    // labl complex type
    panel.add(lblComplexType,
              new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 5), 0, 0));

    // combo - complex type
    panel.add(cmbComplexType,
              new GridBagConstraints(1, y++, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                     new Insets(5, 0, 0, 0), 0, 0));

    // panel - data type
    panel.add(pnlDataType,
              new GridBagConstraints(0, y, 2, 1, 1.0, 1.0,
                                     GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                     new Insets(5, 0, 0, 0), 0, 0));


  }

  /** Creates the components in this panel */
  private void initComponents() {
    lblColName = new JLabel();
    fldName = new JTextField();
    lblDataType = new JLabel();
    rdbSimpleType = new JRadioButton();
    rdbComplexType = new JRadioButton();
    m_typePanel = new JPanel();
    lblType = new JLabel();
    cmbType = new JComboBox();
    pnlDataType = new DataTypePanel();
    lblSchemas = new JLabel();
    cmbSchemas = new SchemaPicker();
    lblComplexType = new JLabel();
    cmbComplexType = new JComboBox();
    lblDefault = new JLabel();
    fldDefault = new JTextField();
    chkNotNull = new javax.swing.JCheckBox();
    lblComment = new javax.swing.JLabel();
    fldComment = new javax.swing.JTextArea();
    scrComment = new javax.swing.JScrollPane();
    mdlTypes = new NonNullableComboBoxModel();
    mdlComplexTypes = new NonNullableComboBoxModel();
  }

  /**
   * A schema lookup failure is ignored and leaves sc null, which makes getComplexType return null.
   */
  private ComplexType getSelectedComplexType() {
    Schema sc = null;
    try {
      sc = cmbSchemas.getSchema();
    } catch (TraversalException e) {
      // ignore it
    }
    return getComplexType(sc, (String) mdlComplexTypes.getSelectedItem());
  }
  
  /**
   * Returns null when nothing is selected or when the selection is the separator String.
   */
  private DataType getSelectedSimpleType() {
    Object type = mdlTypes.getSelectedItem();
    if (type instanceof DataType)
      return (DataType) type;
    else
      return null;
  }
  
  /**
   * Looks the name up through the provider as a "TYPE" object first. If that fails or finds
   * nothing, it falls back to the edited column's own type when both the type name and the schema
   * name match. It returns null for an empty name or a null schema.
   */
  private ComplexType getComplexType(Schema sc, String type) {
    //Find the specified type
    ComplexType ct = null;
    if (ModelUtil.hasLength(type) && sc != null) {
      try {
        SchemaObject obj = m_prov.getObject("TYPE", sc, type);
        if (obj != null)
          ct = (ComplexType) obj;
      }
      catch (DBException e) {
      }
      if (ct == null) {
        try {
          DataType dt =
            DataTypeHelper.
            getDataType(m_col.getDataTypeUsage());
          if (dt instanceof ComplexType &&
              ModelUtil.areEqual(dt.getName(), type) &&
              ModelUtil.areEqual( ((ComplexType) dt).
                                 getSchema().getName(), sc.getName())) {
            ct = (ComplexType) dt;
          }
        }
        catch (DBException e) {
        }
      }
    }
    return ct;
  }
  
  /**
   * Returns null when the provider raises DBException; callers check for null before using the
   * array.
   */
  private SchemaObject[] getComplexTypes(Schema sc) {
    SchemaObject[] types = null;

    try {
      types = m_prov.listObjects(new String[]{"TYPE"}, sc);
    }
    catch (DBException e) {
    }
    return types;
  }
  
  /**
   * This must be called before {@link #setColumn(Column)}.
   */
  public void init(DBObjectProvider prov, 
                   Schema defaultSchema,
                   ColumnInfoVerifier verifier) {
    // These values feed later calls: m_prov drives name conversion and type lookup, and
    // m_defaultSchema seeds the schema picker.
    m_prov=prov;
    m_defaultSchema=defaultSchema;
    m_verifier = verifier;

    // The type list is filled only once, so a later call to init with another provider keeps the
    // first list.
    if (mdlTypes.getSize() < 1) {
      DataType[] types=prov.listSupportedDataTypes();
      //Create a TreeSet of the types, which are sorted putting simple types
      //before complex, then alphabetical order
      TreeSet<DataType> tsTypes = new TreeSet<DataType>(new Comparator() {
      // Predefined types sort before complex types, and otherwise by toString. Because TreeSet
      // drops elements that compare as 0, two types with the same toString in the same group keep
      // only the first one added.
      public int compare(Object o1, Object o2) {
          if (o1 instanceof PredefinedDataType && 
              o2 instanceof ComplexType)
            return -1;
          else if (o1 instanceof ComplexType && 
                   o2 instanceof PredefinedDataType)
            return 1;
          else
            return (o1.toString().compareTo(o2.toString()));
        }
      });
      for (int i = 0; i < types.length; i++) {
        tsTypes.add(types[i]);
      }
      //Put extra preferred (common) data types first in list
      if (m_verifier != null) {
        DataType[] preferred=m_verifier.getPreferredTypes();
        if (preferred!=null) {
          for(int i=0; i<preferred.length; i++) {
            // The preferred types are listed here and again in the sorted section below, so they
            // appear twice in the combo.
            mdlTypes.addElement(preferred[i]);
          }
          // If the user picks this separator, getSelectedSimpleType returns null and commit raises
          // a TraversalException.
          mdlTypes.addElement("--------");
        }
      }
      for (Iterator i = tsTypes.iterator(); i.hasNext(); ) {
        mdlTypes.addElement(i.next());
      }
    }
  }
  /**
   * Turns listening off while the picker is initialised, so its own selection events do not
   * rebuild the complex type list halfway through.
   */
  private void initSchemas() {
    //Initialise the schema picker - don't want to trigger complex type combo to
    //update (down below) - as this code will initialise it
    m_listening = false;
    cmbSchemas.init(m_prov, m_defaultSchema);
    m_listening = true;
    //Re-select the current index so the complex type combo gets populated
    cmbSchemas.setSelectedIndex(cmbSchemas.getSelectedIndex());
  }

  /**
   *
   * @param column Column to edit. If <code>null</code>, the panel clears down.
   */
  public void setColumn(Column column) {
    // A null column clears and disables every control in updateColumnData.
    if (column == null)
      m_col =null;
    else {
      // Edits go to a copy, so the caller's column changes only through commit. The copy is also
      // given the original's relation.
      m_col = (Column) column.copyTo(null);
      m_col.setRelation(column.getRelation());
    }

    updateColumnData();
  }

  /**
   * Updates the column information with that captured on the UI
   */

  public void commit(Column dest) throws TraversalException {
    // Works on a copy of dest and writes back only at the end, so any TraversalException thrown on
    // the way leaves dest unchanged.
    DataTypeUsage du;
    Column col = (Column) dest.copyTo(null);
    col.setRelation(dest.getRelation());

    // getInternalName reverses the getExternalName conversion that updateColumnData applies when
    // it shows the name.
    col.setName(m_prov.getInternalName(fldName.getText()));
    Object dt = null;
    if (this.rdbSimpleType.isSelected()) {
      String value = fldDefault.getText();
      // An empty default field is stored as null, not as an empty string.
      col.setDefault(ModelUtil.hasLength(value) ? (Object) value : null);
      dt = getSelectedSimpleType();
    }
    else {
      dt = getSelectedComplexType();
      // Complex types take no default, so any earlier default is cleared.
      col.setDefault(null);
    }
    // A missing type, such as the separator entry or an unresolved complex name, stops the commit
    // with a message naming the column.
    if (dt == null)
      throw new TraversalException(DBArb.format(162, col.getName()));

    try {
      // The usage comes from the data type panel, then the chosen type checks it. A
      // ValidationException is rethrown as a TraversalException so the caller handles a single
      // exception type.
      du = this.pnlDataType.commit(col);
      ((DataType)dt).validateUsage(du, col);
    } catch (ValidationException vex) {
      throw new TraversalException(vex.getMessage());
    }
    col.setDataTypeUsage(du);
    col.setNotNull(this.chkNotNull.isSelected());
    String value = this.fldComment.getText();
    // Stored under the "Comment" property, with an empty text becoming null.
    col.setProperty("Comment", ModelUtil.hasLength(value) ? (Object) value : null);
    // Also check that the new data usage is valid; if not, this throws a TraversalException
    if (m_verifier != null)
      m_verifier.verifyColumn(m_col, col);
    //Finally copy in the changed column data
    col.copyTo(dest);
  }

  /**
   * Returns the column name field
   */
  public JTextField getNameField() {
    return fldName;
  }

  private void updateColumnData() {
    // With no column, every field is cleared and every control disabled.
    if (m_col == null) {
      this.fldName.setText("");
      this.fldDefault.setText("");
      this.chkNotNull.setSelected(false);
      this.fldComment.setText("");

      //Disable all
      this.lblColName.setEnabled(false);
      this.fldName.setEnabled(false);
      this.lblDataType.setEnabled(false);
      this.rdbSimpleType.setEnabled(false);
      this.rdbComplexType.setEnabled(false);
      this.lblType.setEnabled(false);
      this.cmbType.setEnabled(false);
      this.pnlDataType.setEnabled(false);
      this.lblSchemas.setEnabled(false);
      this.cmbSchemas.setEnabled(false);
      this.lblComplexType.setEnabled(false);
      this.cmbComplexType.setEnabled(false);
      this.lblDefault.setEnabled(false);
      this.fldDefault.setEnabled(false);
      this.chkNotNull.setEnabled(false);
      this.lblComment.setEnabled(false);
      this.scrComment.setEnabled(false);
      this.fldComment.setEnabled(false);
      // A disabled comment area is made non-opaque so it shows the panel background rather than an
      // editable-looking white box.
      this.fldComment.setOpaque(false);

    } else {
      // Shows the external form of the stored name. commit converts it back with getInternalName.
      this.fldName.setText(m_prov.getExternalName(m_col.getName()));

      // Renaming is allowed when there is no verifier or the verifier permits it; the label
      // follows the field.
      this.fldName.setEnabled((m_verifier == null ||
                               m_verifier.canRenameColumn(m_col)));
      this.lblColName.setEnabled((m_verifier == null ||
                                m_verifier.canRenameColumn(m_col)));

      DataType dt=null;
      try {
        // If the type cannot be resolved, dt stays null and the simple branch below runs with no
        // type selected.
        dt = DataTypeHelper.
                    getDataType(m_col.getDataTypeUsage());
      }
      catch (DBException e) {
      }

      // Worked out before the branch but applied after it, so every type control gets the same
      // state whichever layout is built.
      boolean enabled =(m_verifier == null ||
                                m_verifier.canChangeColumnType(m_col));
      if (dt instanceof ComplexType) {
        // The schema picker is filled first so the complex type's schema can be looked for in it.
        initSchemas();
        this.rdbComplexType.getModel().setSelected(true);
        Schema sc = ((ComplexType)dt).getSchema();

        //Select the schema of the complex type - check if schema already
        //in picker first
        boolean found = false;
        for (int i = 0; i < cmbSchemas.getModel().getSize(); i++) {
          // Schemas are matched by comparing each entry's toString with the schema name; a schema
          // not found is appended.
          if (cmbSchemas.getModel().getElementAt(i).toString().equals(sc.getName())) {
            found = true;
            break;
          }
        }
        if (!found) {
          cmbSchemas.addItem(sc);
        }
        // Because listening is on, this selection runs the schema branch of actionPerformed, which
        // reloads mdlComplexTypes for that schema.
        cmbSchemas.setSelectedItem(sc);

        //Pick the complex type
        String type = dt.getName();
        // Adds the column's type name when the reloaded list does not contain it, so it can still
        // be selected.
        if (mdlComplexTypes.getIndexOf(type) < 0)
          mdlComplexTypes.addElement(type);
        // This selection also fires actionPerformed, which gives pnlDataType the type's default
        // usage; the initialise call below then replaces it with the column's real usage.
        this.cmbComplexType.setSelectedItem(type);
        
        createComplexTypePanel(m_typePanel);
      } else {
        // Changing the model's selection also fires an action event that resets the usage to the
        // type's default, which is why pnlDataType.initialise must come after the branch.
        mdlTypes.setSelectedItem(dt);
        this.rdbSimpleType.getModel().setSelected(true);
        createSimpleTypePanel(m_typePanel);
      }
      // Loads the column's actual usage, replacing any default usage set by events fired above.
      pnlDataType.initialise(m_col.getDataTypeUsage(), m_prov, m_col);


      this.lblDataType.setEnabled(enabled);
      this.rdbSimpleType.setEnabled(enabled);
      this.rdbComplexType.setEnabled(enabled);
      this.lblSchemas.setEnabled(enabled);
      this.cmbSchemas.setEnabled(enabled);
      this.lblComplexType.setEnabled(enabled);
      this.cmbComplexType.setEnabled(enabled);
      this.cmbType.setEnabled(enabled);
      this.lblType.setEnabled(enabled);
      this.pnlDataType.setEnabled(enabled);

      // The default field's enabled state is decided here from canChangeColumnDefaultValue alone.
      enabled = (m_verifier == null ||
                                m_verifier.canChangeColumnDefaultValue(m_col));
      Object defValue = m_col.getDefault();
      this.fldDefault.setText((defValue != null) ? defValue.toString() : "");
      this.fldDefault.setEnabled(enabled);
      this.lblDefault.setEnabled(enabled);

      this.chkNotNull.setSelected(m_col.isNotNull());
      this.chkNotNull.setEnabled((m_verifier == null ||
                                m_verifier.canChangeColumnNotNullState(m_col)));

      // The "Comment" property is read as a String; null shows as an empty area.
      String comment = (String) m_col.getProperty("Comment");
      this.fldComment.setText((comment != null) ? comment : "");
      enabled = (m_verifier == null ||
                 m_verifier.canChangeColumnComment(m_col));
      this.fldComment.setEnabled(enabled);
      // Opacity follows the enabled state, matching the disabled look set in the null-column case.
      this.fldComment.setOpaque(enabled);
      this.lblComment.setEnabled(enabled);
      this.scrComment.setEnabled(enabled);
    }

    // The type panel may have been rebuilt, so the layout is redone and the panel repainted.
    validate();
    repaint();
  }

  /**
   * Without a verifier, both the default and the field's enabled state are allowed.
   * canTakeDefaultValue decides whether the type accepts a default at all. For example, if it
   * returns false, the field is cleared and disabled even when the column's default may be
   * changed. When it returns true, the column's stored default is restored.
   */
  private void updateDefault(DataType dt) {
    boolean enabled=true;
    boolean canDef=true;
    if (m_verifier != null) {
      canDef = m_verifier.canTakeDefaultValue(dt);
      enabled = m_verifier.canChangeColumnDefaultValue(m_col);
    }

    if (canDef) {
      Object defValue = (m_col == null) ? null : m_col.getDefault();
      this.fldDefault.setText((defValue != null) ? defValue.toString() : "");
      this.fldDefault.setEnabled(enabled);
      this.lblDefault.setEnabled(enabled);
    } else {
      this.fldDefault.setText("");
      this.fldDefault.setEnabled(false);
      this.lblDefault.setEnabled(false);
    }
  }

  public void actionPerformed(ActionEvent e) {
    // Ignored while the panel is being built and while initSchemas reloads the picker.
    if (m_listening) {
      //Work out which combo box was changed and initialise the appropriate
      //data type panel with default usage for the data type
      Object cmb = e.getSource();
      // A new simple or complex type resets the usage to that type's default, dropping the earlier
      // usage details.
      if (cmb == cmbType || cmb == cmbComplexType) {
        DataType dt;
        if (cmb == this.cmbType)
          dt = getSelectedSimpleType();
        else
          dt = getSelectedComplexType();

        //Default the data type panels data usage using the selected data type
        if (dt != null)
          pnlDataType.initialise(dt.createDefaultUsage(), m_prov, m_col);
        // Called even when dt is null; the verifier then decides whether a null type can take a
        // default.
        updateDefault(dt);
      } else if (cmb == cmbSchemas) {
        Schema sc = null;
        try {
          // A schema error is shown as a dialog on the picker. sc then stays null and the complex
          // type list is left as it was.
          sc = cmbSchemas.getSchema();
        } catch (TraversalException ex) {
          ex.showMessageDialog(cmbSchemas);
        }
        if (sc != null) {
          // Cleared before refilling so types from the previously chosen schema do not remain.
          mdlComplexTypes.removeAllElements();
          SchemaObject[] complexTypes = getComplexTypes(sc);
          //sort the list
          if (complexTypes != null) {
            // Sorts by toString with null entries last; only compare affects the order.
            Arrays.sort(complexTypes, new Comparator() {
              public boolean  equals(Object obj) {
                return obj != null && toString().equals(obj.toString());
              }
              public int compare(Object obj1, Object obj2){
                return obj1 == null && obj2 == null ? 0 : obj1 == null ? 1 : obj2 == null ? -1 : obj1.toString().compareTo(obj2.toString());
              }
            });
          }
          //Add to combo
          for (int i = 0; complexTypes != null && i < complexTypes.length; i++) {
            // Only names are added, which is why getSelectedComplexType casts the selection to
            // String.
            mdlComplexTypes.addElement(complexTypes[i].getName());
          }
        }

      } else if (cmb == rdbSimpleType || cmb == rdbComplexType) {
        DataType dt;

        if (rdbSimpleType.isSelected()) {
          // Switching back to simple rebuilds the simple layout and reuses whatever is still
          // selected in mdlTypes.
          createSimpleTypePanel(m_typePanel);
          dt = getSelectedSimpleType();
        }
        else {
          //Update to listen to change in schema - populate the complex type combo
          createComplexTypePanel(m_typePanel);
          // Runs after the layout swap and fills the schema picker and, through its re-selection
          // event, the complex type list.
          initSchemas();
          dt = getSelectedComplexType();
        }
        // With no resolvable type, the data type panel is initialised with a null usage.
        pnlDataType.initialise(dt == null ? null : dt.createDefaultUsage(), m_prov, m_col);
        updateDefault((DataType) dt);
        // Needed because the type panel's children were replaced.
        validate();
        repaint();
      }
    }
  }
}
