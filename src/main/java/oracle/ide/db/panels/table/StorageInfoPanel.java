/*
 * Edits the Oracle storage settings of a relation held in a wizard context: tablespace, block
 * percentages, transaction slots, extents, free lists, buffer pool and logging. Construction runs
 * initFields to create controls and models, then jbInit to label them and place them on a grid
 * shaped by the layout type. onEntry gathers the provider, relation, properties and verifier and
 * passes them to init, which enables controls per the verifier and copies stored values in. onExit
 * hands the properties to commit, which reads the controls back and rescales extents to bytes;
 * init must precede commit, which reads the tablespace model init creates.
 */
package oracle.ide.db.panels.table;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.accessibility.AccessibleContext;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.verifiers.table.StorageInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Relation;
import oracle.javatools.db.ora.OracleStorageProperties;

/**
 * Implements ItemListener only to follow the unlimited-extents check box; jbInit registers the
 * listener, and itemStateChanged toggles the maximum-extents field.
 */
public class StorageInfoPanel
  extends BaseInfoPanel
  implements ItemListener {
    /**
     * First choice in the tablespace and logging combos; commit maps it back to a null tablespace,
     * and index 0 of the logging combo to a null logging flag.
     */
    public static final String DEFAULT_OPTION = "<DEFAULT>";
    /**
     * Every constant of the buffer-mode enum in declaration order; the buffer pool combo holds
     * these enum values directly, so commit can cast its selection back to the enum.
     */
    public static final OracleStorageProperties.BufferModes[] BUFFER_OPTIONS = OracleStorageProperties.BufferModes.values();
    /**
     * Order matters: init and commit map index 0 to null logging, 1 to TRUE and 2 to FALSE.
     */
    public static final String[] LOGGING_OPTIONS = { DEFAULT_OPTION, "ON", "OFF" };

    /**
     * Layout type for a standalone panel: pnlCenter gets layCenter, and rows start at grid row 0.
     */
    public static final int LAYOUT_DEFAULT = 0;
    /**
     * Layout type for controls merged into a caller's grid: rows start at 3, the percent and
     * transaction fields are not placed, and pnlCenter keeps whatever layout the caller gave it.
     */
    public static final int LAYOUT_EMBED_IN_LOB_DESCRIPTOR = 1;

    /**
     * Labels each control, sets field limits and combo models, then places everything; initFields
     * must already have run, because this method only configures and adds components it does not
     * create. Rows are relative to nStartRow, so the same placement code serves both layout types.
     */
    private void jbInit(JPanel centerPanel, int layoutType) throws Exception {
        // Default grid positions; the embedded branch shifts them so logging moves into the
        // columns freed by the omitted transaction fields.
        int nStartRow = 0;
        int nLoggingRow = 2;
        int nLoggingCol = 0;
        Insets loggingInsets = null;

        // pnlCenter becomes the caller's panel, so the default constructor passes a fresh panel
        // and adds pnlCenter to itself afterwards.
        pnlCenter = centerPanel;
        if (layoutType == LAYOUT_DEFAULT) {
            pnlCenter.setLayout(layCenter);
            loggingInsets = new Insets(6, 0, 0, 0);
        } else if (layoutType == LAYOUT_EMBED_IN_LOB_DESCRIPTOR) {
            nStartRow = 3;
            nLoggingRow = 4;
            nLoggingCol = 2;
            loggingInsets = new Insets(6, 12, 0, 0);
        } else {
            // Any other layout code stops before components are labelled or added; both
            // constructors catch this and only print the stack trace, so the controls stay
            // unplaced.
            throw new Exception("Invalid Layout option");
        }
        // The panel itself uses a BorderLayout with the multi-line top label in the north slot.
        setLayout(layMain);
        lblTop.setPreferredAspectRatio(0);
        // The 15-pixel empty bottom border separates the top text from the first row of controls.
        lblTop.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));

        // Each resLabel call ties a label to its control, with the label text taken from
        // UIArb.getString for the numbered key.
        ResourceUtils.resLabel(lblTablespace, cmbTablespace,
                               UIArb.getString(537));
        ResourceUtils.resLabel(lblPctFree, fldPctFree,
                               UIArb.getString(538));
        // The maximum set here is the bound StorageNumberField.validateNumber enforces, 99 for
        // both percentages and 255 for both transaction counts; the column count only sizes the
        // field.
        fldPctFree.setMaximumValue(PCTFREE_MAX);
        fldPctFree.setColumns(TEXT_LIMIT_COLUMNS);
        ResourceUtils.resLabel(lblPctUsed, fldPctUsed,
                               UIArb.getString(539));
        fldPctUsed.setMaximumValue(PCTUSED_MAX);
        fldPctUsed.setColumns(TEXT_LIMIT_COLUMNS);
        ResourceUtils.resLabel(lblIniTrans, fldIniTrans,
                               UIArb.getString(540));
        fldIniTrans.setMaximumValue(INITRANS_MAX);
        fldIniTrans.setColumns(TEXT_LIMIT_COLUMNS);
        ResourceUtils.resLabel(lblMaxTrans, fldMaxTrans,
                               UIArb.getString(541));
        fldMaxTrans.setMaximumValue(MAXTRANS_MAX);
        fldMaxTrans.setColumns(TEXT_LIMIT_COLUMNS);
        pnlExtents.setLayout(layExtents);
        pnlExtents.setBorder(BorderFactory.createTitledBorder(UIArb.getString(542)));
        pnlFreeLists.setLayout(layFreeLists);
        pnlFreeLists.setBorder(BorderFactory.createTitledBorder(UIArb.getString(543)));

        ResourceUtils.resLabel(lblInitExtents, fldInitExtents,
                               UIArb.getString(544));
        ResourceUtils.resLabel(lblNextExtents, fldNextExtents,
                               UIArb.getString(546));
        ResourceUtils.resLabel(lblMinExtents, fldMinExtents,
                               UIArb.getString(548));
        ResourceUtils.resLabel(lblMaxExtents, fldMaxExtents,
                               UIArb.getString(549));
        ResourceUtils.resLabel(lblPctIncrease, fldPctIncrease,
                               UIArb.getString(551));
        // The extent unit combos have no visible label of their own, so they get accessible names;
        // getAccessibleContext may return null, hence the check.
        AccessibleContext actx = cmbInitExtents.getAccessibleContext();
        if (actx != null)
          actx.setAccessibleName(UIArb.getString(545));
        // Both unit combos show EXTENTS_SIZES, so selected index 0, 1 and 2 mean bytes, K and M in
        // init and commit.
        cmbInitExtents.setModel(mdlInitExtents);
        actx = cmbNextExtents.getAccessibleContext();
        if (actx != null)
          actx.setAccessibleName(UIArb.getString(547));
        cmbNextExtents.setModel(mdlNextExtents);
        ResourceUtils.resButton(chkUnlimited,
                                UIArb.getString(550));
        // Registering here makes each change of the check box, including those init makes through
        // setSelected, run itemStateChanged.
        chkUnlimited.addItemListener(this);
        ResourceUtils.resLabel(lblFreeLists, fldFreeLists,
                               UIArb.getString(552));
        ResourceUtils.resLabel(lblFreeListGroups, fldFreeListGroups,
                               UIArb.getString(553));
        ResourceUtils.resLabel(lblBufferPool, cmbBufferPool,
                               UIArb.getString(554));
        ResourceUtils.resLabel(lblLogging, cmbLogging,
                               UIArb.getString(555));
        // The buffer pool model holds enum constants, not strings, so init can select
        // props.getBufferMode() directly.
        cmbBufferPool.setModel(mdlBufferPool);
        cmbLogging.setModel(mdlLogging);

        // setTopLabelText can later take this label out of the panel again.
        add(lblTop, BorderLayout.NORTH);
        // Row nStartRow holds tablespace, then, standalone only, PCTFREE and PCTUSED; labels have
        // weight 0 and controls weight 1.0, so extra width is shared among the controls.
        pnlCenter.add(lblTablespace, new GridBagConstraints(0, nStartRow, 1, 1,
                                                         0, 0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(6, 0, 0, 0),
                                                         0, 0));
        pnlCenter.add(cmbTablespace, new GridBagConstraints(1, nStartRow, 1, 1,
                                                         1.0, 0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(6, 6, 0, 0),
                                                         0, 0));
        // The embedded layout leaves PCTFREE, PCTUSED, INITRANS and MAXTRANS off the grid, though
        // init and commit still read and write those fields.
        if (layoutType != LAYOUT_EMBED_IN_LOB_DESCRIPTOR) {
            pnlCenter.add(lblPctFree, new GridBagConstraints(2, nStartRow, 1, 1,
                                                           0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(6, 12, 0, 0),
                                                           0, 0));
            pnlCenter.add(fldPctFree, new GridBagConstraints(3, nStartRow, 1, 1,
                                                          1.0, 0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(6, 6, 0, 0),
                                                          0, 0));
            pnlCenter.add(lblPctUsed, new GridBagConstraints(4, nStartRow, 1, 1,
                                                          0, 0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE,
                                                          new Insets(6, 12, 0, 0),
                                                          0, 0));
            pnlCenter.add(fldPctUsed, new GridBagConstraints(5, nStartRow, 1, 1,
                                                          1.0, 0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(6, 6, 0, 0),
                                                          0, 0));
        }
        // Row nStartRow + 1: buffer pool in columns 0 and 1, and in the standalone layout INITRANS
        // and MAXTRANS after it.
        pnlCenter.add(lblBufferPool, new GridBagConstraints(0, nStartRow + 1, 1, 1,
                                                         0, 0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(6, 0, 0, 0),
                                                         0, 0));
        pnlCenter.add(cmbBufferPool, new GridBagConstraints(1, nStartRow + 1, 1, 1,
                                                         1.0, 0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.HORIZONTAL,
                                                         new Insets(6, 6, 0, 0),
                                                         0, 0));
        if (layoutType != LAYOUT_EMBED_IN_LOB_DESCRIPTOR) {
            pnlCenter.add(lblIniTrans, new GridBagConstraints(2, nStartRow + 1, 1, 1,
                                                           0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(6, 12, 0, 0),
                                                           0, 0));
            pnlCenter.add(fldIniTrans, new GridBagConstraints(3, nStartRow + 1, 1, 1,
                                                           1.0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(6, 6, 0, 0),
                                                           0, 0));
            pnlCenter.add(lblMaxTrans, new GridBagConstraints(4, nStartRow + 1, 1, 1,
                                                           0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(6, 12, 0, 0),
                                                           0, 0));
            pnlCenter.add(fldMaxTrans, new GridBagConstraints(5, nStartRow + 1, 1, 1,
                                                           1.0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(6, 6, 0, 0),
                                                           0, 0));
        }

        // Logging goes to row 2 column 0 standalone, or row 4 column 2 embedded, beside buffer
        // pool.
        pnlCenter.add(lblLogging, new GridBagConstraints(nLoggingCol, nLoggingRow, 1, 1,
                                                      0, 0,
                                                      GridBagConstraints.NORTHWEST,
                                                      GridBagConstraints.NONE,
                                                      loggingInsets,
                                                      0, 0));
        pnlCenter.add(cmbLogging, new GridBagConstraints(nLoggingCol + 1, nLoggingRow,
                                                      1, 1,
                                                      1.0, 0,
                                                      GridBagConstraints.NORTH,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(6, 6, 0, 0),
                                                      0, 0));

        // Free lists sub-panel is a two-row label and field grid; the 32-pixel bottom inset on its
        // last field adds height below the second row.
        pnlFreeLists.add(lblFreeLists, new GridBagConstraints(0, 0, 1, 1,
                                                           0, 0,
                                                           GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(6, 6, 0, 0),
                                                           0, 0));
        pnlFreeLists.add(fldFreeLists, new GridBagConstraints(1, 0, 1, 1,
                                                           1.0, 0,
                                                           GridBagConstraints.NORTHWEST,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(6, 6, 0, 0),
                                                           0, 0));
        pnlFreeLists.add(lblFreeListGroups, new GridBagConstraints(0, 1, 1, 1,
                                                                0, 0,
                                                                GridBagConstraints.NORTHWEST,
                                                                GridBagConstraints.NONE,
                                                                new Insets(6, 6, 0, 0),
                                                                0, 0));
        pnlFreeLists.add(fldFreeListGroups, new GridBagConstraints(1, 1, 1, 1,
                                                                1.0, 0,
                                                                GridBagConstraints.NORTHWEST,
                                                                GridBagConstraints.HORIZONTAL,
                                                                new Insets(6, 6, 32, 0),
                                                                0, 0));
        // Free lists box spans columns 0 and 1 at row nStartRow + 4, leaving row nStartRow + 3
        // empty; GridBagLayout gives a row without components no height.
        pnlCenter.add(pnlFreeLists, new GridBagConstraints(0, nStartRow + 4, 2, 1,
                                                        1.0, 0,
                                                        GridBagConstraints.NORTHWEST,
                                                        GridBagConstraints.BOTH,
                                                        new Insets(6, 0, 0, 0),
                                                        0, 0));

        // Extents sub-panel rows: initial size with its unit and next size with its unit; minimum
        // extents and percent increase; maximum extents and the unlimited box.
        pnlExtents.add(lblInitExtents, new GridBagConstraints(0, 0, 1, 1,
                                                           0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(6, 6, 0, 0),
                                                           0, 0));
        pnlExtents.add(fldInitExtents, new GridBagConstraints(1, 0, 1, 1,
                                                           1.0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(6, 6, 0, 0),
                                                           0, 0));
        pnlExtents.add(cmbInitExtents, new GridBagConstraints(2, 0, 1, 1,
                                                           0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(6, 6, 0, 0),
                                                           0, 0));
        pnlExtents.add(lblNextExtents, new GridBagConstraints(3, 0, 1, 1,
                                                           0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(6, 12, 0, 0),
                                                           0, 0));
        pnlExtents.add(fldNextExtents, new GridBagConstraints(4, 0, 1, 1,
                                                           1.0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(6, 6, 0, 0),
                                                           0, 0));
        pnlExtents.add(cmbNextExtents, new GridBagConstraints(5, 0, 1, 1,
                                                           0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(6, 6, 0, 0),
                                                           0, 0));
        pnlExtents.add(lblMinExtents, new GridBagConstraints(0, 1, 1, 1,
                                                          0, 0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE,
                                                          new Insets(6, 6, 0, 0),
                                                          0, 0));
        pnlExtents.add(fldMinExtents, new GridBagConstraints(1, 1, 1, 1,
                                                          1.0, 0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(6, 6, 0, 0),
                                                          0, 0));
        // The percent-increase label spans columns 2 and 3 and anchors EAST, so it sits
        // right-aligned before its field in column 4, under the next-extent field.
        pnlExtents.add(lblPctIncrease, new GridBagConstraints(2, 1, 2, 1,
                                                           0, 0,
                                                           GridBagConstraints.EAST,
                                                           GridBagConstraints.NONE,
                                                           new Insets(6, 12, 0, 0),
                                                           0, 0));
        pnlExtents.add(fldPctIncrease, new GridBagConstraints(4, 1, 1, 1,
                                                           1.0, 0,
                                                           GridBagConstraints.WEST,
                                                           GridBagConstraints.HORIZONTAL,
                                                           new Insets(6, 6, 0, 0),
                                                           0, 0));
        pnlExtents.add(lblMaxExtents, new GridBagConstraints(0, 2, 1, 1,
                                                          0, 0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.NONE,
                                                          new Insets(6, 6, 0, 0),
                                                          0, 0));
        pnlExtents.add(fldMaxExtents, new GridBagConstraints(1, 2, 1, 1,
                                                          1.0, 0,
                                                          GridBagConstraints.WEST,
                                                          GridBagConstraints.HORIZONTAL,
                                                          new Insets(6, 6, 6, 0),
                                                          0, 0));
        // The unlimited box spans columns 2 and 3 beside the maximum-extents field it controls.
        pnlExtents.add(chkUnlimited, new GridBagConstraints(2, 2, 2, 1,
                                                         0, 0,
                                                         GridBagConstraints.WEST,
                                                         GridBagConstraints.NONE,
                                                         new Insets(6, 6, 0, 0), 0, 0));
        // Extents box fills columns 2 through 5 on the same row as the free lists box.
        pnlCenter.add(pnlExtents, new GridBagConstraints(2, nStartRow + 4, 4, 1,
                                                      1.0, 0,
                                                      GridBagConstraints.NORTH,
                                                      GridBagConstraints.HORIZONTAL,
                                                      new Insets(5, 10, 0, 0),
                                                      0, 0));
    }

    /**
     * Creates every control and model; both constructors call it before jbInit, which dereferences
     * these fields without null checks.
     */
    private void initFields() {
        layMain = new BorderLayout();
        lblTop = new JMultiLineLabel();
        // Left null here; jbInit assigns it from its argument.
        pnlCenter = null;
        layCenter = new GridBagLayout();
        lblTablespace = new JLabel();
        cmbTablespace = new JComboBox();
        lblPctFree = new JLabel();
        lblPctUsed = new JLabel();
        lblIniTrans = new JLabel();
        lblMaxTrans = new JLabel();
        fldPctFree = new StorageNumberField();
        fldPctUsed = new StorageNumberField();
        fldIniTrans = new StorageNumberField();
        fldMaxTrans = new StorageNumberField();
        pnlExtents = new JPanel();
        layExtents = new GridBagLayout();
        pnlFreeLists = new JPanel();
        layFreeLists = new GridBagLayout();
        lblInitExtents = new JLabel();
        lblNextExtents = new JLabel();
        lblMinExtents = new JLabel();
        lblMaxExtents = new JLabel();
        lblPctIncrease = new JLabel();
        fldInitExtents = new StorageNumberField();
        fldNextExtents = new StorageNumberField();
        fldMinExtents = new StorageNumberField();
        fldMaxExtents = new StorageNumberField();
        fldPctIncrease = new StorageNumberField();
        cmbInitExtents = new JComboBox();
        cmbNextExtents = new JComboBox();
        chkUnlimited = new JCheckBox();
        lblFreeLists = new JLabel();
        lblFreeListGroups = new JLabel();
        fldFreeLists = new StorageNumberField();
        fldFreeListGroups = new StorageNumberField();
        lblBufferPool = new JLabel();
        cmbBufferPool = new JComboBox();
        lblLogging = new JLabel();
        cmbLogging = new JComboBox();
        // Initial and next extents get separate models so each combo keeps its own selected unit.
        mdlInitExtents = new NonNullableComboBoxModel(EXTENTS_SIZES);
        mdlNextExtents = new NonNullableComboBoxModel(EXTENTS_SIZES);
        mdlBufferPool = new NonNullableComboBoxModel(BUFFER_OPTIONS);
        // The tablespace model is not built here; init builds it once tablespace names are known.
        mdlLogging = new NonNullableComboBoxModel(LOGGING_OPTIONS);
    }

    private BorderLayout layMain;
    private JMultiLineLabel lblTop;
    private JPanel pnlCenter;
    private GridBagLayout layCenter;
    protected JLabel lblTablespace;
    protected JComboBox cmbTablespace;
    private JLabel lblPctFree;
    private JLabel lblPctUsed;
    private JLabel lblIniTrans;
    private JLabel lblMaxTrans;
    private StorageNumberField fldPctFree;
    private StorageNumberField fldPctUsed;
    private StorageNumberField fldIniTrans;
    private StorageNumberField fldMaxTrans;
    private JPanel pnlExtents;
    private GridBagLayout layExtents;
    private JPanel pnlFreeLists;
    private GridBagLayout layFreeLists;
    private JLabel lblInitExtents;
    private JLabel lblNextExtents;
    private JLabel lblMinExtents;
    private JLabel lblMaxExtents;
    private JLabel lblPctIncrease;
    private StorageNumberField fldInitExtents;
    private StorageNumberField fldNextExtents;
    private StorageNumberField fldMinExtents;
    private StorageNumberField fldMaxExtents;
    private StorageNumberField fldPctIncrease;
    private JComboBox cmbInitExtents;
    private JComboBox cmbNextExtents;
    private JCheckBox chkUnlimited;
    private JLabel lblFreeLists;
    private JLabel lblFreeListGroups;
    private StorageNumberField fldFreeLists;
    private StorageNumberField fldFreeListGroups;
    private JLabel lblBufferPool;
    private JComboBox cmbBufferPool;
    protected JLabel lblLogging;
    protected JComboBox cmbLogging;
    private NonNullableComboBoxModel mdlInitExtents;
    private NonNullableComboBoxModel mdlNextExtents;
    private NonNullableComboBoxModel mdlBufferPool;
    private NonNullableComboBoxModel mdlLogging;
    /**
     * Created by the first init call and then kept, so later init calls reuse the first tablespace
     * list; commit reads it, so init must have run first.
     */
    private NonNullableComboBoxModel mdlTablespace;

    // Extent unit choices: bytes, kilobytes, megabytes
    private static final String[] EXTENTS_SIZES = { "", "K", "M" };
    /**
     * K and M are byte multipliers, 1024 and 1048576, used to convert extents between the chosen
     * unit and bytes.
     */
    private static final int K = 1024;
    private static final int M = K * K;

    /*-------------------------------- Methods -----------------------------*/

    /**
     * Loads the storage properties of the new object into the panel.
     */
    public void onEntry(TraversableContext context) {
        // Context values are looked up by key and cast; a key holding another type makes the cast
        // throw ClassCastException.
        DBObjectProvider provider =
            (DBObjectProvider)context.find("DBObjectProvider");
        Relation table = (Relation)context.find("NewObject");
        // props may be null when the relation has no storage properties yet; init then skips
        // loading values, and onExit creates the object.
        OracleStorageProperties props =
            (OracleStorageProperties)table.getProperty("OracleStorageProperties");
        StorageInfoVerifier verifier =
            (StorageInfoVerifier)context.find("StorageInfoVerifier");
        // Tablespace names become combo choices after DEFAULT_OPTION, but only on the first init
        // call.
        String[] tss = getTablespaces(context, provider);
        this.init(provider, props, verifier, tss);
        // Callbacks are optional; when present, all three wizard buttons are enabled and focus
        // starts on the tablespace combo.
        WizardCallbacks callbacks = context.getWizardCallbacks();
        if (callbacks != null) {
            callbacks.wizardEnableButtons(Boolean.TRUE, Boolean.TRUE,
                                          Boolean.TRUE);
            callbacks.wizardSetInitialFocus(cmbTablespace);
        }
    }

    /**
     * Writes the controls back into the relation's storage properties, first creating and
     * attaching a new OracleStorageProperties when the relation has none, so commit always has an
     * object to fill.
     */
    public void onExit(TraversableContext context) throws TraversalException {
        Relation table = (Relation)context.find("NewObject");
        OracleStorageProperties props =
            (OracleStorageProperties)table.getProperty("OracleStorageProperties");
        if (props == null) {
            props = new OracleStorageProperties();
            table.setProperty("OracleStorageProperties", props);
        }
        // Verification runs unless the traversal direction is 2; a TraversalException from commit
        // propagates to the caller.
        this.commit(props, context.getDirection() != 2);
    }

    // Supporting classes

    private static class StorageNumberField
                          extends NumberTextField {
        /**
         * Sets no bound: until setMaximumValue is called, any non-negative int passes
         * validateNumber.
         */
        private void initFields() {
            _maxValue = Integer.MAX_VALUE;
        }

        public StorageNumberField() {
            initFields();
            // commit casts each getNumber() result to Integer, which relies on this data type;
            // validateNumber still rejects negatives on its own.
            setDataType(Integer.class);
            setSigned(false);
        }

        /**
         * An empty field yields null and is accepted, and commit then stores null for that
         * property; otherwise 0 through _maxValue inclusive passes, so with a maximum of 99, 99
         * passes and 100 fails.
         */
        protected boolean validateNumber(Number num) {
            if (num == null)
                return true;
            return (num.intValue() >= 0 && num.intValue() <= _maxValue);
        }

        public int getMaximumValue() { return _maxValue; }
        public void setMaximumValue(int value) { _maxValue = value; }

        private int _maxValue;
    }

    /**
     * Standalone constructor: builds the grid in a panel of its own and places that panel north in
     * the BorderLayout.
     */
    public StorageInfoPanel() {
        initFields();
        JPanel pnlTopLevel = new JPanel();
        try {
            jbInit(pnlTopLevel, LAYOUT_DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        add(pnlCenter, BorderLayout.NORTH);
    }

    /**
     * Embedding constructor: adds controls straight into the caller's panel, whose GridBagLayout
     * the caller must supply for LAYOUT_EMBED_IN_LOB_DESCRIPTOR, since jbInit sets it only for
     * LAYOUT_DEFAULT; that panel is not added to this component.
     */
    public StorageInfoPanel(JPanel centerPanel, int layoutType) {
        initFields();
        try {
            jbInit(centerPanel, layoutType);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Upper bounds applied to the percent and transaction fields in jbInit.
     */
    private static final int PCTFREE_MAX = 99;
    private static final int PCTUSED_MAX = 99;
    private static final int INITRANS_MAX = 255;
    private static final int MAXTRANS_MAX = 255;
    /**
     * Preferred width, in columns, of those four fields.
     */
    private static final int TEXT_LIMIT_COLUMNS = 5;

    // Scales an extent to bytes, saturating at the largest storable value
    private static Integer scaleExtent(int value, int unit) {
        // Multiplies in long so the product cannot wrap: 5 K gives 5120, while 3000 M is 3000 *
        // 1048576 = 3145728000, above Integer.MAX_VALUE, so the result is clamped to 2147483647.
        long scaled = (long)value * unit;
        return new Integer(scaled > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int)scaled);
    }
    
	public void itemStateChanged(ItemEvent e) {
		// Keeps the maximum-extents field disabled while unlimited is checked, since commit then
		// ignores it and stores Integer.MAX_VALUE.
		fldMaxExtents.setEnabled(!this.chkUnlimited.isSelected());
	}
    
    /**
     * Set the text in the top label field.  Removes the label when the
     * text is null.
     * @param labelText The label text.
     */
    protected void setTopLabelText(String labelText) {
        // With null text the label is taken out of the panel; a later non-null call sets text on
        // the detached label but does not add it back.
        lblTop.setText(labelText);
        if (labelText == null)
            this.remove(lblTop);
    }

    /**
     * Enable/disable all of the controls in the panel.
     * @param isEnabled =true to enable the controls, =false otherwise.
     * @param updateLabels indicates whether the field labels should
     * also be enabled/disabled.
     */
    protected void enableAllComponents(boolean isEnabled, boolean updateLabels) {
        // Sets controls and labels to one state regardless of any verifier; the verifier overload
        // falls back to this method when its verifier is null.
        chkUnlimited.setEnabled(isEnabled);
        cmbBufferPool.setEnabled(isEnabled);
        cmbInitExtents.setEnabled(isEnabled);
        cmbLogging.setEnabled(isEnabled);
        cmbNextExtents.setEnabled(isEnabled);
        cmbTablespace.setEnabled(isEnabled);
        // Editability comes from the provider, not from isEnabled: free text is allowed only with
        // a non-null provider that is not a Database.
        cmbTablespace.setEditable(this.getProvider() != null && !(this.getProvider() instanceof Database));
        fldFreeListGroups.setEnabled(isEnabled);
        fldFreeLists.setEnabled(isEnabled);
        fldIniTrans.setEnabled(isEnabled);
        fldInitExtents.setEnabled(isEnabled);
        fldMaxExtents.setEnabled(isEnabled);
        fldMaxTrans.setEnabled(isEnabled);
        fldMinExtents.setEnabled(isEnabled);
        fldNextExtents.setEnabled(isEnabled);
        fldPctFree.setEnabled(isEnabled);
        fldPctIncrease.setEnabled(isEnabled);
        fldPctUsed.setEnabled(isEnabled);
        // Labels follow when enabling, or when updateLabels is set; disabling with updateLabels
        // false greys the controls but leaves the labels as they were.
        if (isEnabled || updateLabels) {
            lblBufferPool.setEnabled(isEnabled);
            lblFreeListGroups.setEnabled(isEnabled);
            lblFreeLists.setEnabled(isEnabled);
            lblIniTrans.setEnabled(isEnabled);
            lblInitExtents.setEnabled(isEnabled);
            lblLogging.setEnabled(isEnabled);
            lblMaxExtents.setEnabled(isEnabled);
            lblMaxTrans.setEnabled(isEnabled);
            lblMinExtents.setEnabled(isEnabled);
            lblNextExtents.setEnabled(isEnabled);
            lblPctFree.setEnabled(isEnabled);
            lblPctIncrease.setEnabled(isEnabled);
            lblPctUsed.setEnabled(isEnabled);
            lblTablespace.setEnabled(isEnabled);
            pnlExtents.setEnabled(isEnabled);
            pnlFreeLists.setEnabled(isEnabled);
        }
    }

    /**
     * Enable/disable all of the controls in the panel based on the
     * rules of the verifier.
     * @param verifier the verifier deciding which controls may change;
     * if null, all controls are enabled.
     * @param updateLabels indicates whether the field labels should
     * also be enabled/disabled.
     */
    protected void enableAllComponents(StorageInfoVerifier verifier,
                                       boolean updateLabels) {
        // Each control follows its own verifier rule; paired controls share one rule, so a size
        // field and its unit combo, or max extents and the unlimited box, change together.
        if (verifier != null) {
            cmbTablespace.setEnabled(verifier.canChangeTablespace());
            // Editability is a separate verifier rule, so the combo can be enabled yet limited to
            // its listed choices.
            cmbTablespace.setEditable(verifier.canEditTablespace());
            fldPctFree.setEnabled(verifier.canChangePercentFree());
            fldPctUsed.setEnabled(verifier.canChangePercentUsed());
            fldIniTrans.setEnabled(verifier.canChangeInitrans());
            fldMaxTrans.setEnabled(verifier.canChangeMaxtrans());
            fldInitExtents.setEnabled(verifier.canChangeInitialExtent());
            cmbInitExtents.setEnabled(verifier.canChangeInitialExtent());
            fldNextExtents.setEnabled(verifier.canChangeNextExtent());
            cmbNextExtents.setEnabled(verifier.canChangeNextExtent());
            fldMinExtents.setEnabled(verifier.canChangeMinExtent());
            fldMaxExtents.setEnabled(verifier.canChangeMaxExtent());
            chkUnlimited.setEnabled(verifier.canChangeMaxExtent());
            fldPctIncrease.setEnabled(verifier.canChangePercentIncrease());
            cmbLogging.setEnabled(verifier.canChangeLogging());
            fldFreeLists.setEnabled(verifier.canChangeFreelists());
            // Free lists and free list groups share the canChangeFreelists rule.
            fldFreeListGroups.setEnabled(verifier.canChangeFreelists());
            cmbBufferPool.setEnabled(verifier.canChangeBufferMode());
            if (updateLabels) {
                lblTablespace.setEnabled(verifier.canChangeTablespace());
                lblPctFree.setEnabled(verifier.canChangePercentFree());
                lblPctUsed.setEnabled(verifier.canChangePercentUsed());
                lblIniTrans.setEnabled(verifier.canChangeInitrans());
                lblMaxTrans.setEnabled(verifier.canChangeMaxtrans());
                lblInitExtents.setEnabled(verifier.canChangeInitialExtent());
                lblNextExtents.setEnabled(verifier.canChangeNextExtent());
                lblMinExtents.setEnabled(verifier.canChangeMinExtent());
                lblMaxExtents.setEnabled(verifier.canChangeMaxExtent());
                lblPctIncrease.setEnabled(verifier.canChangePercentIncrease());
                lblLogging.setEnabled(verifier.canChangeLogging());
                lblFreeLists.setEnabled(verifier.canChangeFreelists());
                lblFreeListGroups.setEnabled(verifier.canChangeFreelists());
                lblBufferPool.setEnabled(verifier.canChangeBufferMode());

                // The extents panel stays enabled if any of its fields can change
                pnlExtents.setEnabled(verifier.canChangeInitialExtent() ||
                                      verifier.canChangeNextExtent() ||
                                      verifier.canChangeMinExtent() ||
                                      verifier.canChangeMaxExtent());
                pnlFreeLists.setEnabled(verifier.canChangeFreelists());
            }
        } else
            this.enableAllComponents(true, updateLabels);
    }

    /**
     * Initialize the panel with the given props.
     */
    protected void init(DBObjectProvider provider, OracleStorageProperties props,
                        StorageInfoVerifier verifier, String[] tablespaces) {
        // With a null verifier the following enable step falls back to enableAllComponents(true,
        // ...), which reads getProvider for tablespace editability.
        super.init(provider, verifier);
        // Enabling runs before values are loaded, so the unlimited case below can still disable
        // the maximum-extents field afterwards.
        this.enableAllComponents(verifier, true);
        if (mdlTablespace == null) {
            // A null tablespace array gives a list holding only DEFAULT_OPTION; names A and B give
            // DEFAULT_OPTION followed by the external forms of A and B.
            int nCount = (tablespaces != null ? tablespaces.length : 0);
            String[] optionsList = new String[nCount + 1];
            optionsList[0] = DEFAULT_OPTION;
            for (int i = 0; i < nCount; i++)
                optionsList[i + 1] = getExternalName(tablespaces[i]);
            mdlTablespace = new NonNullableComboBoxModel(optionsList);
            cmbTablespace.setModel(mdlTablespace);
        }
        if (props != null) {
            String name = props.getTablespace();
            // A null tablespace selects DEFAULT_OPTION; otherwise the external form is selected,
            // matching how list entries were built, and commit converts it back with
            // getInternalName.
            String val = (name == null ? DEFAULT_OPTION : getExternalName(name));
            cmbTablespace.setSelectedItem(val);
            fldPctFree.setNumber(props.getPercentFree());
            fldPctUsed.setNumber(props.getPercentUsed());
            fldIniTrans.setNumber(props.getInitrans());
            fldMaxTrans.setNumber(props.getMaxtrans());
            // Extents are stored in bytes and shown in the largest unit that divides them exactly:
            // 2097152 is a multiple of 1024, giving 2048 K, and 2048 again divides, giving 2 M;
            // 1024 becomes 1 K, and 1500 stays 1500 bytes.
            Integer numExtent = props.getInitialExtent();
            String strUnit = EXTENTS_SIZES[0];
            if (numExtent != null) {
                int nExtent = numExtent.intValue();
                // Values below 1024 stay in bytes, and the integer quotient times K equals the
                // value only when it is an exact multiple.
                if (nExtent >= K && nExtent == (int)(nExtent / K) * K) {
                    nExtent /= K;
                    strUnit = EXTENTS_SIZES[1];
                    if (nExtent >= K && nExtent == (int)(nExtent / K) * K) {
                        nExtent /= K;
                        strUnit = EXTENTS_SIZES[2];
                    }
                    // Reached only when a unit was applied; otherwise the original Integer,
                    // possibly null, goes to the field with the byte unit.
                    numExtent = new Integer(nExtent);
                }
            }
            fldInitExtents.setNumber(numExtent);
            cmbInitExtents.setSelectedItem(strUnit);
            // Next extent uses the same byte-to-unit conversion as the initial extent.
            numExtent = props.getNextExtent();
            strUnit = EXTENTS_SIZES[0];
            if (numExtent != null) {
                int nExtent = numExtent.intValue();
                if (nExtent >= K && nExtent == (int)(nExtent / K) * K) {
                    nExtent /= K;
                    strUnit = EXTENTS_SIZES[1];
                    if (nExtent >= K && nExtent == (int)(nExtent / K) * K) {
                        nExtent /= K;
                        strUnit = EXTENTS_SIZES[2];
                    }
                    numExtent = new Integer(nExtent);
                }
            }
            fldNextExtents.setNumber(numExtent);
            cmbNextExtents.setSelectedItem(strUnit);
            fldMinExtents.setNumber(props.getMinExtent());
            numExtent = props.getMaxExtent();
            // Integer.MAX_VALUE is how commit stores unlimited, so it is shown as a checked box
            // with an empty field rather than as a number.
            if (numExtent != null &&
                numExtent.intValue() == Integer.MAX_VALUE) {
                fldMaxExtents.setNumber(null);
                chkUnlimited.setSelected(true);
                // Disabled explicitly because setSelected fires no item event when the box was
                // already checked, and the verifier step above may just have enabled the field.
                fldMaxExtents.setEnabled(false);
            } else {
                fldMaxExtents.setNumber(numExtent);
                // Clearing a checked box fires itemStateChanged, which re-enables the
                // maximum-extents field.
                chkUnlimited.setSelected(false);
            }
            fldPctIncrease.setNumber(props.getPercentIncrease());
            fldFreeLists.setNumber(props.getFreelists());
            fldFreeListGroups.setNumber(props.getFreelistGroups());
            cmbBufferPool.setSelectedItem(props.getBufferMode());
            Boolean boolLogging = props.getLogging();
            // Index follows LOGGING_OPTIONS: null gives 0, TRUE gives 1, FALSE gives 2.
            int nLogging = (boolLogging == null ? 0 :
                            (boolLogging.booleanValue() ? 1 : 2));
            cmbLogging.setSelectedIndex(nLogging);
        }
    }

    /**
     * Commit the values to the props.
     */
    protected void commit(OracleStorageProperties props, boolean verify)
    throws TraversalException {
        // Reads the tablespace model directly, so init must have created it; DEFAULT_OPTION
        // becomes null, and other entries go through getInternalName.
        String tablespace = (String)mdlTablespace.getSelectedItem();
        if (DEFAULT_OPTION.equals(tablespace))
            tablespace = null;
        else
            tablespace = getInternalName(tablespace);
        // Empty fields return null, which is stored as is.
        Integer pctFree = (Integer)fldPctFree.getNumber();
        Integer pctUsed =(Integer)fldPctUsed.getNumber();
        Integer iniTrans = (Integer)fldIniTrans.getNumber();
        Integer maxTrans = (Integer)fldMaxTrans.getNumber();
        // A non-null extent is scaled by the unit index: 0 keeps bytes, 1 multiplies by K, 2 by M;
        // 8 with M gives 8388608 bytes, and any product above Integer.MAX_VALUE saturates.
        Integer initExtent = (Integer)fldInitExtents.getNumber();
        if (initExtent != null) {
            switch (cmbInitExtents.getSelectedIndex()) {
            case 1:
                initExtent = scaleExtent(initExtent.intValue(), K);
                break;
            case 2:
                initExtent = scaleExtent(initExtent.intValue(), M);
                break;
            }
        }
        Integer nextExtent = (Integer)fldNextExtents.getNumber();
        if (nextExtent != null) {
            switch (cmbNextExtents.getSelectedIndex()) {
            case 1:
                nextExtent = scaleExtent(nextExtent.intValue(), K);
                break;
            case 2:
                nextExtent = scaleExtent(nextExtent.intValue(), M);
                break;
            }
        }
        Integer minExtent = (Integer)fldMinExtents.getNumber();
        // With unlimited checked the field is ignored and Integer.MAX_VALUE is stored, which init
        // reads back as unlimited.
        Integer maxExtent = (chkUnlimited.isSelected() ? new Integer(Integer.MAX_VALUE) :
                             (Integer)fldMaxExtents.getNumber());
        Integer pctIncrease = (Integer)fldPctIncrease.getNumber();
        Integer freeLists =(Integer)fldFreeLists.getNumber();
        Integer freeListGroups= (Integer)fldFreeListGroups.getNumber();
        // The cast holds because the buffer pool model contains BufferModes constants.
        OracleStorageProperties.BufferModes bufferMode =
            (OracleStorageProperties.BufferModes)this.cmbBufferPool.getSelectedItem();
        Boolean logging = null;
        // Index 0, DEFAULT_OPTION, leaves logging null, so the switch needs no default case.
        switch (cmbLogging.getSelectedIndex()) {
        case 1:
            logging = Boolean.TRUE;
            break;
        case 2:
            logging = Boolean.FALSE;
            break;
        }
        // Every property is written before verification, so props already holds the panel's values
        // even when verifyRelation throws.
        props.setTablespace(tablespace);
        props.setPercentFree(pctFree);
        props.setPercentUsed(pctUsed );
        props.setInitrans(iniTrans);
        props.setMaxtrans(maxTrans);
        props.setInitialExtent(initExtent);
        props.setNextExtent(nextExtent);
        props.setMinExtent(minExtent);
        props.setMaxExtent(maxExtent);
        props.setPercentIncrease(pctIncrease);
        props.setFreelists(freeLists);
        props.setFreelistGroups(freeListGroups);
        props.setBufferMode(bufferMode);
        props.setLogging(logging);

        // Uses the verifier stored by init; with verify false or no verifier, the values are saved
        // without checking.
        StorageInfoVerifier verifier = (StorageInfoVerifier)this.getVerifier();
        if (verify && verifier != null)
            verifier.verifyRelation();
    }
}
