/*
 * A Swing panel for editing one foreign key constraint. The user picks a referenced schema, then a
 * table, then one of that table's primary or unique constraints, each from a chained combo box.
 * The local columns are matched to the chosen constraint's columns in a two-column table, and a
 * delete rule is chosen. init reads the constraint and its context from a Namespace and fills the
 * combo models; _initConstraint then pushes the constraint's stored values into the controls, and
 * commit later writes the controls back into the same FKConstraint. Missing table lists and
 * constraint lists are built by TableLoader and ConstraintLoader and cached in _tableMap and
 * _conMap.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

import oracle.ide.Ide;
import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.table.ConstraintsInfoVerifier;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.Namespace;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;

/**
 * This class embodies the interface for user interaction with a constraint.
 *
 * The class displays forms for foreign key constraints.  The bulk of the
 * code supports the associate columns table.
 *
 * Use the {@link #init(Namespace)} and {@link #commit()} methods to
 * load and store the constraint.
 */
public class FKPanel extends JPanel
  implements ActionListener, ConstraintPanel {

    // Indexed by the constraint's delete mode
    private static final String[] ON_DELETE_LABELS =
        {"RESTRICT", "CASCADE", "SET NULL"}; // NOI18N

    private GridBagLayout layMain;
    private JLabel        lblRefSchema;
    private JLabel        lblRefTable;
    private JLabel        lblRefCon;
    private JComboBox     cmbRefSchema;
    private JComboBox     cmbRefTable;
    private JComboBox     cmbRefCon;
    protected JPanel      pnlColumns;
    private GridBagLayout layColumns;
    private JLabel        lblColAssoc;
    private JScrollPane   scrColumns;
    private JTable        tblColumns;
    private JLabel        lblDelete;
    private JComboBox     cmbDelete;
    private JPanel        pnlRef;

    private DBObjectRenderer            renderer;
    private TableColumn                 colLocal;
    private TableColumn                 colRef;
    private DefaultTableColumnModel     mdlCols;
    private DefaultListSelectionModel   mdlSel;
    private DefaultComboBoxModel        mdlTblCols;
    /**
     * In-cell editor for the local column; its model mdlTblCols is replaced on every init with the
     * edited table's columns.
     */
    private JComboBox                   cmbTblCols;
    private DefaultCellEditor           edTblCols;
    private NonNullableComboBoxModel    mdlDelete;
    private ColumnsModel                mdlColumns;
    private JCheckBox chkEnabled;
    private GridBagLayout gridBagLayout1;
    private JLabel lblName;
    private JTextField fldName;

    /**
     * Filled by TableLoader.run, or with an empty model for a schema whose name is null; a cached
     * model is reused on every later selection of that schema.
     */
    private HashMap _tableMap;       // Maps Schemas to TableMods
    /**
     * Keys are the schema's string form, a dot and the table name; an empty key is used when no
     * table is selected.
     */
    private HashMap _conMap;       // Maps "Schema.table" to ConMods

    protected DBObjectProvider _prov;
    /**
     * Governs both the enabled state of the controls and whether the local-column cells can be
     * edited.
     */
    private boolean            _modifiable;
    /**
     * _currSchema and _currTableName describe the table that owns the constraint; when the
     * constraint does not resolve they are a fresh Schema and null.
     */
    private Schema             _currSchema;
    private Table              _table;
    private String             _currTableName;
    protected FKConstraint     _con;
    /**
     * Passed to the unique-name helpers in commit so a regenerated name avoids clashes with the
     * table's other constraints.
     */
    private Constraint[]       _otherCons;
    private ConstraintsInfoVerifier _verifier;

    /**
     * Maps a schema name to its TableLoader while a load is pending; TableLoader.run removes the
     * entry when it finishes.
     */
    private HashMap m_loadingSchemas;
    /**
     * Same as m_loadingSchemas, but keyed by the schema.table key of a ConstraintLoader.
     */
    private HashMap m_loadingTables;

    /**
     * Creates the components and models before jbInit wires them together, since jbInit
     * dereferences each of them.
     */
    private void initFields(){
        layMain = new GridBagLayout();
        lblRefSchema = new JLabel();
        lblRefTable = new JLabel();
        lblRefCon = new JLabel();
        cmbRefSchema = new JComboBox();
        cmbRefTable = new JComboBox();
        cmbRefCon = new JComboBox();
        pnlColumns = new JPanel();
        layColumns = new GridBagLayout();
        lblColAssoc = new JLabel();
        scrColumns = new JScrollPane();
        tblColumns = new JTable();
        lblDelete = new JLabel();
        cmbDelete = new JComboBox();
        pnlRef = new JPanel();
        renderer = new DBObjectRenderer();
        // Model indexes 0 and 1 match ColumnsModel's columns: the local column and the referenced
        // column.
        colLocal = new TableColumn(0);
        colRef = new TableColumn(1);
        mdlCols = new DefaultTableColumnModel();
        mdlSel = new DefaultListSelectionModel();
        cmbTblCols = new JComboBox();
        edTblCols = new DefaultCellEditor(cmbTblCols);
        // The labels are in delete-mode order, so the selected index of cmbDelete is the delete
        // mode that commit stores.
        mdlDelete = new NonNullableComboBoxModel(ON_DELETE_LABELS);
        mdlColumns = new ColumnsModel();
        chkEnabled = new JCheckBox();
        gridBagLayout1 = new GridBagLayout();
        lblName = new JLabel();
        fldName = new JTextField();
        _tableMap = new HashMap();
        _conMap = new HashMap();
        m_loadingSchemas = new HashMap();
        m_loadingTables = new HashMap();
    }
      

    public FKPanel()
    {
        initFields();
        try
        {
            jbInit();
            // Controls start disabled; init enables them only for a modifiable constraint that
            // resolves.
            _updateEnabledState(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception
    {
        this.setLayout(layMain);
        ResourceUtils.resLabel(lblRefSchema, cmbRefSchema,
                               UIArb.getString(491));
        ResourceUtils.resLabel(lblRefTable, cmbRefTable,
                               UIArb.getString(492));
        ResourceUtils.resLabel(lblRefCon, cmbRefCon,
                               UIArb.getString(493));

        // JComboBox fires an action event even when its selection is set from code, so selecting a
        // schema cascades into the table combo, the constraint combo and the column rows through
        // actionPerformed.
        cmbRefSchema.addActionListener(this);
        cmbRefTable.addActionListener(this);
        cmbRefCon.addActionListener(this);
        cmbRefSchema.setRenderer(renderer);
        cmbRefCon.setRenderer(renderer);
        cmbTblCols.setRenderer(renderer);

        ResourceUtils.resButton(chkEnabled,
                                UIArb.getString(483));
        ResourceUtils.resLabel(lblName, fldName, UIArb.getString(73));

        renderer.setNullLabel(UIArb.getString(32));
        ResourceUtils.resLabel(lblColAssoc, tblColumns,
                               UIArb.getString(494));
        pnlColumns.setLayout(layColumns);

        colLocal.setHeaderValue(UIArb.getString(495));
        colLocal.setCellEditor(edTblCols);
        colLocal.setCellRenderer(renderer);
        // The header starts with the generic text until a referenced table is chosen.
        _setColRefTableName(null);
        colRef.setCellRenderer(renderer);
        
        pnlRef.setLayout(gridBagLayout1);

        mdlCols.addColumn(colLocal);
        mdlCols.addColumn(colRef);
        ResourceUtils.resLabel(lblDelete, cmbDelete,
                               UIArb.getString(498));
        cmbDelete.setModel(mdlDelete);

        tblColumns.setModel(mdlColumns);
        // Setting the column model explicitly makes the table use colLocal and colRef, with their
        // editor and renderers, instead of auto-created columns.
        tblColumns.setColumnModel(mdlCols);
        scrColumns.getViewport().add(tblColumns, null);

        pnlColumns.add(lblColAssoc,
                       new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pnlColumns.add(scrColumns,
                       new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                              GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
                                              0));
        pnlColumns.add(lblDelete,
                       new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                                              GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0,
                                              0));
        pnlColumns.add(cmbDelete,
                       new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 12, 0, 0), 0, 0));
        // pnlColumns sits at grid row 30, below pnlRef at row 10, and takes all extra space
        // through its 1.0 weights.
        this.add(pnlColumns,
                 new GridBagConstraints(0, 30, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(5, 0, 0, 0), 0, 0));
        pnlRef.add(lblName,         new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 12), 0, 0));
        pnlRef.add(fldName,         new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        pnlRef.add(chkEnabled,      new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));
        pnlRef.add(lblRefSchema,    new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));
        pnlRef.add(cmbRefSchema,    new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pnlRef.add(lblRefTable,     new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));
        pnlRef.add(cmbRefTable,     new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        pnlRef.add(lblRefCon,       new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));
        pnlRef.add(cmbRefCon,       new GridBagConstraints(1, 3, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(pnlRef,    new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

  
    /**
     * Invoked by the client when it has a constraint to edit and is ready for
     * forms instantiation.
     * The following namespace variable names are looked up:
     *
     * @treatAsPrivate
     *
     * <pre>
     *   Name              Type
     *   "Modifiable",     Boolean
     *   "DBObjectProvider"     DBObjectProvider
     *   "NewObject",           Table
     *   "SchemaList",     Schema[]
     *   "Con",           FKConstraint
     *   "otherCons",     Constraint[]
     *   "ConstraintsInfoVerifier",     ConstraintsInfoVerifier
     * </pre>
     *
     * @param namespace Namespace containing the above variables. Not null.
     */
    public void init(Namespace namespace) throws TraversalException {
        // Modifiable is unboxed directly, so that entry must be present in the namespace.
        _prov = (DBObjectProvider)namespace.find("DBObjectProvider"); // NOI18N
        _table = (Table)namespace.find("NewObject"); // NOI18N
        
        _con = (FKConstraint)namespace.find("Con"); // NOI18N
        _modifiable = ((Boolean)namespace.find("Modifiable")).booleanValue(); // NOI18N
        _otherCons = (Constraint[])namespace.find("otherCons"); // NOI18N
        _verifier = (ConstraintsInfoVerifier)namespace.find("ConstraintsInfoVerifier");

        // If the owning table or schema changed since the last init, this drops the cached table
        // list for the new schema and the constraint list cached under the previous key, so both
        // are rebuilt for the new table.
        if( isPukkaConstraint() )
        {
            Schema schema = _table.getSchema();
            String tableName = _table.getName();
            if( ModelUtil.areDifferent(tableName, _currTableName) ||
                ModelUtil.areDifferent(schema, _currSchema) )
            {
                _tableMap.remove(schema);
                String key = _currSchema+"."+_currTableName;
                _conMap.remove(key);
            }

            _currSchema = schema;
            _currTableName = tableName;
            renderer.setNullLabel(UIArb.getString(32));
        }
        else
        {
            // A placeholder schema with a null name; _updateSelectedSchema gives such a schema an
            // empty table list instead of loading one.
            _currSchema = new Schema();
            _currTableName = null;
            renderer.setNullLabel("");
        }

        // The owning table's own primary and unique constraints are cached from the in-memory
        // table under its key, so a self-reference is offered without asking the provider.
        String key = _currSchema+"."+_currTableName;
        DefaultComboBoxModel model = new NonNullableComboBoxModel();
        Constraint[] cons = _table.getConstraints();
        for (int i=0; i<cons.length; i++) {
            if ("PKConstraint".equals(cons[i].getConstraintType()) || // NOI18N
                "UniqueConstraint".equals(cons[i].getConstraintType())){ // NOI18N
                model.addElement(cons[i]);
            }
        }
        _conMap.put(key, model);
        // Editable only when the namespace marks the constraint modifiable and the constraint
        // resolves.
        _updateEnabledState(_modifiable && isPukkaConstraint());

        Column[] tcols = _table.getColumns();
        mdlTblCols = new NonNullableComboBoxModel(tcols);
        cmbTblCols.setModel(mdlTblCols);

        Schema[] schemas = (Schema[])namespace.find("SchemaList"); // NOI18N
        // insert sorts the namespace's array in place and adds the owning schema if it is absent,
        // so that schema is always listed; for example [A, C] with current B becomes [A, B, C].
        schemas = (Schema[])insert(_currSchema, schemas);
        cmbRefSchema.setModel(new NonNullableComboBoxModel(schemas));
        _initConstraint();
    }

    /**
     * True when the constraint exists and either has no reference ID or its reference ID resolves
     * to an object; a DBException while resolving counts as false, while a null reference ID still
     * counts as true.
     */
    protected boolean isPukkaConstraint() {
        boolean isPukka = _con != null;
        if (isPukka)
        {
            DBObjectID refID = _con.getReferenceID();
            if (refID != null)
            {
                try
                {
                    isPukka = refID.resolveID() != null;
                }
                catch (DBException ignoreForNow)
                {
                    isPukka = false;
                }
            }
        }
        return isPukka;
    }
  
    // init* methods initialize from data.
    private void _initConstraint() throws TraversalException
    {
        // Defaults shown when the constraint does not resolve: empty name, unchecked, RESTRICT and
        // no columns.
        String internalName = "";                               // NOI18N
        boolean isEnabled = false;
        DBObject con = null;
        Column[] cols = new Column[0];
        int deleteMode = 0;
        if( _con != null ) {
            // The name is shown in the provider's external form; commit converts it back with
            // getInternalName.
            internalName = _prov.getExternalName(_con.getName());
        }
        if(isPukkaConstraint()) {
            isEnabled = _con.isEnabled();
            DBObjectID refID;
            try {
                refID = _con.getReferenceID();
                if (refID != null)
                { 
                    con = refID.resolveID();
                }
            }
            catch (DBException ignoreForNow) {
                con = null;
            }
            cols = _con.getColumns();
            deleteMode = _con.getDeleteMode();
        }
        fldName.setText(internalName);
        chkEnabled.setSelected(isEnabled);
        // deleteMode indexes ON_DELETE_LABELS directly, so it must be 0, 1 or 2.
        mdlDelete.setSelectedItem(ON_DELETE_LABELS[deleteMode]);
        
        // Find the associated Relation elements from the associated UniqueConstraint
        Schema refSchema = null;
        String refTableName = null;
        String refConName = null;
        // The referenced object is used only when it is a UniqueConstraint; its relation supplies
        // the referenced schema and table names.
        UniqueConstraint uc = con instanceof UniqueConstraint ?
            (UniqueConstraint)con : null;
        if( uc != null ) {
            Relation rel = uc.getRelation();
            refSchema = rel.getSchema();
            refTableName = rel.getName();
            refConName = uc.getName();
        }
        // Select the referenced schema, defaulting to the current one.
        Schema currRefSchema = refSchema != null ? refSchema : _currSchema;
        // Through actionPerformed, this fills the table combo and selects its first entry, which
        // in turn fills the constraint combo.
        cmbRefSchema.setSelectedItem(currRefSchema);
    
        // Stop here while the schema's tables are still being loaded.
        if ( null == currRefSchema 
          || !m_loadingSchemas.containsKey(currRefSchema.getName()) ) {
            if( refTableName != null ) {
                // Selecting the stored table name refreshes the constraint combo and the column
                // header through actionPerformed.
                cmbRefTable.setSelectedItem(refTableName);
            }
            else {
                // With no stored table, only the header is updated, to name whatever table the
                // schema selection left selected.
                _setColRefTableName((String)cmbRefTable.getSelectedItem());
            }
            if(refConName != null) {
                // Selecting the constraint resets every row to the filler column, so the stored
                // columns below must be written after this step, not before.
                _selectConstraint(refConName);
            }
            for (int i=0; i<cols.length; i++) {
                // setValueAt ignores rows past the referenced constraint's column count, so
                // surplus stored columns are dropped.
                mdlColumns.setValueAt(cols[i], i, 0);
            }
        } else {
            throw new TraversalException(null);
        }
    }

    // Commit methods read from gui elements and commit to the model
    public void commit() throws TraversalException
    {
        // Nothing is written for a constraint that does not resolve.
        if( isPukkaConstraint() )
        {
            // Get the last referenced table's name if possible.
            String oldRefTableName = null;
            // The old referenced table name is read before the reference ID is overwritten,
            // because the renaming rules compare it with the new one.
            DBObjectID oldRefID = _con.getReferenceID();
            if (oldRefID != null) {
                try {
                    DBObject object = oldRefID.resolveID();
                    if ((object instanceof UniqueConstraint)) {
                        Relation rel = ((UniqueConstraint)object).getRelation();
                        if (rel != null) {
                            oldRefTableName = rel.getName();
                        }
                    }
                }
                catch (DBException ignoreForNow) { }
            }

            String name = fldName.getText();
            // No selected constraint means the foreign key no longer references anything.
            UniqueConstraint uc = (UniqueConstraint)cmbRefCon.getSelectedItem();
            if (uc == null) {
                // With no previous reference, the default base name is computed as if the owning
                // table referenced itself.
                if (oldRefTableName == null) {
                    oldRefTableName = _currTableName;
                }
                // A name that still starts with the default base name is treated as generated and
                // replaced by a fresh unique one; a user-typed name is kept.
                if (name.startsWith(BaseConstraintPanel.getDefaultFKBaseName(_currTableName, oldRefTableName)))
                {
                    name = BaseConstraintPanel.findUniqueName(_table, _con, _otherCons);
                }

                // Now we no longer have a referenceID so set it to null.
                _con.setReferenceID(null);
            }
            else {
                // The selected constraint's relation is the new referenced table.
                Relation rel = uc.getRelation();
                // A constraint without a relation is treated as belonging to the owning table.
                String newRefTableName = (rel != null) ? rel.getName() : _currTableName;

                // Only change the constraint name if the refTableName changed.
                if (ModelUtil.areDifferent(oldRefTableName, newRefTableName))
                {
                    if (name.startsWith(BaseConstraintPanel.getDefaultFKBaseName(_currTableName, oldRefTableName))) {
                        name = BaseConstraintPanel.findUniqueName(BaseConstraintPanel.getDefaultFKBaseName(_currTableName, newRefTableName), _con, _otherCons);
                    }
                }
                _con.setReferenceID(uc.getID());
            }

            if (_verifier != null)
            {
                // The name is checked by the verifier, when one was supplied, before it is stored.
                _verifier.verifyName(name);
            }

            _con.setName(_prov.getInternalName(name));
            // The field is refreshed with the external form so the user sees any regenerated name.
            fldName.setText(name);

            _con.setEnabled(chkEnabled.isSelected());

            // Columns are taken in row order, one per referenced column, straight from the model's
            // array.
            Column[] cols = mdlColumns.getTableColumns();
            _con.setColumns(cols);

            // The index matches the delete-mode order of ON_DELETE_LABELS.
            _con.setDeleteMode(cmbDelete.getSelectedIndex());
        }
    }

    // ActionListener methods
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if( src == cmbRefSchema ) {
			_updateSelectedSchema((Schema)cmbRefSchema.getSelectedItem());
		} else if( src == cmbRefTable ) {
			_updateSelectedTable((String)cmbRefTable.getSelectedItem());
		} else if( src == cmbRefCon ) {
			UniqueConstraint con = (UniqueConstraint)cmbRefCon.getSelectedItem();
			// A new referenced constraint rebuilds the rows: one per referenced column, each with
			// the first table column as its local column.
			mdlColumns.init(mdlTblCols, con);
		}
	}
    
    /**
     * The loader is registered before execute because run only works while its entry is present; a
     * second call for a schema still registered reuses its loader. Without a Database provider run
     * completes inline, so the caller can read _tableMap straight afterwards.
     */
    private void loadTables(Schema ss) {
        if (!m_loadingSchemas.containsKey(ss.getName())) {
            TableLoader tl = new TableLoader(ss);
            m_loadingSchemas.put(ss.getName(), tl);
            tl.execute();
        } else {
            TableLoader tl = (TableLoader) m_loadingSchemas.get(ss.getName());
            if (tl != null) {
                tl.execute();
            }
        }

    }
    
    /**
     * Same registration rule as loadTables, keyed by the schema.table key used in _conMap.
     */
    private void loadConstraints(Table table, String key) {
        if (!m_loadingTables.containsKey(key)) {
            ConstraintLoader cl = new ConstraintLoader(table, key);
            m_loadingTables.put(key, cl);
            cl.execute();
        } else {
            ConstraintLoader cl = (ConstraintLoader) m_loadingTables.get(key);
            if (cl != null) {
                cl.execute();
            }
        }
    }

    private void _updateSelectedSchema(Schema s)
    {
        // A null selection leaves the table combo untouched.
        if (s != null) {
            DefaultComboBoxModel model = (DefaultComboBoxModel)_tableMap.get(s);
            if (model == null) {
                // The placeholder schema with no name gets an empty, cached table list instead of
                // a provider query.
                if (s.getName() == null) {
                    model = new NonNullableComboBoxModel();
                    _tableMap.put(s, model);
                }
                else {
                    loadTables(s);
                    // The map is read again after loading; if nothing was stored, an uncached
                    // empty model is used, so the next selection tries loading again.
                    model = (DefaultComboBoxModel)_tableMap.get(s);
                    if (model == null) {
                        model = new NonNullableComboBoxModel();
                    }
                }
            }
        
            cmbRefTable.setModel(model);
            // Selecting the first table, or none, fires the table combo's action, which updates
            // the constraint combo.
            cmbRefTable.setSelectedIndex(model.getSize() > 0 ? 0 : -1);
        }
    }

    private void _updateSelectedTable(String table)
    {
        Schema s = (Schema)cmbRefSchema.getSelectedItem();
        // For example, table EMP in a schema whose string form is HR gives the key HR.EMP.
        String key = (table == null) ? "" : s+"."+table;    // NOI18N
        DefaultComboBoxModel model = (DefaultComboBoxModel)_conMap.get(key);
        if (model == null) {
            Table tbl = null;
            if (table != null) {
                try {
                    // The table is fetched from the provider so its constraints can be listed; a
                    // DBException is treated as no table.
                    tbl = (Table)_prov.getObject("TABLE", s, table); // NOI18N
                }
                catch (DBException ex) {
                    tbl = null;
                }
            }        
            if (tbl != null) {
                loadConstraints(tbl, key);
                model = (DefaultComboBoxModel)_conMap.get(key);
            }
            // An empty fallback model is not cached, so a later selection retries the load.
            if (model == null) {
                model = new NonNullableComboBoxModel();
            }
        }
        cmbRefCon.setModel(model);
        // Selecting the first constraint fires actionPerformed, which rebuilds the column rows.
        cmbRefCon.setSelectedIndex(model.getSize() > 0 ? 0 : -1);

        _setColRefTableName(table);
    }

    /**
     * Column 1's header names the referenced table, or shows a generic text when there is none;
     * repaint refreshes the header.
     */
    private void _setColRefTableName(String table) {
        String name;
        if (table != null) {
            name = UIArb.format(497, table);
        }
        else {
            name = UIArb.getString(496);
        }
        colRef.setHeaderValue(name);
        repaint();
    }

    /**
     * Searches from the last item to the first and selects the first match found; with no match
     * the current selection stays.
     */
    private void _selectConstraint(String name) {
        if (name == null) {
            return;
        }
        int size = cmbRefCon.getItemCount();
        int i;
        for (i = size-1;i >= 0;i--) {
            UniqueConstraint uc = (UniqueConstraint)cmbRefCon.getItemAt(i);
            if (name.equals(uc.getName())) {
                cmbRefCon.setSelectedIndex(i);
                break;
            }
        }
    }

    /**
     * Cell editing is governed separately, by ColumnsModel.isCellEditable.
     */
    private void _updateEnabledState(boolean enabled)
    {
        fldName.setEnabled(enabled);
        chkEnabled.setEnabled(enabled);
        cmbRefSchema.setEnabled(enabled);
        cmbRefTable.setEnabled(enabled);
        cmbRefCon.setEnabled(enabled);
        cmbDelete.setEnabled(enabled);
    }

    // Table model for the associated columns table
    private class ColumnsModel extends AbstractTableModel
    {
        private Column[]          _cols;
        private Column[]          _refCols;
        private UniqueConstraint  _con;

        private void initFields()
        {
            _cols = new Column[0];
            _refCols = new Column[0];
        }
      
        public ColumnsModel() {
            initFields();
        }

        public void init(DefaultComboBoxModel tcols, UniqueConstraint con)
        {
            // A null constraint gives zero rows.
            _refCols = (con != null) ? con.getColumns() : new Column[0];
            _cols = new Column[_refCols.length];
            // Every row starts with the first column of the table's column model as its local
            // column.
            Column filler = (Column)tcols.getElementAt(0);
            for (int i=0; i<_refCols.length; i++) {
                _cols[i] = filler;
            }
            fireTableDataChanged();
        }

        /**
         * Returns the model's own array, so commit stores exactly what the rows show.
         */
        public Column[] getTableColumns() {
            return _cols;
        }
        // TableModel methods
        public Object getValueAt(int row, int col)
        {
            Object result = null;
            switch (col) {
            case 0:
                result = _cols[row];
                break;
            case 1:
                result = _refCols[row];
                break;
            }
            return result;
        }
    
        public void setValueAt(Object value, int row, int col)
        {
            // Only the local column can be written, and rows past the end are ignored.
            if (col == 0 && row < _cols.length)
            {
                _cols[row] = (Column)value;
                fireTableCellUpdated(row, col);
            }
        }

        public int getRowCount()
        {
            return _cols.length;
        }
  
        public int getColumnCount()
        {
            return 2;
        }
  
        public boolean isCellEditable(int row, int col)
        {
            return  _modifiable && (col == 0);
        }
  
        public String getColumnName(int col) 
        {
            String result = null;
            switch (col) {
            case 0:
                result = UIArb.getString(495);
                break;
            case 1:
                result = UIArb.getString(496);
                break;
            }
            return result;
        }

        public Class getColumnClass(int col)
        {
            return Column.class;
        }
    }
    /**
     * Sorts arr in place, then uses binarySearch's negative result, minus insertion point minus
     * one, to find where o belongs. For example [A, C] with B: search gives -2, olIdx becomes 1,
     * result [A, B, C]. An element already present leaves the sorted array unchanged. The new
     * array keeps the component type so callers can cast to Schema[] or String[]; o must be
     * comparable with the elements.
     */
    private static Object[] insert(Object o, Object[] arr) {
        Arrays.sort(arr);
        int olIdx = Arrays.binarySearch(arr, o);
        if (olIdx < 0) {
            olIdx = -(olIdx + 1);
            Object[] temp = (Object[])Array.newInstance(arr.getClass().getComponentType(), arr.length+1);
            System.arraycopy(arr, 0, temp, 0, olIdx);
            temp[olIdx] = o;
            System.arraycopy(arr, olIdx, temp, olIdx+1, arr.length - olIdx);
            arr = temp;
        }
        return arr;
    }
  
    private class ConstraintLoader implements Runnable {
        private String m_key;
        private Table m_table;
        private ProgressBar m_bar;
        
        public ConstraintLoader(){
          
        }
    
        public ConstraintLoader(Table table, String key) {
            m_table = table;
            m_key = key;
        }
    
        public void execute() {
            if (_prov instanceof Database) {
                m_bar = new ProgressBar(Ide.getMainWindow(), UIArb.getString(184), this, true);
                m_bar.start(UIArb.getString(185), m_key);
            }
            else {
                m_bar = null;
                run();
            }
        }
        
        public void run() {
            // Works only while its key is registered and then removes it, so the result is stored
            // once; the progress bar is marked done in either case.
            synchronized(this){
                if (m_loadingTables.containsKey(m_key)) {
                    Constraint[] cons = m_table.getConstraints();
                    DefaultComboBoxModel model = new NonNullableComboBoxModel();
                    String type;
                    for (int i=0; i<cons.length; i++) {
                        type = cons[i].getConstraintType();
                        // Same filter as in init: only primary and unique constraints can be
                        // referenced.
                        if ("UniqueConstraint".equals(type) || "PKConstraint".equals(type)) { // NOI18N
                            model.addElement(cons[i]);
                        }
                    }
                    _conMap.put(m_key, model);
                    m_loadingTables.remove(m_key);
                }
                if (m_bar != null) {
                    m_bar.setDoneStatus();
                }
            }
        }
    }
  
    private class TableLoader implements Runnable {
        private Schema m_schema;
        private ProgressBar m_bar;
    
        public TableLoader() {
        }
        
        public TableLoader(Schema ss) {
            m_schema = ss;
        }
  
        public void execute() {
            if (_prov instanceof Database) {
                m_bar = new ProgressBar(Ide.getMainWindow(), UIArb.getString(184), this, true);
                m_bar.start(UIArb.getString(185), m_schema.getName());
            }
            else {
                m_bar = null;
                run();
            }
        }
    
        public void run() {
            synchronized(this){
                if (m_loadingSchemas.containsKey(m_schema.getName())) {
                    try {
                        String[] tables = _prov.listObjects("TABLE", m_schema); // NOI18N
                        // For the owning schema, the owning table's name is added so it can be
                        // chosen even if the provider's list lacks it.
                        if (ModelUtil.areEqual(m_schema, _currSchema)) {
                            tables = (String[])FKPanel.insert(_currTableName, tables);
                        }
                        _tableMap.put(m_schema, new NonNullableComboBoxModel(tables));
                    }
                    catch (DBException ex) {}
                    // The entry is removed even after a DBException, which stores no model, so a
                    // later selection of the schema starts a new load.
                    m_loadingSchemas.remove(m_schema.getName());
                }
                if (m_bar != null) {
                    m_bar.setDoneStatus();
                }
            }
        }
    }
}
