/*
 * Edits the target of a synonym in a wizard page: the user picks a schema, then either an object
 * from that schema (tables, views, sequences and synonyms, in a combo box) or types a free name.
 * onEntry pulls the provider, synonym, verifier and schema list from the traversable context and
 * calls init, which resolves any existing reference to preset the schema, the mode and the
 * selection. onExit calls commit, which writes either the chosen object's ID or a NameBasedRefID
 * into the synonym. actionPerformed reacts to the schema combo, the object combo and the two radio
 * buttons, but only while m_active is true. Per-schema object lists are cached in m_schemaMap and
 * filled by ObjectModelLoader, and m_loadingSchemas records loads that have not finished.
 */
package oracle.ide.db.panels;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.ide.Ide;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.SchemaPicker;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.SynonymInfoVerifier;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.ora.NameBasedRefID;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * The UI panel that shows the properties of a Synonym database object.
 *
 */
public class SynonymPanel extends BaseInfoPanel implements ActionListener
{

    public static final String TABLESPACES_KEY = "Tablespaces";

    // Object types a synonym can refer to.
    private static final String[] SYNONYM_TYPES = { "TABLE", "VIEW",
                                                    "SEQUENCE", "SYNONYM"

    };

    // Action command: the "for" schema changed
    private static final String FORSCHEMACHANGED = "ForSchemaChanged";

    // Action command: the referenced object changed
    private static final String OBJECTCHANGED = "ObjectChanged";

    // Action command: switch to object based reference
    private static final String SETOBJECTBASED = "SetObjectBased";

    // Action command: switch to name based reference
    private static final String SETNAMEBASED = "SetNameBased";


    // The database provider
    protected DBObjectProvider m_prov = null;

    // Synonym Object from New Synonym Dialog
    protected Synonym m_synonym = null;

    // Schema of the referenced object
    protected Schema m_forSchema = null;

    // Name Based Referenced Name
    protected String m_savedName = null;

    /**
     * Schema list received by init; it is stored here and not read again by the code below.
     */
    private Schema[] m_schemas = null;

    // Layout Variables
    private GridBagLayout layCenter = new GridBagLayout();

    private JLabel m_lblFor = new JLabel();

    private JLabel m_lblForSchemaName = new JLabel();

    private JMultiLineLabel m_lblDanglingBlather = new JMultiLineLabel();

    private SchemaPicker m_cmbForSchema = new SchemaPicker();

    private JComboBox m_cmbObject = new JComboBox();

    private JTextField m_txtName = new JTextField();

    private JRadioButton m_rdbObjectBased = new JRadioButton();

    private JRadioButton m_rdbNameBased = new JRadioButton();

    private ButtonGroup m_rbgBased = new ButtonGroup();

    private DBObjectRenderer m_renderer = new DBObjectRenderer();

    /**
     * Static and shared by every panel instance; shown whenever no object list applies, including
     * in name-based mode.
     */
    private static final DefaultComboBoxModel EMPTY_MDL_OBJECT =
        new NonNullableComboBoxModel();

    /**
     * Maps a schema name to a combo model of object names for that schema, so each schema is
     * listed from the provider once. Keys are names, so two Schema instances with equal names
     * share one entry.
     */
    private Map m_schemaMap = new HashMap();

    private SynonymInfoVerifier m_verifier;

    /**
     * False once a real object is the selection (resolved in init, or picked by the user); when
     * false, switching to name-based copies the combo selection into the text field.
     */
    private boolean m_isDefaultObject = true;

    /**
     * Cleared by init, so after the first init only the combo's selected index decides
     * m_isDefaultObject.
     */
    private boolean m_isNewSynonymObject = true;

    /**
     * Gate for actionPerformed: false while init or commit set fields, so the action events those
     * programmatic changes fire do not rerun the handler logic.
     */
    private boolean m_active = false;

    /**
     * Schema name to pending ObjectModelLoader; an entry exists from the moment a load is
     * requested until its run finishes.
     */
    private HashMap m_loadingSchemas = new HashMap();


    /**
     * A failure in jbInit is only printed, leaving the panel partly built.
     */
    public SynonymPanel()
    {
        super();
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lays out a grid with labels and radio buttons in column 1 and controls in column 2. A
     * gridwidth of 0 is GridBagConstraints.REMAINDER, so each control fills the rest of its row.
     * The last row holds vertical glue with weighty 1.0, which takes all spare height and keeps
     * the fields at the top.
     */
    private void jbInit() throws Exception
    {
        this.setLayout(layCenter);
        m_cmbForSchema.setActionCommand(FORSCHEMACHANGED);
        m_cmbForSchema.addActionListener(this);
        m_cmbForSchema.setEditable(false);
        m_cmbObject.setRenderer(m_renderer);
        m_cmbObject.setModel(EMPTY_MDL_OBJECT);
        m_cmbObject.setEditable(false);
        m_cmbObject.setActionCommand(OBJECTCHANGED);
        m_cmbObject.addActionListener(this);
        m_lblFor.setText(UIArb.getString(241));
        m_lblDanglingBlather.setPreferredAspectRatio(0.0f);
        ResourceUtils.resLabel(m_lblForSchemaName, m_cmbForSchema,
                               UIArb.getString(242));
        ResourceUtils.resButton(m_rdbObjectBased,
                                UIArb.getString(243));
        m_rdbObjectBased.setActionCommand(SETOBJECTBASED);
        m_rdbObjectBased.addActionListener(this);
        ResourceUtils.resButton(m_rdbNameBased,
                                UIArb.getString(244));
        m_rdbNameBased.setActionCommand(SETNAMEBASED);
        m_rdbNameBased.addActionListener(this);
        m_rbgBased.add(m_rdbObjectBased);
        m_rbgBased.add(m_rdbNameBased);
        this.setLayout(layCenter);
        // Row counter; each row++ starts a new grid row, so rows can be reordered by moving whole
        // blocks.
        int row = 0;
        this.add(m_lblFor,
                 new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 0, 0, 0), 0, 0));
        row++;
        this.add(m_lblForSchemaName,
                 new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 5), 0, 0));
        this.add(m_cmbForSchema,
                 new GridBagConstraints(2, row, 0, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 0), 0, 0));
        row++;
        this.add(m_rdbObjectBased,
                 new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 5), 0, 0));
        this.add(m_cmbObject,
                 new GridBagConstraints(2, row, 0, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 0), 0, 0));
        row++;
        this.add(m_rdbNameBased,
                 new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(5, 10, 0, 5), 0, 0));
        this.add(m_txtName,
                 new GridBagConstraints(2, row, 0, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 0), 0, 0));
        row++;
        // Starts at column 1 and spans to the end of the row, so a long dangling message wraps
        // under both label and control columns.
        this.add(m_lblDanglingBlather,
                 new GridBagConstraints(1, row, 0, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(5, 10, 0, 0), 0, 0));
        row++;
        this.add(Box.createVerticalGlue(),
                 new GridBagConstraints(1, row, 1, 1, 0.0, 1.0,
                                        GridBagConstraints.NORTHWEST,
                                        GridBagConstraints.VERTICAL,
                                        new Insets(0, 0, 0, 0), 0, 0));
    }


    public String getHeaderTitle()
    {
        return UIArb.getString(239);
    }


    public String getHeaderDescription()
    {
        return UIArb.getString(240);
    }


    /**
     * Determine if the blather should be updated to indicate if this
     * object ID is dangling. You must override and implement if the
     * blather is to be shown.
     * @see getDanglingBlather()
     */
    protected boolean isDangling(DBObjectID id)
    {
        // With this default the blather text is always set to null in init.
        return false;
    }


    /**
     * Return the String to display in the dangling blather.
     */
    protected String getDanglingBlather()
    {
        return null;
    }


    /**
     * onEntry is called when the page is selected.
     */
    @Override
    public void onEntry(TraversableContext tContext)
    {
        // Cleared before init so the action events caused by setting models and selections are
        // ignored; set again once the fields are consistent.
        m_active = false;
        m_prov =
                (DBObjectProvider)tContext.find("DBObjectProvider");
        m_synonym =
                (Synonym)tContext.find("NewObject");
        m_verifier =
                (SynonymInfoVerifier)tContext.find("SchemaObjectInfoVerifier");
        // Used only for the schema picker.
        Schema[] schemas = (Schema[])tContext.find("SchemaList");
        init(m_synonym, m_verifier, schemas);
        m_active = true;
    }

    /**
     * onExit is called when the page is exited with the direction of the
     * exit.
     */
    @Override
    public void onExit(TraversableContext tContext) throws TraversalException
    {
        // When the context holds no synonym, a fresh Synonym receives the values, so validation
        // and verification still run but the result is not stored anywhere.
        Synonym synonym =
            (Synonym)tContext.find("NewObject");
        if (synonym == null)
            synonym = new Synonym();
        // Verification runs for every traversal direction except the value 2; the
        // TraversalException from an empty name propagates out of onExit.
        commit(synonym,
               (Schema[])tContext.find("SchemaList"),
               tContext.getDirection() != 2);
        m_active = false;
    }


    /**
     * Initialize the panel
     *
     * @param ref New or modified Database Object
     * @param verifier Verifier
     * @param schema_list database schemas list
     */
    private void init(Synonym ref, SynonymInfoVerifier verifier,
                      Schema[] schema_list)
    {
        // init the verifier
        super.init(m_prov, verifier);
        this.m_schemas = schema_list;
        m_renderer.setProvider(m_prov);
        // getReference may be null for a new synonym; the default isDangling returns false for it.
        if (isDangling(ref.getReference()))
        {
            m_lblDanglingBlather.setText(getDanglingBlather());
        }
        else
        {
            m_lblDanglingBlather.setText(null);
        }
        // The synonym's own schema is the default target schema until a resolved reference says
        // otherwise.
        m_forSchema = ref.getSchema();
        // A synonym with no reference yet starts in name-based mode.
        boolean nameBased = true;
        DBObjectID id = ref.getReference();
        if (id != null)
        {
            m_isNewSynonymObject = false;
            // The mode follows the ID class: a NameBasedRefID means name-based, any other ID means
            // object-based.
            nameBased = (id instanceof NameBasedRefID);
            SchemaObject obj = null;
            try
            {
                // A DBException is swallowed, so a failing lookup is treated the same as a missing
                // object.
                obj = (SchemaObject)id.resolveID();
            }
            catch (DBException e)
            {
            }
            if (obj == null)
                // Dangling object detected
            {
                // For a dangling name-based reference this recovers the schema and name from the
                // ID, so m_savedName later fills the text field.
                setForSchemaAndName(id);
            }
            else
            {
                m_forSchema = obj.getSchema();
            }
        }
        // Sets the radio buttons before populateObjectField and the later checks read them.
        setEnabledFields(nameBased);
        SchemaObject objToSet = null;
        if (id != null)
        {
            try
            {
                // Resolved a second time with an instanceof check, so a non-SchemaObject result
                // leaves objToSet null instead of failing the cast.
                DBObject obj = id.resolveID();
                if (obj instanceof SchemaObject)
                    objToSet = (SchemaObject)obj;
            }
            catch (DBException e)
            {
            }
        }
        if (objToSet != null)
        {
            m_isDefaultObject = false;
            m_forSchema = objToSet.getSchema();
        }
        if (nameBased)
        {
            m_cmbObject.setModel(EMPTY_MDL_OBJECT);
            m_txtName.setText(m_savedName);
        }
        else
        {
            // populateObjectField returns false when no cached model exists yet, for example while
            // a load is still pending or after it failed; the panel then falls back to name-based.
            if (!populateObjectField())
                nameBased = true;
            // A schema with no tables, views, sequences or synonyms yields a model of size 0,
            // which also forces name-based mode.
            if (m_cmbObject.getModel().getSize() < 1)
                nameBased = true;
            // The combo holds plain names, so the selection is made by name rather than by object.
            if (objToSet != null)
                m_cmbObject.setSelectedItem(objToSet.getName());
        }
        // Runs after m_forSchema has been settled by the reference, so the picker shows the
        // target's schema rather than the synonym's own.
        m_cmbForSchema.init(m_prov, m_forSchema, schema_list);
        setEnabledFields(nameBased);
        // A null verifier leaves every field editable; otherwise its canChangeReference and
        // canChangeSchema decide each control.
        m_lblFor.setEnabled(verifier == null ||
                            verifier.canChangeReference());
        m_lblForSchemaName.setEnabled(verifier == null ||
                                      verifier.canChangeSchema());
        m_cmbForSchema.setEnabled(verifier == null ||
                                  verifier.canChangeSchema());
        m_rdbNameBased.setEnabled(verifier == null ||
                                  verifier.canChangeReference());
        m_rdbObjectBased.setEnabled(verifier == null ||
                                    verifier.canChangeReference());
        m_cmbObject.setEnabled(!nameBased &&
                               (verifier == null ||
                                verifier.canChangeReference()));
        m_txtName.setEditable(nameBased &&
                              (verifier == null ||
                               verifier.canChangeReference()));
        m_txtName.setEnabled(nameBased &&
                             (verifier == null ||
                              verifier.canChangeReference()));
        // Marks init done, so later OBJECTCHANGED events judge m_isDefaultObject by the selected
        // index alone.
        m_isNewSynonymObject = false;

    }

    /**
     * Update an object from the panel fields.
     *
     * @param ref Synonym to update
     * @param schema_list List of database schema
     * @param saveToCatalog Whether to verify the synonym
     * @throws TraversalException if no referenced name is given
     */
    private void commit(Synonym ref, Schema[] schema_list,
                        boolean saveToCatalog) throws TraversalException
    {
        SynonymInfoVerifier verifier = (SynonymInfoVerifier)getVerifier();
        // Reads the schema from the picker, not from m_forSchema, so the latest choice wins even
        // if no event updated the field.
        m_forSchema = m_cmbForSchema.getSchema();
        String name = null;
        // The radio button, not the enabled state of the fields, decides which field supplies the
        // name.
        boolean objectBased = m_rdbObjectBased.isSelected();
        if (objectBased)
        {
            name = (String)m_cmbObject.getSelectedItem();
        }
        else
        {
            name = m_txtName.getText();
        }
        // Null or empty names in either mode stop the commit before the synonym is touched.
        if (!ModelUtil.hasLength(name))
            throw new TraversalException(UIArb.getString(247));

        // Looks the name up in the schema just read, trying each type in SYNONYM_TYPES order.
        SchemaObject obj = findObject(name);

        // Even in object-based mode a name that no longer resolves is stored as a NameBasedRefID
        // with the chosen schema.
        if (objectBased && obj != null)
        {
            ref.setReference(obj.getID());
        }
        else
        {
            ref.setReference(new NameBasedRefID(m_forSchema, name));
        }
        // Verification runs only after the reference is written, so the verifier sees the new
        // value.
        if (saveToCatalog && verifier != null)
            verifier.verifySynonym();
    }

    /**
     * Implementation for action listener
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        if (!m_active)
            return;
        // Starts from the current radio state; each branch may force name-based mode, and the
        // final setEnabledFields applies the result to all controls.
        boolean nameBased = m_rdbNameBased.isSelected();
        if (FORSCHEMACHANGED.equals(evt.getActionCommand()))
        {
            // For Schema changed
            try
            {
                // If the object-based radio is not selected, only m_forSchema changes and no list
                // is loaded.
                m_forSchema = m_cmbForSchema.getSchema();
                if (m_rdbObjectBased.isSelected())
                {
                    if (!populateObjectField())
                        nameBased = true;

                }
            }
            catch (TraversalException e)
            {
            }
        }
        else if (OBJECTCHANGED.equals(evt.getActionCommand()))
        {
            // Object Changed
            int index = m_cmbObject.getSelectedIndex();
            // An index of -1 means nothing is selected, so the object counts as default again.
            m_isDefaultObject = m_isNewSynonymObject || (index == -1);
        }
        else if (SETOBJECTBASED.equals(evt.getActionCommand()))
        {
            // Object Based
            if (!populateObjectField())
                nameBased = true;
            else
            {
                // The typed name is kept before the field is cleared, so switching back to
                // name-based can restore it.
                m_savedName = m_txtName.getText();
                if (ModelUtil.hasLength(m_savedName))
                {
                    // If the typed name resolves in the current schema, that object becomes the
                    // combo selection.
                    SchemaObject obj = findObject(m_savedName);
                    if (obj != null)
                        m_cmbObject.setSelectedItem(obj.getName());
                }
                m_txtName.setText(null);
            }
        }
        else
        {
            // Reached for SETNAMEBASED, the only other command registered with this listener.
            SchemaObject obj =
                findObject((String)m_cmbObject.getSelectedItem());
            // A user-chosen object's name is copied into the text field; otherwise the last saved
            // typed name, if not empty, is restored.
            if (!m_isDefaultObject && obj != null)
                m_txtName.setText(obj.getName());
            else
            {
                if (m_savedName != null &&
                    m_savedName.length() > 0)
                {
                    m_txtName.setText(m_savedName);
                }
            }
            // Whatever the lookup gives, this branch always ends in name-based mode.
            nameBased = true;
        }
        setEnabledFields(nameBased);
    }

    /**
     * Makes the radio buttons and both input fields agree with one mode: the text field is usable
     * only in name-based mode, the combo only in object-based mode.
     */
    private void setEnabledFields(boolean nameBased)
    {
        m_rdbNameBased.setSelected(nameBased);
        m_rdbObjectBased.setSelected(!nameBased);
        m_txtName.setEditable(nameBased);
        m_txtName.setEnabled(nameBased);
        m_cmbObject.setEnabled(!nameBased);
    }


    /**
     * Lists the objects of SYNONYM_TYPES in the schema and caches their names as a new combo
     * model. On a DBException nothing is cached, so setObjectModel later finds no model and the
     * panel falls back to name-based.
     */
    private void getAllSynonymObjects(Schema pSchema)
    {
        try
        {
            SchemaObject[] objects =
                m_prov.listObjects(SYNONYM_TYPES, pSchema);
            // The original object is the synonym being edited; it is null for a new one, and then
            // nothing is filtered out.
            SchemaObject o_synonym = m_verifier.getOriginalObject();
            String o_name =
                (o_synonym == null) ? null : o_synonym.getName();
            Schema o_schema =
                (o_synonym == null) ? null : o_synonym.getSchema();
            DefaultComboBoxModel pModel = new NonNullableComboBoxModel();
            // For example, when editing synonym S in schema A and listing A, an entry of type
            // SYNONYM named S is skipped; a table named S in A is still listed.
            for (int i = 0; i < objects.length; i++)
            {
                // A synonym must not refer to itself
                if (o_synonym != null &&
                    "SYNONYM".equals(objects[i].getType()) &&
                    ModelUtil.areEqual(o_schema, pSchema) &&
                    ModelUtil.areEqual(o_name, objects[i].getName()))
                {
                    continue;
                }
                pModel.addElement(objects[i].getName());
            }
            // Stored under the schema name, which is the key populateObjectField checks.
            m_schemaMap.put(pSchema.getName(), pModel);
        }
        catch (DBException ignore)
        {
        }
    }


    /**
     * When the reference may change, the cached list for the schema is used, which is null if not
     * loaded yet. Otherwise the combo gets a one-item model holding the name of the synonym's
     * current target. Returns true only if a model was found or built; the shared empty model is
     * shown otherwise.
     */
    private boolean setObjectModel(Schema pSchema)
    {
        DefaultComboBoxModel model = null;
        if (m_verifier.canChangeReference())
        {
            model = (DefaultComboBoxModel)m_schemaMap.get(pSchema.getName());
        }
        else if (m_synonym != null)
        {
            model = new NonNullableComboBoxModel();
            try
            {
                // A failed resolve leaves the one-item model empty but still counts as a model.
                DBObject o = m_synonym.getReference().resolveID();
                if (o != null)
                    model.addElement(o.getName());
            }
            catch (DBException e)
            {
            }
        }
        m_cmbObject.setModel(model != null ? model : EMPTY_MDL_OBJECT);
        return model != null;
    }


    /**
     * Searches m_forSchema for each type in SYNONYM_TYPES order and returns the first match, so a
     * table named X is found before a synonym named X. Exceptions for one type are ignored and the
     * search goes on; a null name or no match gives null.
     */
    private SchemaObject findObject(String pName)
    {
        SchemaObject object = null;
        if (pName != null)
        {
            for (int i = 0; i < SYNONYM_TYPES.length; i++)
            {
                try
                {
                    object =
                            m_prov.getObject(SYNONYM_TYPES[i], m_forSchema,
                                             pName);
                    if (object != null)
                        return object;
                }
                catch (DBException e)
                {
                }
            }
        }
        return object;
    }

    /**
     * Requests a load only when the schema has no cached model. With a non-Database provider the
     * loader runs inline, so the cache is filled before setObjectModel reads it.
     */
    private boolean populateObjectField()
    {
        Schema pSchema = m_forSchema;
        if (!m_schemaMap.containsKey(pSchema.getName()))
        {
            loadObjectModel(pSchema);
        }
        return setObjectModel(pSchema);
    }

    /**
     * Only name-based IDs are handled: the schema is looked up by name, and if the provider has
     * none a new Schema built from the name is used. On a DBException m_forSchema keeps its value;
     * the name is saved in every case.
     */
    protected void setForSchemaAndName(DBObjectID refID)
    {
        if (refID instanceof NameBasedRefID)
        {
            NameBasedRefID nbRefID = (NameBasedRefID)refID;
            String aSchemaName = nbRefID.getSchemaName();
            if (aSchemaName != null)
            {
                try
                {
                    Schema aSchema = m_prov.getSchema(aSchemaName);
                    if (aSchema == null)
                    {
                        m_forSchema = new Schema(aSchemaName);
                    }
                    else
                    {
                        m_forSchema = aSchema;
                    }
                }
                catch (DBException e)
                {
                }
            }
            m_savedName = nbRefID.getName();
        }
    }

    /**
     * The first request for a schema registers a loader and runs it. A repeat request while that
     * loader is still registered runs the same loader again; its run then finds the entry gone
     * after the first run and skips the work.
     */
    private void loadObjectModel(Schema pSchema)
    {
        if (!m_loadingSchemas.containsKey(pSchema.getName()))
        {
            ObjectModelLoader loader = new ObjectModelLoader(pSchema);
            m_loadingSchemas.put(pSchema.getName(), loader);
            loader.execute();
        }
        else
        {
            ObjectModelLoader loader =
                (ObjectModelLoader)m_loadingSchemas.get(pSchema.getName());
            if (loader != null)
                loader.execute();
        }

    }

    /**
     * Loads one schema's object list into m_schemaMap and then unregisters itself from
     * m_loadingSchemas.
     */
    private class ObjectModelLoader implements Runnable
    {

        private Schema m_schema;
        private ProgressBar m_bar;

        /**
         * Leaves m_schema null; only the one-argument constructor is used by loadObjectModel.
         */
        public ObjectModelLoader()
        {
            super();
        }

        public ObjectModelLoader(Schema aSchema)
        {
            super();
            this.m_schema = aSchema;
        }

        public void execute()
        {
            // With a Database provider the loader is handed to a ProgressBar started with the
            // schema name; with any other provider it runs on the calling thread and no bar is
            // kept.
            if (m_prov instanceof Database)
            {
                this.m_bar =
                        new ProgressBar(Ide.getMainWindow(), getTitle(), this,
                                        true);
                m_bar.start(getProgressText(), m_schema.getName());
            }
            else
            {
                this.m_bar = null;
                this.run();
            }
        }

        /**
         * Synchronized on the loader, so runs of the same loader do not overlap; the map check
         * makes only the run that finds the entry do the load.
         */
        public void run()
        {
            synchronized (this)
            {
                if (m_loadingSchemas.containsKey(m_schema.getName()))
                {
                    try
                    {
                        getAllSynonymObjects(m_schema);
                    }
                    catch (Exception e)
                    {
                        // Shows unexpected exceptions from the load to the user; DBExceptions are
                        // already handled inside getAllSynonymObjects.
                        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(),
                                                            e, e.getMessage());
                    }
                    // Removed whether or not the load succeeded, so a schema whose load failed is
                    // requested again on the next populateObjectField.
                    m_loadingSchemas.remove(m_schema.getName());
                }
                // Marks the progress bar done even when this run skipped the load.
                if (m_bar != null)
                    m_bar.setDoneStatus();
            }
        }


    }

    /**
     * Title of the progress bar shown while a schema's objects are listed.
     */
    public String getTitle()
    {
        return UIArb.getString(248);
    }

    /**
     * Progress message; execute passes the schema name with it to the progress bar.
     */
    public String getProgressText()
    {
        return UIArb.getString(249);
    }

}
