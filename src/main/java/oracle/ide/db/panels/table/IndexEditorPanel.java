/*
 * Edits one database index definition in a Swing panel, either as a normal index (non-unique,
 * unique or bitmap, with an ordered list of column expressions that each carry an optional
 * ASC/DESC) or as a domain index (one column plus an indextype picked from a schema, with
 * free-text parameters), together with a parallel degree. init wires in the provider, table,
 * verifier and wizard callbacks and resets every control, and updateIndexData then loads an Index
 * into the controls. After that, user actions reach actionPerformed and the list, item and
 * document listener methods, which write changes straight back into the shared m_index through
 * saveIndexAttributes. commit stores the name, clears the domain attributes of non-domain indexes
 * and passes the edited index and its reference copy to the verifier. The verifier's can-edit
 * checks decide which controls are enabled, and m_whatsHappening works as a stack of action names
 * that tells nested, programmatic events apart from direct user actions.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.SchemaPicker;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.table.IndexInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.resource.ComponentArb;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.ViewColumn;
import oracle.javatools.db.ora.Indextype;
import oracle.javatools.db.ora.NameBasedRefID;
import oracle.javatools.db.ora.OracleIndexBuilder;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.ParserUtils;
import oracle.javatools.db.sql.SQLFragment;
import oracle.javatools.db.sql.SimpleSQLFragment;
import oracle.javatools.util.ModelUtil;

/**
 * The panel is its own listener for buttons, combos, the list model and item changes, so
 * actionPerformed tells events apart by comparing the event source against each control field.
 */
public class IndexEditorPanel extends JPanel
  implements ItemListener, DocumentListener, ListDataListener, ActionListener
{

  // Initialize all the components
  private void initComponents()
  {
    // Every control is created here before the constructor lays anything out, because the layout
    // code and the listener wiring dereference these fields. The index name field is the exception
    // and is created only when the name is shown.
    m_lblIndexName = new JLabel();
    m_lblIndexType = new JLabel(UIArb.getString(256));
    m_lblColExprs = new JLabel();
    m_lstColExprs = new JList();
    m_btnAddColExpr = new JButton();
    m_btnRemoveColExpr = new JButton();
    m_btnUpColExpr = new JButton();
    m_btnDownColExpr = new JButton();
    m_mdlColExprs = new DefaultListModel();
    m_mdlCmbColExpr = new DefaultComboBoxModel();
    m_lblColExpr = new JLabel();
    m_cmbColExpr = new JComboBox();
    m_cmbCol = new JComboBox();
    m_lblAsc = new JLabel();
    m_cmbAsc = new JComboBox();
    m_rdbNormal = new JRadioButton();
    m_rdbDomain = new JRadioButton();
    m_rdbNonUnique = new JRadioButton();
    m_rdbUnique = new JRadioButton();
    m_rdbBitmap = new JRadioButton();
    m_rdbParallel = new JRadioButton();
    m_rdbNoParallel = new JRadioButton();
    m_lblParallelDegree = new JLabel();
    m_txtParallelDegree = new NumberField();
    m_lblCol = new JLabel();
    m_cmbIndextype = new JComboBox();
    m_cmbIndextypeSchema = new SchemaPicker();
    m_lblIndextypeParameters = new JLabel();
    m_txtIndextypeParameters = new JTextArea();
    m_lblIndextypeStatus = new JLabel();
    m_txtIndextypeStatus = new JTextField();

  }

  /**
   * Builds the panel with the index name field shown.
   */
  public IndexEditorPanel()
  {
    this(true);
  }

  /**
   * Constructs the panel for editing the index
   * @param showName whether to show the name text field
   */
  public IndexEditorPanel(boolean showName)
  {
    // This must run first, because each statement below uses components created there.
    initComponents();

    JLabel lblIndextype;
    Insets insets;
    
    // Stack of action names: logActionStart pushes at index 0 and logActionEnd pops from index 0.
    m_whatsHappening = new ArrayList();

// all the components were initialized in the initComponents method

    ResourceUtils.resButton(m_rdbNormal, UIArb.getString(257));
    ResourceUtils.resButton(m_rdbDomain, UIArb.getString(258));
    // Normal and domain are mutually exclusive, and selecting either one swaps the centre panel
    // through switchIndexType.
    ButtonGroup bgTypes = new ButtonGroup();
    bgTypes.add(m_rdbNormal);
    bgTypes.add(m_rdbDomain);
    m_rdbNormal.addActionListener(this);
    m_rdbDomain.addActionListener(this);

    // Uniqueness choices share one ButtonGroup, so exactly one of non-unique, unique or bitmap is
    // selected, starting with non-unique.
    ResourceUtils.resButton(m_rdbNonUnique, UIArb.getString(261));
    ResourceUtils.resButton(m_rdbUnique, UIArb.getString(262));
    ResourceUtils.resButton(m_rdbBitmap, UIArb.getString(263));
    ButtonGroup bgNonUnique = new ButtonGroup();
    bgNonUnique.add(m_rdbNonUnique);
    bgNonUnique.add(m_rdbUnique);
    bgNonUnique.add(m_rdbBitmap);
    m_rdbNonUnique.setSelected(true);
    m_rdbNonUnique.addActionListener(this);
    m_rdbUnique.addActionListener(this);
    m_rdbBitmap.addActionListener(this);

    // Column expressions area
    ResourceUtils.resLabel(m_lblColExprs, m_lstColExprs, UIArb.getString(271));
    JScrollPane spColExprs = new JScrollPane();
    // The scroll bar is always shown, so the list width does not jump when entries are added.
    spColExprs.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    m_lstColExprs.setModel(m_mdlColExprs);
    // Single selection keeps one current entry, which the combo and ASC/DESC fields edit and which
    // the move and remove buttons act on.
    m_lstColExprs.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    insets = new Insets(2,2,2,2);

    m_btnUpColExpr.setMargin(insets);
    m_btnUpColExpr.setIcon(ComponentArb.getIcon(0));
    m_btnUpColExpr.setDisabledIcon(ComponentArb.getIcon(2));
    DBObjectRenderer.setToolTipText(m_btnUpColExpr, UIArb.getString(434));
    m_btnUpColExpr.addActionListener(this);

    m_btnDownColExpr.setMargin(insets);
    m_btnDownColExpr.setIcon(ComponentArb.getIcon(1));
    m_btnDownColExpr.setDisabledIcon(ComponentArb.getIcon(3));
    DBObjectRenderer.setToolTipText(m_btnDownColExpr, UIArb.getString(435));
    m_btnDownColExpr.addActionListener(this);

    m_btnAddColExpr.setMargin(insets);
    m_btnAddColExpr.setIcon(DBIcons.getIcon(DBIcons.ADD_BUTTON));
    DBObjectRenderer.setToolTipText(m_btnAddColExpr, UIArb.getString(266));
    m_btnAddColExpr.addActionListener(this);
    m_btnRemoveColExpr.setMargin(insets);
    m_btnRemoveColExpr.setIcon(DBIcons.getIcon(DBIcons.DELETE_BUTTON));
    DBObjectRenderer.setToolTipText(m_btnRemoveColExpr, UIArb.getString(267));
    m_btnRemoveColExpr.addActionListener(this);

    // Without showName, m_fldName stays null, and each method that touches the name checks for
    // null first.
    if (showName)
    {
      m_fldName = new JTextField();
      ResourceUtils.resLabel(m_lblIndexName, m_fldName, UIArb.getString(73));
      m_fldName.setColumns(30);
    }

    // Column expression combo
    ResourceUtils.resLabel(m_lblColExpr, m_cmbColExpr, UIArb.getString(272));
    m_cmbColExpr.addItemListener(this);
    m_cmbColExpr.setModel(m_mdlCmbColExpr);
    // The combo is editable, so the user can type a whole expression as well as pick one of the
    // column names that updateTableColumns puts into m_mdlCmbColExpr.
    m_cmbColExpr.setEditable(true);
    ResourceUtils.resLabel(m_lblAsc, m_cmbAsc, UIArb.getString(273));

    JPanel pnlAddRemove = new JPanel(new GridBagLayout());
    pnlAddRemove.add(m_btnAddColExpr, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0
                                                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE
                                                            ,new Insets(0, 0, 0, 0), 0, 0));
    pnlAddRemove.add(m_btnRemoveColExpr, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                               ,GridBagConstraints.CENTER, GridBagConstraints.NONE
                                                               ,new Insets(5, 0, 0, 0), 0, 0));
    pnlAddRemove.add(m_btnUpColExpr, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE
                                                            ,new Insets(5, 0, 0, 0), 0, 0));
    pnlAddRemove.add(m_btnDownColExpr, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                              ,GridBagConstraints.CENTER, GridBagConstraints.NONE
                                                              ,new Insets(5, 0, 0, 0), 0, 0));

    spColExprs.getViewport().add(m_lstColExprs, null);

    JPanel pnlColumns = new JPanel(new GridBagLayout());
    pnlColumns.add(m_lblColExprs, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                        ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                        ,new Insets(0, 0, 0, 0), 0, 0));
    pnlColumns.add(spColExprs, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.BOTH
                                                      ,new Insets(5, 0, 0, 0), 0, 0));
    pnlColumns.add(pnlAddRemove, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                        ,GridBagConstraints.NORTH, GridBagConstraints.NONE
                                                        ,new Insets(5, 5, 0, 0), 0, 0));
    // The 150-pixel strut in an otherwise empty row keeps the expression list from collapsing
    // below that width.
    pnlColumns.add(Box.createHorizontalStrut(150), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                                                                         ,GridBagConstraints.CENTER, GridBagConstraints.NONE
                                                                         ,new Insets(0, 0, 0, 0), 0, 0));

    // Column expression area
    JPanel pnlColExpr = new JPanel(new GridBagLayout());
    pnlColExpr.add(m_lblColExpr, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                       ,new Insets(0, 0, 5, 0), 0, 0));
    pnlColExpr.add(m_cmbColExpr, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                                                       ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                       ,new Insets(0, 0, 0, 0), 0, 0));
    pnlColExpr.add(m_lblAsc, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                   ,new Insets(0, 12, 5, 0), 0, 0));
    pnlColExpr.add(m_cmbAsc, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                   ,new Insets(0, 12, 0, 0), 0, 0));

    // Normal index panel
    m_pnlNormal = new JPanel(new GridBagLayout());
    m_pnlNormal.add(m_rdbNonUnique, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                                          ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                          ,new Insets(0, 5, 0, 15), 0, 0));
    m_pnlNormal.add(m_rdbUnique, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                       ,new Insets(0, 0, 0, 15), 0, 0));
    m_pnlNormal.add(m_rdbBitmap, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0
                                                       ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                       ,new Insets(0, 0, 0, 0), 0, 0));
    // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the columns area spans every column to
    // the right of the radio row.
    m_pnlNormal.add(pnlColumns, new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.BOTH
                                                      ,new Insets(5, 5, 0, 5), 0, 0));
    m_pnlNormal.add(pnlColExpr, new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0
                                                      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                      ,new Insets(5, 15, 5, 5), 0, 0));

    // Domain index panel
    m_pnlDomain = new JPanel(new GridBagLayout());
    ResourceUtils.resLabel(m_lblCol, m_cmbCol, UIArb.getString(259));
    m_pnlDomain.add(m_lblCol, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                    ,new Insets(5, 5, 5, 5), 0, 0));
    m_pnlDomain.add(m_cmbCol, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                    ,new Insets(0, 0, 0, 5), 0, 0));

    // Indextype panel
    m_pnlIndextype = new JPanel(new GridBagLayout());
    m_pnlIndextype.setBorder(BorderFactory.createTitledBorder(UIArb.getString(274)));

    lblIndextype = new JLabel();
    ResourceUtils.resLabel(lblIndextype, m_cmbIndextypeSchema, UIArb.getString(275));
    m_pnlIndextype.add(lblIndextype, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                           ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                           ,new Insets(5, 5, 5, 12), 0, 0));
    m_pnlIndextype.add(m_cmbIndextypeSchema, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                                                                   ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                                   ,new Insets(5, 0, 0, 5), 0, 0));

    lblIndextype = new JLabel();
    ResourceUtils.resLabel(lblIndextype, m_cmbIndextype, UIArb.getString(276));
    m_pnlIndextype.add(lblIndextype, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                                           ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                           ,new Insets(5, 5, 5, 12), 0, 0));
    m_pnlIndextype.add(m_cmbIndextype, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                                                             ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                             ,new Insets(5, 0, 0, 5), 0, 0));

    ResourceUtils.resLabel(m_lblIndextypeParameters, m_txtIndextypeParameters, UIArb.getString(277));
    m_pnlIndextype.add(m_lblIndextypeParameters, new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0
                                                                       ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                                       ,new Insets(5, 5, 0, 5), 0, 0));
    m_pnlIndextype.add(new JScrollPane(m_txtIndextypeParameters), new GridBagConstraints(0, 3, 4, 1, 1.0, 1.0
                                                                       ,GridBagConstraints.WEST, GridBagConstraints.BOTH
                                                                       ,new Insets(5, 5, 5, 5), 0, 0));

    m_pnlDomain.add(m_pnlIndextype, new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0
                                                          ,GridBagConstraints.WEST, GridBagConstraints.BOTH
                                                          ,new Insets(5, 0, 0, 0), 0, 0));
    // The vertical glue takes up spare height under the indextype panel in the domain layout.
    m_pnlDomain.add(Box.createVerticalGlue(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                                                    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                                    ,new Insets(0, 0, 5, 0), 0, 0));

    this.setLayout(new GridBagLayout());

    if (showName)
    {
      add(m_lblIndexName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                                                ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                ,new Insets(5, 5, 0, 12), 0, 0));
      add(m_fldName, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL
                                           ,new Insets(5, 0, 0, 5), 0, 0));
    }
    add(m_lblIndexType, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                                              ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                              ,new Insets(5, 5, 0, 12), 0, 0));
    add(m_rdbNormal, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                           ,new Insets(5, 0, 0, 5), 0, 0));
    add(m_rdbDomain, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                                           ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                           ,new Insets(5, 0, 0, 5), 0, 0));
    // The normal and domain panels are swapped in and out of this same grid cell, so both switch
    // methods reuse this single constraints object.
    m_gbcNormalDomain = new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0
                                              ,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH
                                              ,new Insets(5, 0, 0, 0), 0, 0);
    add(m_pnlNormal, m_gbcNormalDomain);

    // bottom panel
    ResourceUtils.resButton(m_rdbParallel, UIArb.getString(280));
    ResourceUtils.resButton(m_rdbNoParallel, UIArb.getString(279));
    add(m_rdbNoParallel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                                               ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                               ,new Insets(10, 5, 5, 0), 0, 0));
    add(m_rdbParallel, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                                             ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                             ,new Insets(10, 5, 5, 0), 0, 0));
    ResourceUtils.resLabel(m_lblParallelDegree, m_txtParallelDegree, UIArb.getString(281));
    add(m_lblParallelDegree, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                   ,new Insets(10, 10, 5, 0), 0, 0));
    add(m_txtParallelDegree, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0
                                                   ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL
                                                   ,new Insets(10, 0, 5, 5), 0, 0));

    ButtonGroup bgParallel = new ButtonGroup();
    bgParallel.add(m_rdbParallel);
    bgParallel.add(m_rdbNoParallel);
    m_rdbNoParallel.addActionListener(this);
    m_rdbParallel.addActionListener(this);
    // The panel starts with no parallelism, which disables the degree label and field until
    // Parallel is chosen.
    populateParallel(NOPARALLEL);
  } // end of constructor

  /*
   * Sets the underlying DBObjectProvider, Table, verifier, wizard callback object, and reference table
   */
  protected void init(DBObjectProvider prov, Table table, IndexInfoVerifier verifier, WizardCallbacks callbacks, Table refTable, boolean bChangeMode)
  {
    // Stores the editing context. refTable is the table as it was originally; populateDomain looks
    // up the stored index there to show its indextype status.
    m_prov     = prov;
    m_table    = table;
    m_verifier = verifier;
    m_callbacks = callbacks;
    m_originalTable = refTable;

    // The old selection listener and the model listener are detached before the list is emptied,
    // so clearing it does not run the update handlers against stale state.
    m_lstColExprs.getSelectionModel().removeListSelectionListener(m_mdlColExprsListSelectionListener);
    m_mdlColExprs.removeListDataListener(this);
    m_mdlColExprs.removeAllElements();
    m_index  = null;
    m_mdlCmbColExpr.removeAllElements();

    // A fresh selection listener is built on each call and kept in a field, so the next init can
    // remove exactly this instance.
    m_mdlColExprsListSelectionListener = new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent evt)
      {
        logActionStart(WH_CHANGE_COLEXPR_SELECTION, true);
        updateSelColExpr(m_lstColExprs.getSelectedValue());
        logActionEnd(WH_CHANGE_COLEXPR_SELECTION);
      }
    };

    m_mdlColExprs.addListDataListener(this);

    m_cmbAsc.addActionListener(this);
    m_cmbAsc.setEditable(false);
    // The ASC/DESC items are added only on the first init. The leading null entry means the
    // expression has no explicit order.
    if (m_cmbAsc.getItemCount() == 0)
    {
      m_cmbAsc.addItem(null);
      m_cmbAsc.addItem("ASC");
      m_cmbAsc.addItem("DESC");
    }

    m_lstColExprs.getSelectionModel().addListSelectionListener(m_mdlColExprsListSelectionListener);

    m_cmbCol.addActionListener(this);
    m_cmbCol.setEditable(false);
    m_cmbIndextype.addActionListener(this);
    m_cmbIndextype.setEditable(false);
    m_cmbIndextypeSchema.addActionListener(this);
    m_cmbIndextypeSchema.setEditable(false);

    // Refresh order: first the column choices for the table, then an empty index with no selected
    // expression, then the button states and list-dependent fields, and last the verifier-based
    // enabling.
    updateTableColumns(table);
    updateIndexData(null);
    updateColExpr(null);
    updateButtons();
    updateListContents(m_mdlColExprs);
    // Passes a null index, so the verifier's permissions are asked for the general case rather
    // than for a specific index.
    setFieldEnable(verifier, null, bChangeMode);
  }

  /*
   * Sets the Enable/Disable attribute of all the fields within the Index Editor Panel based on the current
   * object properties / verifier properties / selected database object properties.
   * @param verifier The index verifier
   * @param index The index to be evaluated
   * @param change_mode Whether the Index Editor Panel is in change or display mode
   */
  public void setFieldEnable(IndexInfoVerifier verifier, Index index, boolean change_mode)
  {

    // Each control is enabled only when change_mode is on and the verifier allows that kind of
    // edit on the given index. With a null verifier, nothing is changed.
    boolean hasContents;

    if (verifier != null)
    {

      // Remove, up and down additionally need at least one column expression to be listed.
      hasContents = m_mdlColExprs.size() > 0;

      if (m_fldName != null)
      {
        m_lblIndexName.setEnabled(change_mode && verifier.canRenameIndex(index));
        m_fldName.setEnabled(change_mode && verifier.canRenameIndex(index));
      }

      m_lblIndexType.setEnabled(change_mode && verifier.canEditDomain(index));
      m_rdbDomain.setEnabled(change_mode && verifier.canEditDomain(index));
      m_rdbNormal.setEnabled(change_mode && verifier.canEditDomain(index));

      m_rdbBitmap.setEnabled(change_mode && verifier.canEditUniqueness(index));
      m_rdbNonUnique.setEnabled(change_mode && verifier.canEditUniqueness(index));
      m_rdbUnique.setEnabled(change_mode && verifier.canEditUniqueness(index));

      m_rdbParallel.setEnabled(change_mode && verifier.canEditParallel(index));
      m_rdbNoParallel.setEnabled(change_mode && verifier.canEditParallel(index));

      m_lblColExprs.setEnabled(change_mode && verifier.canEditIndex(index));
      m_btnAddColExpr.setEnabled(change_mode && verifier.canEditIndex(index));
      m_btnDownColExpr.setEnabled(change_mode && hasContents && verifier.canEditIndex(index));
      m_btnRemoveColExpr.setEnabled(change_mode && hasContents && verifier.canEditIndex(index));
      m_btnUpColExpr.setEnabled(change_mode && hasContents && verifier.canEditIndex(index));
      // Unlike the other controls, the expression label and combo depend only on entries existing
      // and on the verifier, not on change_mode.
      m_lblColExpr.setEnabled(hasContents && verifier.canEditIndex(index));
      m_cmbColExpr.setEditable(hasContents && verifier.canEditIndex(index));
      m_cmbColExpr.setEnabled(hasContents && verifier.canEditIndex(index));
      // Bitmap indexes carry no ASC/DESC, so the order controls stay disabled whenever bitmap is
      // selected.
      m_lblAsc.setEnabled(change_mode && verifier.canEditIndex(index) && !m_rdbBitmap.isSelected());
      m_cmbAsc.setEnabled(change_mode && verifier.canEditIndex(index) && !m_rdbBitmap.isSelected());

      m_lblCol.setEnabled(change_mode && verifier.canEditIndex(index));
      m_cmbCol.setEnabled(change_mode && verifier.canEditIndex(index));

    }
  }



  /*
   * Updates the combo list of table columns
   * @param table The table of interest
   */
  private void updateTableColumns(Table table)
  {
    // The item listener is detached while the combo model is rebuilt, because itemStateChanged
    // calls updateIndexName, which would overwrite the selected list entry with whatever the combo
    // shows during the refill.
    m_cmbColExpr.removeItemListener(this);
    m_mdlCmbColExpr.removeAllElements();
    if (table != null)
    {
      Column[] columns = table.getColumns();
      String col;
      for (int i = 0; i < columns.length; i++)
      {
        col = columns[i].getName();
        // View column names may carry a qualifier before the dot;
        // only the part after the first dot is kept.
        if ( columns[i] instanceof ViewColumn )
            if ( col.contains(".") )
            {
                // For example, a view column named V.SAL is listed as SAL, and A.B.C becomes B.C.
                col = col.substring(col.indexOf(".") + 1);
            }
        m_mdlCmbColExpr.addElement(col);
      }
    }
    m_cmbColExpr.addItemListener(this);
  }


  /*
   * Returns the name field
   * @returns The name field
   */
  public JTextField getNameField()
  {
    // Returns null when the panel was built without the name field.
    return(m_fldName);
  }

  /*
   * Saves the edited attributes into the index and verifies it
   */
  public void commit() throws TraversalException
  {
    // Does nothing when no index is loaded, so the verifier is not called in that case either.
    if (m_index != null)
    {
      TraversalException ex;
      // The save step reports a missing domain indextype as a returned exception, and only commit
      // turns it into a thrown one.
      ex = saveIndexAttributes();

      if (ex != null)
        throw ex;


      if (m_fldName != null)
      {
        // The typed name is converted to the provider's internal form, the reverse of the
        // getExternalName conversion used by populateName.
        m_index.setName(m_prov.getInternalName(m_fldName.getText()));
      }

      // A normal, unique or bitmap index keeps no indextype, status or parameters, even if they
      // were set while the domain option was briefly selected.
      if (m_index.getIndexType() != Index.IndexType.DOMAIN)
      {
        m_index.setDomainIndextype(null);
        m_index.setDomainIndextypeOpStatus(null);
        m_index.setDomainIndextypeParameters(null);
      }
      if (m_verifier != null)
      {
        // m_oldIndex is null for a new index, so the verifier gets no reference copy to compare
        // the edited index against.
        m_verifier.verifyIndex(m_oldIndex, m_index);
      }
    }
  }

  /**
   * Copies every control value into m_index. It returns an exception only when a domain index has
   * no indextype; the event handlers that call it ignore that result and keep the partial update.
   */
  private TraversalException saveIndexAttributes()
  {
    if (m_index != null)
    {
      IndexObject[] cols = null;
      if (m_rdbNormal.isSelected())
      {
        // The type is first set to NORMAL and then overwritten when unique or bitmap is selected,
        // so non-unique ends up as NORMAL.
        m_index.setIndexType(Index.IndexType.NORMAL);
        if (m_rdbUnique.isSelected())
          m_index.setIndexType(Index.IndexType.UNIQUE);
        else if (m_rdbBitmap.isSelected())
          m_index.setIndexType(Index.IndexType.BITMAP);

        // The list model order becomes the column order of the index.
        cols = new IndexObject[m_mdlColExprs.size()];
        for (int i = 0; i < m_mdlColExprs.size(); i++)
        {
          cols[i] = ((IndexObject)m_mdlColExprs.getElementAt(i));
        }
      }
      else
      {
        m_index.setIndexType(Index.IndexType.DOMAIN);
        // A domain index edited here is always marked VALID as its operation status.
        m_index.setDomainIndextypeOpStatus("VALID");

        DBObject indextype = (DBObject)m_cmbIndextype.getSelectedItem();
        // The error is returned before the indextype, parameters, columns and parallel degree are
        // written, so those keep their previous values.
        if (indextype == null)
          return new TraversalException(UIArb.getString(285),m_index.getName());

        m_index.setDomainIndextype(indextype.getID());

        // Empty parameters are stored as null
        String parameters = m_txtIndextypeParameters.getText().trim();
        m_index.setDomainIndextypeParameters(ModelUtil.hasLength(parameters)?parameters:null);

        // A domain index has exactly one column expression: the column name picked in m_cmbCol,
        // wrapped without parsing.
        SQLFragment expr = new SimpleSQLFragment((String)m_cmbCol.getSelectedItem());
        cols = new IndexObject [] { new IndexObject(expr) };
      }

      m_index.setColumnExpressions(cols);
      // No-parallel is stored as degree 1 (NOPARALLEL). Parallel with a blank degree field is
      // stored as 0 (PARALLEL_DEFAULT), which populateParallel later shows as Parallel with an
      // empty field.
      if (m_rdbNoParallel.isSelected())
        m_index.setParallelDegree(1);
      else
      {
        Number deg = m_txtParallelDegree.getNumber();
        if (deg != null)
          m_index.setParallelDegree(deg.intValue());
        else
          m_index.setParallelDegree(PARALLEL_DEFAULT);
      }
    }

    // This method never produces an exception on its other paths.
    return null;
  }

  /**
   * Sets and updates the current selected index and it's contents
   * @param index The selected index
   */
  public void setIndex(Index index)
  {
    // Unlike updateIndexData, this refreshes only the name and the index type. The reference copy,
    // uniqueness, column list and parallel controls are left as they were.
    m_index = index;
    if (m_index != null)
    {
      populateName(m_index);
      populateIndexType(m_index);
    }
  }

  /**
   * Sets the table and refreshes the column list when it changes
   * @param table The selected table
   */
  public void setTable(Table table)
  {
    // Tables are compared by identity, so passing the same Table object again does not rebuild the
    // column choices.
    if (table != m_table)
    {
      m_table = table;
      updateTableColumns(table);
    }
  }

  public Index getIndex()
  {
    return m_index;
  }

  public void updateIndexData(Index index)
  {
    // Loads an index, or null to blank the panel, into every control and records the reference
    // copy the verifier needs.
    m_index = index;
    if (m_index == null)
    {
      if (m_fldName != null)
      {
        m_fldName.setText("");
        m_fldName.setEnabled(false);
      }
      m_oldIndex = null;
    }
    else
    {
      // An existing index is copied before any editing so commit can give the verifier its
      // original state; a new index gets no copy.
      if ( m_isNewIndex )
         m_oldIndex = null; //-- we don't want any reference index.
      else
         m_oldIndex = (Index)index.copyTo(null);
      populateName(m_index);
    }

    // populateIndexType runs first because it swaps in the normal or domain panel that the later
    // steps fill.
    populateIndexType(m_index);
    populateUniqueness(m_index);
    populateColumnExpressions(m_index);
    populateColumns(m_index);
    // With no index, the panel falls back to no parallelism (degree 1).
    populateParallel((m_index != null ? m_index.getParallelDegree() : NOPARALLEL));
    if ( m_fldName != null )
      m_fldName.requestFocusInWindow();
  }

  public void setNewIndex(boolean bNew)
  {
    m_isNewIndex = bNew;
    // Requires init to have set a non-null verifier first.
    m_verifier.setEditable(m_isNewIndex);
  }

  private void switchToNormalIndex()
  {
    // The domain panel is replaced by the normal panel in the shared cell, and the chosen domain
    // column is carried over as the expression text when it is not empty.
    remove(m_pnlDomain);
    add(m_pnlNormal, m_gbcNormalDomain);
    String col = (String)m_cmbCol.getSelectedItem();
    if (ModelUtil.hasLength(col))
      m_cmbColExpr.setSelectedItem(col);
    // validate and repaint are needed after swapping a child component, otherwise the old panel
    // stays drawn until the next layout pass.
    validate();
    repaint();
  }

  private void switchToDomainIndex()
  {
    // The first column named in the current expression is carried over as the domain column. For
    // example, an expression that names columns A and then B selects A.
    remove(m_pnlNormal);
    add(m_pnlDomain, m_gbcNormalDomain);
    String colExpr = (String)m_cmbColExpr.getSelectedItem();
    if (ModelUtil.hasLength(colExpr))
    {
      ArrayList cols = new ArrayList(ParserUtils.getColumnNames(colExpr));
      if (cols.size() > 0)
        m_cmbCol.setSelectedItem(cols.get(0));
    }
    // The indextype controls are refilled from m_index each time the domain panel is shown.
    populateDomain(m_index);
    validate();
    repaint();
  }

  private void switchIndexType()
  {
    // If neither radio is selected, the currently shown panel stays as it is.
    if (m_rdbNormal.isSelected())
      switchToNormalIndex();
    else if (m_rdbDomain.isSelected())
      switchToDomainIndex();
  }

  private void switchUnique()
  {
    // if the index is bitmap index, all asc and desc must be null
    if (m_rdbBitmap.isSelected())
    {
      // Switching to bitmap clears any chosen order to the null item, because bitmap entries carry
      // no direction.
      m_cmbAsc.setSelectedItem(null);
      m_cmbAsc.setEnabled(false);
    }
    else
      m_cmbAsc.setEnabled(m_verifier.canEditIndex(null));
  }


  /**
   * Shows one column expression in the detail fields, or clears and disables them when it is null,
   * for example after the last entry is removed.
   */
  private void updateColExpr(IndexObject ix)
  {
    if (ix == null)
    {
      m_cmbColExpr.setSelectedItem("");
      m_lblColExpr.setEnabled(false);
      m_cmbColExpr.setEnabled(false);
      m_cmbAsc.setSelectedItem(null);
      m_lblAsc.setEnabled(false);
      m_cmbAsc.setEnabled(false);
    }
    else
    {
      // The SQL text and order are shown through setSelectedItem, which fires itemStateChanged and
      // so updateIndexName, rebuilding the selected entry from these same values.
      m_cmbColExpr.setSelectedItem(ix.getExpression().getSQLText());
      m_cmbAsc.setSelectedItem(ix.getOrder());
      boolean canEdit = m_verifier == null || m_verifier.canEditIndex(null);
      m_lblColExpr.setEnabled(canEdit);
      m_cmbColExpr.setEnabled(canEdit);

      // Direction stays disabled for bitmap indexes even when the verifier allows editing.
      boolean canEditDir = (m_verifier == null || m_verifier.canEditIndex(null)) && !m_rdbBitmap.isSelected();
      m_lblAsc.setEnabled(canEditDir);
      m_cmbAsc.setEnabled(canEditDir);
    }
  }

  private void updateSelColExpr(Object srcMdl)
  {
    if (srcMdl != null)
    {
      // Selecting the value also scrolls it into view. Passing null leaves the selection and
      // detail fields as they were and only refreshes the buttons.
      m_lstColExprs.setSelectedValue(srcMdl, true);
      updateColExpr((IndexObject)srcMdl);
    }
    updateButtons();
  }

  public void updateButtons()
  {
    int     iSelectColExpr;
    boolean colExprSelected = false;
    boolean prevColExprExists = false;
    boolean nextColExprExists = false;
    IndexObject selColExpr = null;
    IndexObject prevColExpr;
    IndexObject nextColExpr;
    SQLFragment expr;
    String sExpr;
    // Works out which neighbours the selected entry has, and from that which of the add, remove,
    // up and down buttons may be used.
    iSelectColExpr = m_lstColExprs.getSelectedIndex();
    selColExpr = (iSelectColExpr != -1?(IndexObject)m_mdlColExprs.get(iSelectColExpr) : null);
    expr = (selColExpr == null?null:selColExpr.getExpression());
    sExpr = (expr == null?null:expr.getSQLText());

    // An entry whose expression or SQL text is null counts as not selected, so remove, up and down
    // all stay disabled for it.
    if (sExpr != null)
    {
      colExprSelected = true;

      prevColExpr = (iSelectColExpr > 0?(IndexObject)m_mdlColExprs.get(iSelectColExpr - 1):null);
      // For example, with three entries and index 2 selected, a previous entry exists but a next
      // one does not, so only Up of the two move buttons is enabled.
      nextColExpr = (iSelectColExpr < m_mdlColExprs.getSize() - 1?(IndexObject)m_mdlColExprs.get(iSelectColExpr + 1):null);
      prevColExprExists = (prevColExpr != null);
      nextColExprExists = (nextColExpr != null);
    }

    // All four buttons require a loaded index and a verifier. Add also needs canAddIndexEntry, and
    // remove needs a selection.
    m_btnRemoveColExpr.setEnabled(m_index != null && m_verifier != null && colExprSelected && m_verifier.canEditIndex(m_index));
    m_btnAddColExpr.setEnabled(m_index != null && m_verifier != null && m_verifier.canEditIndex(m_index) && m_verifier.canAddIndexEntry(m_index));
    m_btnUpColExpr.setEnabled(m_index != null && m_verifier != null && prevColExprExists && m_verifier.canEditIndex(m_index));
    m_btnDownColExpr.setEnabled(m_index != null && m_verifier != null && nextColExprExists && m_verifier.canEditIndex(m_index));
  }

  /**
   * Update the name text field's contents
   * @param index The index of the corresponding index
   */
  public void populateName(Index index)
  {
    // The stored name is shown in the provider's external form.
    if (m_fldName != null)
    {
      if (index != null)
      {
        m_fldName.setText(m_prov.getExternalName(index.getName()));
      }
      // A new index can always be renamed, whatever the verifier says about renaming.
      boolean canRename = m_isNewIndex || m_verifier == null || m_verifier.canRenameIndex(index);
      m_fldName.setEnabled(canRename);
      m_fldName.setEditable(canRename);
    }
  }

  /**
   * Updates the selection state of the indextype
   * @param index The corresponding index
   */
  public void populateIndexType(Index index)
  {
    // With no index, normal is shown and both type radios are locked. The label's enabled state is
    // changed only when an index is present.
    if (index == null)
    {
      m_rdbNormal.setSelected(true);
      m_rdbNormal.setEnabled(false);
      m_rdbDomain.setEnabled(false);
    }
    else
    {
      m_rdbNormal.setSelected(Index.IndexType.NORMAL == index.getIndexType());
      m_lblIndexType.setEnabled(m_verifier != null && m_verifier.canEditDomain(null));
      m_rdbDomain.setSelected(Index.IndexType.DOMAIN == index.getIndexType());
      m_rdbNormal.setEnabled(m_verifier != null && m_verifier.canEditDomain(null));
      m_rdbDomain.setEnabled(m_verifier != null && m_verifier.canEditDomain(null));
    }
    // Swaps the visible panel to match the radio that was just set.
    switchIndexType();
  }

  /**
   * Updates the selection state of the index uniqueness
   * @param index The index to be checked
   */
  public void populateUniqueness(Index index)
  {
    if (index == null)
    {
      m_rdbNonUnique.setSelected(true);
      m_rdbNonUnique.setEnabled(false);
      m_rdbUnique.setEnabled(false);
      m_rdbBitmap.setEnabled(false);
    }
    else
    {
      // Each type maps onto one radio: NORMAL to non-unique, UNIQUE to unique, BITMAP to bitmap.
      m_rdbNonUnique.setSelected(Index.IndexType.NORMAL == index.getIndexType());
      m_rdbUnique.setSelected(Index.IndexType.UNIQUE == index.getIndexType());
      m_rdbBitmap.setSelected(Index.IndexType.BITMAP == index.getIndexType());
      m_rdbNonUnique.setEnabled(m_verifier != null && m_verifier.canEditUniqueness(null));
      m_rdbUnique.setEnabled(m_verifier != null && m_verifier.canEditUniqueness(null));
      m_rdbBitmap.setEnabled(m_verifier != null && m_verifier.canEditUniqueness(null));
    }
  }

  /**
   * Initializes and updates the domain index column combo box
   * @param index The corresponding index
   */
  public void populateColumns(Index index)
  {
    // Rebuilds the domain-column choices from m_table and preselects the first column expression
    // of the index.
    m_cmbCol.removeAllItems();
    if (m_table != null)
    {
      Column [] columns = m_table.getColumns();
      for (int i = 0; i < columns.length; i++)
      {
        m_cmbCol.addItem(columns[i].getName());
      }

      if (index != null)
      {
        IndexObject [] cols = index.getColumnExpressions();
        if (cols != null && cols.length > 0)
        {
          // The expression text is selected as it stands. If it is not a plain column name in the
          // list, an uneditable combo keeps its current choice.
          String expr = cols[0].getExpression().getSQLText();
          m_cmbCol.setSelectedItem(expr);
        }
      }
    }
    // Enabling depends on the loaded m_index field rather than on the index parameter.
    boolean enabled = (m_index != null && (m_verifier == null || m_verifier.canEditIndex(null)));
    m_lblCol.setEnabled(enabled);
    m_cmbCol.setEnabled(enabled);
  }

  /**
   * Initializes and updates the domain index combo box
   * @param index The corresponding index
   */
  public void populateDomain(Index index)
  {
    // Fills the indextype schema picker and indextype list for a domain index, and shows the
    // indextype status when the index exists in the original table of a live database.
    if (index != null)
    {
      Indextype indextype = null;
      Schema indextypeSchema = null;

      // Figure out what the indextype is
      DBObjectID indextypeID = (index != null ? index.getDomainIndextype() : null);
      if (indextypeID != null)
      {
        // A name-based reference is turned into an Indextype built from its schema and name
        // without a database lookup. Any other ID is resolved, and if resolving fails the
        // indextype stays null.
        if (indextypeID instanceof NameBasedRefID)
        {
          NameBasedRefID nbrID = (NameBasedRefID)indextypeID;
          indextype = new Indextype(nbrID.getName(), new Schema(nbrID.getSchemaName()));
          indextype.setID(nbrID);
        }
        else
        {
          try
          {
            indextype = (Indextype)indextypeID.resolveID();
          }
          catch (DBException dbe) { }
        }
      }

      // figure out the default schema
      indextypeSchema = (indextype != null ? indextype.getSchema() :
                         (index == null ? null : index.getSchema()));
      // The picker defaults to the indextype's own schema, otherwise to the index's schema. Its
      // listener is detached during init so that the schema branch of actionPerformed does not
      // clear and refill the indextype list at the same time.
      m_cmbIndextypeSchema.removeActionListener(this);
      m_cmbIndextypeSchema.init(m_prov, indextypeSchema);
      m_cmbIndextypeSchema.addActionListener(this);
      try
      {
        // Reads back the schema the picker settled on. If that fails, the default worked out above
        // is kept.
        indextypeSchema = m_cmbIndextypeSchema.getSchema();
      }
      catch (TraversalException e) { }

      // Populate the indextype combo box
      if (indextypeSchema != null)
      {
        try
        {
          m_cmbIndextype.removeAllItems();
          Object selectedItem = null;

          // Lists the INDEXTYPE objects in the chosen schema. A DBException from the provider
          // leaves the combo partly filled and skips the selection step.
          SchemaObject[] indextypes = m_prov.listObjects(INDEXTYPES, indextypeSchema);
          for (int i = 0; i < indextypes.length; i++)
          {
            SchemaObject itype = indextypes[i];
            m_cmbIndextype.addItem(itype);
            // Entries are matched by schema name and object name, not by identity, because the
            // listed objects are separate instances from the resolved indextype.
            if (selectedItem == null && indextype != null
                && indextype.getSchema().getName().equals(itype.getSchema().getName())
                  && indextype.getName().equals(itype.getName()))
            {
              selectedItem = itype;
            }
          }
          if (indextype != null)
          {
            if (selectedItem == null)
            {
              // An indextype that is missing from the listing is appended, so the index's current
              // indextype can still be shown and selected.
              m_cmbIndextype.addItem(indextype);
              selectedItem = indextype;
            }

            m_cmbIndextype.setSelectedItem(selectedItem);
            if (index != null)
              m_txtIndextypeParameters.setText(index.getDomainIndextypeParameters());
          }
        }
        catch (DBException dbe) { }

        // The status fields appear only when the original table holds an index of the same name
        // and the provider is a Database, meaning an index that already exists.
        Index origIndex = (m_originalTable == null || index == null) ? null : m_originalTable.getIndex(index.getName());
        if (origIndex != null &&
            m_prov instanceof Database)
        {
          // The status row is added to the indextype panel here rather than in the constructor.
          // The stored status is shown read-only.
          ResourceUtils.resLabel(m_lblIndextypeStatus, m_txtIndextypeStatus, UIArb.getString(278));
          m_pnlIndextype.add(m_lblIndextypeStatus, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                                                                         ,GridBagConstraints.WEST, GridBagConstraints.NONE
                                                                         ,new Insets(5, 5, 0, 5), 0, 0));
          m_pnlIndextype.add(m_txtIndextypeStatus, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
                                                                         ,GridBagConstraints.WEST, GridBagConstraints.BOTH
                                                                         ,new Insets(5, 5, 5, 5), 0, 0));
          m_lblIndextypeStatus.setEnabled(true);
          m_txtIndextypeStatus.setEnabled(true);
          m_txtIndextypeStatus.setEditable(false);
          m_txtIndextypeStatus.setText(origIndex.getDomainIndextypeOpStatus());
        }
      }
    }
  }


  /**
   * Updates the selection state of parallel
   * @param iDegree The degree of the parallelism
   */
  public void populateParallel(int iDegree)
  {
    // Degree 1 means no parallelism and disables the degree field. Any other value selects
    // Parallel and enables the field.
    if (iDegree == NOPARALLEL)
    {
      m_rdbNoParallel.setSelected(true);
      m_lblParallelDegree.setEnabled(false);
      m_txtParallelDegree.setEnabled(false);
    }
    else
    {
      m_rdbParallel.setSelected(true);
      m_lblParallelDegree.setEnabled(true);
      m_txtParallelDegree.setEnabled(true);
      // The degree text is written only for values above 0. For 0 (PARALLEL_DEFAULT) the field
      // keeps whatever text it already had.
      if (iDegree > PARALLEL_DEFAULT)
        m_txtParallelDegree.setText(String.valueOf(iDegree));
    }
  }

  /**
   * Initializes and updates the column expression list box
   * @param ix The corresponding index
   */
  public void populateColumnExpressions(Index ix)
  {
    // Resets the detail fields to no expression and the null order before the list is refilled
    // from the index.
    m_cmbColExpr.setSelectedItem(null);
    m_cmbAsc.setSelectedIndex(0);
    m_mdlColExprs.removeAllElements();
    if( ix != null )
    {
      IndexObject cols[] = ix.getColumnExpressions();
      for(int i=0; i < cols.length; i++)
      {
        m_mdlColExprs.addElement(cols[i]);
      }
      // The first entry is selected and shown, so the detail fields reflect a real entry whenever
      // the index has columns.
      if( cols != null && cols.length > 0)
      {
        m_lstColExprs.setSelectedIndex(0);
        updateColExpr(cols[0]);
      }
    }

  }

  private void updateListContents(Object obj)
  {
    // Runs after every change to the column list model. It keeps the expression editor usable only
    // while entries exist and reports to the wizard whether it may go on.
    boolean hasContents = false;


    if (m_mdlColExprs == obj)
    {
      hasContents = (m_mdlColExprs.getSize() > 0);
      // An empty list is taken out of keyboard focus traversal.
      m_lstColExprs.setFocusable(hasContents);

      boolean canEdit = hasContents && (m_verifier == null || m_verifier.canEditIndex(null));
      m_lblColExpr.setEnabled(canEdit);
      m_cmbColExpr.setEditable(canEdit);
      m_cmbColExpr.setEnabled(canEdit);
    }

    if (m_callbacks != null)
    {
      // The second and third wizard flags are true when no index is loaded or at least one column
      // expression exists, so a loaded index with no columns holds them false.
      Boolean enable = Boolean.valueOf(m_index == null || hasContents);
      m_callbacks.wizardEnableButtons(Boolean.TRUE, enable, enable);
    }
  }

  private void swap(int iIndex1, int iIndex2)
  {
    // Exchanges two entries through the model. Each setElementAt fires contentsChanged, so
    // updateListContents runs twice.
    Object elt1 = m_mdlColExprs.getElementAt(iIndex1);
    Object elt2 = m_mdlColExprs.getElementAt(iIndex2);
    m_mdlColExprs.setElementAt(elt1, iIndex2);
    m_mdlColExprs.setElementAt(elt2, iIndex1);
  }

  private void updateIndexName()
  {
    String col;
    String asc;
    IndexObject expr;
    SQLFragment expressionParsed;
    int iSelect;

    // Despite its name, this rebuilds the selected column expression from the combo text and the
    // ASC/DESC choice. It is driven by item, document and order changes.
    logActionStart(WH_EDIT_COLUMN_EXPRESSION, true);

    col = (String)m_cmbColExpr.getSelectedItem();
    asc = (String)m_cmbAsc.getSelectedItem();
    iSelect = m_lstColExprs.getSelectedIndex();
    // With nothing selected there is no entry to replace, and only a repaint happens.
    if( iSelect >=0)
    {
      // The typed text is parsed against the table through OracleIndexBuilder, so it may hold a
      // column name or a fuller expression.
      expressionParsed = OracleIndexBuilder.createExpression(col, m_table, m_prov);
      expr = new IndexObject(expressionParsed, asc);
      // Replacing the element fires contentsChanged on the model, which refreshes the editor and
      // the wizard buttons.
      m_mdlColExprs.setElementAt(expr, iSelect);
    }
    m_lstColExprs.repaint();
    logActionEnd(WH_EDIT_COLUMN_EXPRESSION);
  }

  /**
   * Pushes an action name onto the front of the log. Every call must be matched by one
   * logActionEnd.
   */
  public void logActionStart(String whatsHappening, boolean bInternal)
  {
    if ( !bInternal )
      if (m_whatsHappening.size() != 0)
      {
      }
    m_whatsHappening.add(0, whatsHappening);
  }

  public void logActionEnd(String whatsHappening)
  {
    if (m_whatsHappening.size() == 0)
    {
    }
    // Pops the most recent action. On an empty log, remove(0) throws IndexOutOfBoundsException, so
    // calls must stay paired.
    m_whatsHappening.remove(0);
  }

  public int logSize()
  {
    // Returns the nesting depth: 1 means only the current action is running, and more means it was
    // triggered from inside another logged action.
    return m_whatsHappening.size();
  }

  public void actionPerformed(ActionEvent evt)
  {
    // Single dispatcher for the radios, combos and buttons that were registered with this panel as
    // their ActionListener.
    Object source = evt.getSource();
    if (source == m_rdbNonUnique || source == m_rdbUnique || source == m_rdbBitmap)
    {
      switchUnique();
      // Uniqueness changes are written into the index at once, and its returned exception is
      // ignored here.
      saveIndexAttributes();
      updateButtons();
    }
    else if (source == m_rdbNormal || source == m_rdbDomain)
    {
      switchIndexType();
    }
    else if (source == m_cmbCol)
    {
    }
    else if (source == m_cmbAsc)
    {
      logActionStart(WH_SET_ASC_DESC, true);
      // The expression combo takes focus only when the order change is the sole action in
      // progress, not when it is fired from inside another logged action.
      if ( logSize() == 1 )
        m_cmbColExpr.requestFocusInWindow();
      updateIndexName();
      logActionEnd(WH_SET_ASC_DESC);
    }
    else if (source == m_btnAddColExpr)
    {
      String sColName;
      IndexObject expr;
      SQLFragment sParsedExpr;
      int iSeled;

      logActionStart(WH_ADD_A_COLUMN_EXPRESSION, false);

      // The selection is cleared first, so the new entry is appended at the end and then becomes
      // the selected one.
      m_lstColExprs.clearSelection();
      iSeled = -1;
      if(m_lstColExprs.getSelectedValue() == null)
      {
        sColName = "";
        Column cols[] = m_table.getColumns();
        if(cols.length > 0)
        {
          // The default column is the first table column. The first column of a primary key wins
          // and stops the scan, while a unique constraint's first column is taken only until a
          // primary key is found.
          sColName = cols[0].getName();
          // For example, constraints [unique on B, PK on A] give A, and [unique on B, unique on C]
          // give C.
          Constraint csts[] = m_table.getConstraints();
          for(int i = 0; i < csts.length; i++)
            if("PKConstraint".equals(csts[i].getConstraintType()))
            {
              sColName = ((PKConstraint)csts[i]).getColumns()[0].getName();
              break;
            }
            else
            if("UniqueConstraint".equals(csts[i].getConstraintType()))
              sColName = ((UniqueConstraint)csts[i]).getColumns()[0].getName();

        }
        // The default name is parsed like typed text, so the entry holds a real expression rather
        // than a raw string.
        sParsedExpr = OracleIndexBuilder.createExpression(sColName, m_table, m_prov);
        expr = new IndexObject(sParsedExpr);
        m_mdlColExprs.addElement(expr);
        iSeled = m_mdlColExprs.size() - 1;
        m_lstColExprs.setSelectedIndex(iSeled);
        m_cmbColExpr.requestFocusInWindow();
      }

      // Saves the new column list into the index, then refreshes the buttons for the new
      // selection.
      saveIndexAttributes();
      updateButtons();
      logActionEnd(WH_ADD_A_COLUMN_EXPRESSION);
    }
    else if (source == m_btnRemoveColExpr)
    {
      logActionStart(WH_REMOVE_A_COLUMN_EXPRESSION, false);

      int iSelect = m_lstColExprs.getSelectedIndex();
      if (iSelect != -1)
      {
        // The neighbour is selected before removal: the next entry normally, or the previous one
        // when the last entry is removed. For example, with three entries and index 0 selected,
        // index 1 is selected and then shifts to 0 once index 0 is removed.
        int iNewSelect = iSelect == m_mdlColExprs.size() - 1 ? iSelect - 1 : iSelect + 1;
        m_lstColExprs.setSelectedIndex(iNewSelect);
        // Removing the only entry gives iNewSelect -1, so the selection ends up empty and the
        // detail fields are cleared below.
        m_mdlColExprs.removeElementAt(iSelect);
		/*
		 * Once the IndexObject is removed from the list,
		 * the details displayed for this IndexObject should also be removed
		 */
		if (iNewSelect == -1) {
		  updateSelColExpr(null);
				updateColExpr(null);
				}

      }

      saveIndexAttributes();
      updateButtons();
      logActionEnd(WH_REMOVE_A_COLUMN_EXPRESSION);
    }
    else if (source == m_btnUpColExpr)
    {
      logActionStart(WH_MOVE_A_COLUMN_EXPRESSION_UP, false);

      int iSelect = m_lstColExprs.getSelectedIndex();
      if (iSelect > 0)
      {
        // The post-decrement passes the old index first and the new one second. For example, with
        // iSelect 2 this is swap(2, 1), after which index 1 is selected.
        swap(iSelect--, iSelect);
        m_lstColExprs.setSelectedIndex(iSelect);
      }

      logActionEnd(WH_MOVE_A_COLUMN_EXPRESSION_UP);
    }
    else if (source == m_btnDownColExpr)
    {
      logActionStart(WH_MOVE_A_COLUMN_EXPRESSION_DOWN, false);

      int iSelect = m_lstColExprs.getSelectedIndex();
      if (iSelect < m_mdlColExprs.getSize() - 1)
      {
        // The post-increment passes the old and the next index. For example, with three entries
        // and iSelect 1 this is swap(1, 2), after which index 2 is selected.
        swap(iSelect++, iSelect);
        m_lstColExprs.setSelectedIndex(iSelect);
      }

      logActionEnd(WH_MOVE_A_COLUMN_EXPRESSION_DOWN);
    }

    else if (source == m_mdlColExprs)
    {
      saveIndexAttributes();
      updateButtons();
    }
    else if (source == m_cmbIndextypeSchema)
    {
      // A new schema empties the indextype list and refills it from that schema. If the schema or
      // the listing fails, the list stays empty or partly filled.
      m_cmbIndextype.removeAllItems();
      try
      {
        Schema indextypeSchema = m_cmbIndextypeSchema.getSchema();
        SchemaObject[] idxTypes = m_prov.listObjects(INDEXTYPES, indextypeSchema);
        for (int i = 0; i < idxTypes.length; i++)
        {
          SchemaObject sotype = idxTypes[i];
          m_cmbIndextype.addItem(sotype);
        }
      }
      catch (DBException dbe) { }
      catch (TraversalException e) { }
    }
    else if (source == m_rdbNoParallel)
    {
      populateParallel(NOPARALLEL);
    }
    else if (source == m_rdbParallel)
    {
      // The degree comes from the selected text of the degree field, and Integer.decode also
      // accepts hexadecimal and octal prefixes. With no text selected, PARALLEL_DEFAULT (0) is
      // passed, which enables the field without changing it.
      String text = m_txtParallelDegree.getSelectedText();
      populateParallel((ModelUtil.hasLength(text) ? Integer.decode(text).intValue() : PARALLEL_DEFAULT));
    }
  }

  public void intervalAdded(ListDataEvent evt)
  {

    // Whether entries are added, removed or changed, each list model event leads to the same
    // refresh.
    updateListContents(evt.getSource());
  }

  public void intervalRemoved(ListDataEvent evt)
  {
    updateListContents(evt.getSource());
  }

  public void contentsChanged(ListDataEvent evt)
  {
    updateListContents(evt.getSource());
  }

  public void insertUpdate(DocumentEvent evt)
  {
    // Document changes rebuild the selected entry from the expression combo.
    updateIndexName();
  }

  public void removeUpdate(DocumentEvent evt)
  {
    updateIndexName();
  }

  public void changedUpdate(DocumentEvent evt)
  {
    updateIndexName();
  }

  public void itemStateChanged(ItemEvent evt)
  {
    // Picking or typing a value in the expression combo rebuilds the selected list entry.
    updateIndexName();
  }



  /**
   * Table as originally stored, used only to read the indextype status of an existing index.
   */
  private Table          m_originalTable;
  private IndexInfoVerifier m_verifier;
  /**
   * Stack of action names kept by logActionStart and logActionEnd, with the newest action at index
   * 0.
   */
  private ArrayList      m_whatsHappening;
  private JComboBox      m_cmbColExpr;
  private JLabel         m_lblColExpr;
  private JLabel         m_lblIndexName;
  JLabel                 m_lblIndexType;
  private JPanel         m_pnlNormal;
  private JPanel         m_pnlDomain;
  private JPanel         m_pnlIndextype;
  private JLabel         m_lblColExprs;
  private JComboBox      m_cmbAsc;
  private JComboBox      m_cmbCol;
  private JTextField     m_fldName;
  private JButton        m_btnAddColExpr;
  private JButton        m_btnRemoveColExpr;
  private JButton        m_btnUpColExpr;
  private JButton        m_btnDownColExpr;
  private JRadioButton   m_rdbNormal;
  private JRadioButton   m_rdbDomain;
  private JRadioButton   m_rdbNonUnique;
  private JRadioButton   m_rdbUnique;
  private JRadioButton   m_rdbBitmap;
  private JRadioButton   m_rdbParallel;
  private JRadioButton   m_rdbNoParallel;
  private JLabel         m_lblParallelDegree;
  private NumberField    m_txtParallelDegree;
  private JLabel         m_lblCol;
  private JComboBox      m_cmbIndextype;
  private SchemaPicker   m_cmbIndextypeSchema;
  private JLabel         m_lblIndextypeParameters;
  private JTextArea      m_txtIndextypeParameters;
  private JLabel         m_lblIndextypeStatus;
  private JTextField     m_txtIndextypeStatus;
  private JLabel         m_lblAsc;
  private JList          m_lstColExprs;

  private DefaultListModel m_mdlColExprs;
  private ListSelectionListener m_mdlColExprsListSelectionListener;
  private DefaultComboBoxModel m_mdlCmbColExpr;

  private DBObjectProvider m_prov;
  private Table          m_table;
  private Index          m_oldIndex; //- reference copy passed to the verifier
  private Index m_index;

  /**
   * The single grid cell that holds either the normal or the domain panel.
   */
  private GridBagConstraints m_gbcNormalDomain;

  /**
   * Set through setNewIndex. When true, no reference copy is made and renaming is always allowed.
   */
  private boolean m_isNewIndex;

  /**
   * Wizard receiving the button enable flags from updateListContents. It may be null, in which
   * case nothing is reported.
   */
  WizardCallbacks m_callbacks;

  /** What's happening constants */
  private static String WH_ADD_A_COLUMN_EXPRESSION           = "Add a column expression";
  private static String WH_REMOVE_A_COLUMN_EXPRESSION        = "Remove a column expression";
  private static String WH_MOVE_A_COLUMN_EXPRESSION_UP       = "Move a column expression up";
  private static String WH_MOVE_A_COLUMN_EXPRESSION_DOWN     = "Move a column expression down";
  private static String WH_EDIT_COLUMN_EXPRESSION            = "Edit column Expression";
  private static String WH_CHANGE_COLEXPR_SELECTION          = "Change column expression selection";
  private static String WH_SET_ASC_DESC                      = "Set the column expression order";

  /**
   * Degree field that accepts unsigned Integer values only.
   */
  private static class NumberField extends NumberTextField
  {
    public NumberField()
    {
      setDataType(Integer.class);
      setSigned(false);
    }
    
   protected String convertNumberToString(Number n)
    {
      return n.toString();
    }
    
    protected boolean validateNumber(Number n)
    {
      // Blank input (null) passes, but zero and negative numbers are rejected, so a stored degree
      // is either blank or at least 1.
      return (n==null||n.intValue() > 0);
    }
  }

  /**
   * Object types passed to listObjects when filling the indextype list.
   */
  private static final String[] INDEXTYPES = { "INDEXTYPE" };

  /**
   * Degree 1 stands for no parallelism and 0 for parallel without an explicit degree;
   * saveIndexAttributes and populateParallel rely on exactly these two values.
   */
  private static final int NOPARALLEL = 1;
  private static final int PARALLEL_DEFAULT = 0;

}
