/*
 * A wizard page that lets the user choose the owning schema and the table or materialized view for
 * an index, and embeds an IndexEditorPanel for the index details. onEntry reads the provider, the
 * new and original index, the verifier and the schema list from the traversal context. It sets up
 * the details panel, then calls init, which fills both combo boxes and only at its end sets
 * m_listening. actionPerformed and propertyChange do nothing until that flag is set. onExit adds
 * the edited index to the Table returned by copyTo on the chosen table, commits the details panel,
 * and clears the flag, so onEntry must run again before events are handled.
 */
package oracle.ide.db.panels.table;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.SchemaObjectComboBox;
import oracle.ide.db.controls.SchemaPicker;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.table.IndexInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;

public class IndexInfoPanel
  extends BaseInfoPanel
  implements PropertyChangeListener, ActionListener {
  private DBObjectProvider     m_prov;
  private Schema[]             m_existingSchemas;
  private Schema               m_schema;
  private Index                m_index;
  /**
   * Set by init to true when the index already has column expressions, false when it has none.
   */
  private boolean              m_userHasEdittedName;
  private BorderLayout         m_layMain;
  private JMultiLineLabel      m_lblTop;
  private JPanel               m_pnlContext;
  private GridBagLayout        m_layCenter;
  private JLabel               m_lblOwner;
  private JLabel               m_lblTable;
  private SchemaPicker         m_cmbTableOwner;
  private SchemaObjectComboBox m_cmbTable;
  private DBObjectRenderer     m_renderer;
  IndexEditorPanel             m_pnlDetails;
  /**
   * Gate for actionPerformed: false while the combos are being filled in init and after onExit, so
   * programmatic selections do not rewrite m_index.
   */
  private boolean              m_listening;

  private void initComponents() {
    m_layMain = new java.awt.BorderLayout();
    m_lblTop = new JMultiLineLabel();
    m_pnlContext = new JPanel();
    m_layCenter = new java.awt.GridBagLayout();
    m_lblOwner = new JLabel();
    m_lblTable = new JLabel();
    m_cmbTableOwner = new SchemaPicker();
    m_cmbTable = new SchemaObjectComboBox();
    m_renderer = new DBObjectRenderer();
    m_pnlDetails = new IndexEditorPanel(false);
  }

  /**
   * initComponents must run first because jbInit adds the components it creates. If jbInit throws,
   * the trace is printed and the panel is left partly laid out.
   */
  public IndexInfoPanel() {
    initComponents();
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String getHeaderTitle() {
    return UIArb.getString(382);
  }

  public String getHeaderDescription() {
    return UIArb.getString(251);
  }

  /**
   * Lays out the top text in the NORTH area. Below it, the owner and table rows form a two-column
   * grid whose combos take the horizontal weight, and the details panel sits under them and takes
   * all spare space.
   */
  private void jbInit() throws Exception {
    setLayout(m_layMain);
    setTopLabel(UIArb.getString(250));
    m_lblTop.setPreferredAspectRatio(0);
    m_lblTop.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
    add(m_lblTop, BorderLayout.NORTH);

    m_pnlContext.setLayout(m_layCenter);
    // These setters bind each label to its combo, so the combos from initComponents must already
    // exist.
    setOwnerLabel(UIArb.getString(72));
    setTableLabel(UIArb.getString(252));
    m_pnlContext.add(m_lblOwner,
                     new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(0, 0, 0, 15), 0, 0));
    m_pnlContext.add(m_cmbTableOwner,
                     new GridBagConstraints(1, 0, 1, 1, 1, 0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(0, 0, 0, 0), 0, 0));
    m_pnlContext.add(m_lblTable,
                     new GridBagConstraints(0, 1, 1, 1, 0, 0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.NONE,
                                            new Insets(5, 0, 0, 15), 0, 0));
    m_pnlContext.add(m_cmbTable,
                     new GridBagConstraints(1, 1, 1, 1, 1.0, 0,
                                            GridBagConstraints.WEST,
                                            GridBagConstraints.HORIZONTAL,
                                            new Insets(5, 0, 0, 0), 0, 0));

    JPanel top = new JPanel(new GridBagLayout());
    top.add(m_pnlContext,
            new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 5, 0, 5), 0, 0));
    top.add(m_pnlDetails,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(10, 0, 0, 0), 0, 0));

    setLayout(m_layMain);
    add(top, BorderLayout.CENTER);
  }

  /**
   * Prepare yourself for traversal.
   *
   * @param tc  The traversable context.
   */
  public void onEntry(TraversableContext tc) {
    // The context is filled by the caller under these keys. OriginalObject is read with get and is
    // null when a new index is being created.
    m_prov = (DBObjectProvider)tc.find("DBObjectProvider");
    m_index = (Index)tc.find("NewObject");
    Index originalIndex = (Index)tc.get("OriginalObject");
    IndexInfoVerifier verifier =
      (IndexInfoVerifier)tc.find("IndexVerifier");

    m_existingSchemas = (Schema[])tc.find("SchemaList");
    m_schema = (Schema)tc.find("Schema");
    WizardCallbacks callbacks = tc.getWizardCallbacks();

    // The verifier allows editing only for a new index, i.e. when there is no original.
    verifier.setEditable(originalIndex == null);
    // When editing, the original index's table is passed as the last table argument; for a new
    // index it is null.
    m_pnlDetails.init(m_prov, m_index.getTable(), verifier, callbacks,
                      originalIndex != null ? originalIndex.getTable() : null,
                      true);

    // Must follow m_pnlDetails.init, because init calls setIndex, setTable and updateIndexData on
    // the details panel.
    init(m_index, verifier);
    // Callbacks may be absent; when present, the first two buttons are enabled and the third
    // disabled.
    if (callbacks != null) {
      callbacks.wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
    }
  }

  /**
   * A TraversalException from commit propagates before m_listening is cleared, so the page stays
   * live when no table is selected.
   */
  public void onExit(TraversableContext context) throws TraversalException {
    // direction 2 is a backward traversal
    commit((Index)context.find("OriginalObject"),
           (Index)context.find("NewObject"),
           (Schema[])context.find("SchemaList"),
           context.getDirection() != 2);
    m_listening = false;
  }

  protected void init(Index index, IndexInfoVerifier verifier) {
    // An index with zero column expressions is treated as new; for example, an empty array gives
    // newObject true and m_userHasEdittedName false.
    boolean newObject = index.getColumnExpressions().length == 0;
    // A null verifier permits choosing schema and table.
    boolean canAddIndexes = verifier == null || verifier.canAddIndexes();
    m_userHasEdittedName = !newObject;
    super.init(m_prov, verifier);

    m_renderer.setProvider(m_prov);
    m_pnlDetails.setNewIndex(newObject);
    m_pnlDetails.setIndex(m_index);

    Table table = index.getTable();
    Schema tableOwner = index.getSchema();
    // Falls back to the schema found in the context when the index has none.
    if (tableOwner == null) {
      tableOwner = m_schema;
    }
    // With permission, both combos list every candidate (tables and materialized views of the
    // owner) and report changes here. Otherwise each holds just the current schema or table.
    if (canAddIndexes) {
      m_cmbTableOwner.init(m_prov, tableOwner, m_existingSchemas);
      m_cmbTable.init(m_prov, tableOwner, "TABLE", "MATERIALIZED VIEW");
      m_cmbTableOwner.addActionListener(this);
      m_cmbTable.addActionListener(this);
    } else {
      m_cmbTableOwner.initWithOneSchema(m_prov, tableOwner);
      m_cmbTable.initWithOneItem(table);
    }

    // Pre-selects the index's existing table. The details panel then receives whatever the combo
    // holds, which may be null.
    if (table != null) {
      m_cmbTable.setSchemaObject(table);
    }
    m_pnlDetails.setTable((Table)m_cmbTable.getSchemaObject());

    m_lblOwner.setEnabled(canAddIndexes);
    m_cmbTableOwner.setEnabled(canAddIndexes);
    m_cmbTableOwner.setEditable(false);
    m_lblTable.setEnabled(canAddIndexes);
    m_cmbTable.setEnabled(canAddIndexes);
    m_cmbTable.setEditable(false);

    m_pnlDetails.updateIndexData(index);
  
    m_listening = true; // enable listeners when we're totally set up
  }

  /**
   * Adds the new index to a copy of the selected table, replacing the
   * original index if there is one, and commits the details panel.
   * @param original the original index, or null
   * @param newIdx the index being edited
   * @param schemaList the available schemas
   * @param fwd whether the traversal is not backward
   */
  protected void commit(Index original, Index newIdx,
                                                Schema[] schemaList,
                                                boolean fwd)
      throws TraversalException {
    IndexInfoVerifier verifier = (IndexInfoVerifier)getVerifier();
            
    // Without a selected table the traversal is refused with a message, and the index is not
    // attached anywhere.
    Table selected = (Table) m_cmbTable.getSchemaObject();
    if (selected == null) {
      throw new TraversalException(UIArb.getString(415));
    }
    Table owner =  (( Table ) selected.copyTo(null,true));

    // When editing, the index on the copy that has the original's name is removed before the new
    // one is added, so the two do not both remain.
    if (original != null) {
      owner.removeIndex(owner.getIndex(original.getName()));
    }
    owner.addIndex(newIdx);

    // The details panel commits only after the index has been attached.
    m_pnlDetails.commit();
  }

  public void setOwnerLabel(String text) {
    ResourceUtils.resLabel(m_lblOwner, m_cmbTableOwner, text);
  }

  public void setTableLabel(String text) {
    ResourceUtils.resLabel(m_lblTable, m_cmbTable, text);
  }

  public void setTopLabel(String text) {
    m_lblTop.setText(text);
  }

  public void actionPerformed(ActionEvent e) {
    if (!m_listening) {
      return;
    }
    Object source = e.getSource();
    if (source == m_cmbTableOwner) {
      Schema owner = null;
      // A TraversalException from getSchema is swallowed, leaving owner null, which then differs
      // from a non-null m_schema.
      try {
        owner = m_cmbTableOwner.getSchema();
      } catch (TraversalException TE) {
      }
      // Compares by reference. On a change, m_schema is replaced and the table list is reloaded
      // for the new owner.
      if ( owner != m_schema ) {
        m_schema = owner;
        m_cmbTable.init(m_prov, owner, "TABLE", "MATERIALIZED VIEW");
      }
    } else if (source == m_cmbTable) {
      updateTableName();
    }
  }

  /**
   * A null selection leaves the index untouched. Otherwise the index is repointed to the table,
   * and the details panel refreshes its column expressions, columns and index type from it before
   * updating its buttons.
   */
  private void updateTableName() {
    Table selectedTable = (Table)m_cmbTable.getSchemaObject();
    if (selectedTable != null) {
      m_index.setTable(selectedTable);
      m_pnlDetails.setTable(selectedTable);
      m_pnlDetails.populateColumnExpressions(m_index);
      m_pnlDetails.populateColumns(m_index);
      m_pnlDetails.populateIndexType(m_index);
      m_pnlDetails.updateButtons();
    }
  }

  /**
   * Every property change triggers the same refresh, whatever the property name, and unlike
   * actionPerformed it ignores m_listening.
   */
  public void propertyChange(PropertyChangeEvent e) {
    updateTableName();
  }
}
