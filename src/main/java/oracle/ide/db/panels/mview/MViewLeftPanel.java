/*
 * Swing panel that edits the refresh settings of a materialized view: refresh mode, refresh
 * method, key type, start and next dates, rollback segment and constraint use. The constructor
 * builds every component in initFields and then lays them out and wires listeners in jbInit. init
 * copies a MaterializedView into the controls, and an optional verifier decides which controls may
 * be enabled; commit writes the control state back into a MaterializedView. Listeners keep
 * dependent controls in step: choosing NEVER disables most of the panel, SPECIFY turns on the date
 * editors, and each checkbox gates its radio buttons. Dates travel as text: init parses the view's
 * next-refresh and interval strings, and commit writes TO_DATE expressions, both through one
 * shared date pattern.
 */
package oracle.ide.db.panels.mview;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;

import oracle.bali.ewt.dateEditor.DateEditor;
import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.MViewInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.MaterializedView;

public class MViewLeftPanel extends JPanel implements ListCellRenderer {
    /**
     * Holds the enforced and trusted radios so at most one of them is selected at a time.
     */
    private ButtonGroup _conButtonGroup;
    private JRadioButton _defaultRollbackRadio;
    private JRadioButton _enforcedRadioButton;
    private JRadioButton _localRollbackRadio;
    private JRadioButton _masterRollbackRadio;
    private JRadioButton _trustedRadioButton;
    private JRadioButton _useSpecificRadioButton;
    private String[] m_periodStrings;
    private DefaultListCellRenderer m_rend;
    private String[] m_typeStrings;
    /**
     * Set by init; when null, every permission check in this panel treats the matching control as
     * allowed.
     */
    private MViewInfoVerifier m_verifier;
    /**
     * Key-type choices shown in the refresh-with combo; entry 0 is the empty string, which commit
     * maps to UNSPECIFIED, while the other two labels map to PRIMARY_KEY and ROWID.
     */
    private String[] m_withStrings;
    private DateEditor nextDateChooser;
    /**
     * Pairs the local and master rollback radios, which commit turns into RollbackSegmentType
     * LOCAL or MASTER.
     */
    private ButtonGroup localMaster;
    /**
     * Pairs the default and specific rollback radios; only the specific one makes commit read the
     * segment name from the text field.
     */
    private ButtonGroup defaultUse;
    private Date chosenDate;
    private DateEditor dateChooser;
    /**
     * Shared by both date editors for display, by init for parsing and by commit for formatting,
     * so text written by commit can be read back by init with the same pattern.
     */
    private DateFormat oracleDateFormat;
    private MaterializedView _mv;
    private JLabel refreshAtLabel;
    private JLabel nextDateLabel;
    private JComboBox _refreshMethodComboBox;
    private JLabel _refreshMethodLabel;
    private JComboBox _refreshPeriodComboBox;
    private JLabel _refreshPeriodLabel;
    private JComboBox _refreshWithComboBox;
    private JLabel _refreshWithLabel;
    private JCheckBox _rollbackCheckBox;
    private JCheckBox _refreshUseConstraintCheckBox;
    private JTextField _rollbackSegmentTextField;

    /**
     * Creates every component before jbInit touches them, so the constructor must call this first
     * or jbInit would dereference null fields.
     */
    private void initFields() {
        this.m_typeStrings = new String[]{UIArb.getString(621), UIArb.getString(622), UIArb.getString(620), UIArb.getString(619)};
        this.m_periodStrings = new String[]{UIArb.getString(627), UIArb.getString(628), UIArb.getString(629), UIArb.getString(630)};
        this.m_withStrings = new String[]{"", UIArb.getString(624), UIArb.getString(625)};
        this.m_verifier = null;
        this._mv = null;
        this._refreshPeriodLabel = new JLabel();
        // Holds every RefreshMode constant; commit casts the selection straight back to
        // RefreshMode, so the items must stay enum values.
        this._refreshPeriodComboBox = new JComboBox(MaterializedView.RefreshMode.values());
        this._refreshMethodLabel = new JLabel();
        // Starts with every RefreshMethod constant; jbInit later removes NEVER, so the user can
        // never pick it here.
        this._refreshMethodComboBox = new JComboBox(MaterializedView.RefreshMethod.values());
        this._refreshWithLabel = new JLabel();
        this._refreshWithComboBox = new JComboBox(this.m_withStrings);
        this.chosenDate = new Date(3);
        this.oracleDateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        // Both editors start from the same Date object; jbInit then sets each of them to the
        // current time.
        this.dateChooser = new DateEditor(this.chosenDate);
        this.nextDateChooser = new DateEditor(this.chosenDate);
        this.refreshAtLabel = new JLabel();
        this.nextDateLabel = new JLabel();
        this._rollbackCheckBox = new JCheckBox();
        this.defaultUse = new ButtonGroup();
        this._defaultRollbackRadio = new JRadioButton();
        this._useSpecificRadioButton = new JRadioButton();
        this._rollbackSegmentTextField = new JTextField();
        this.localMaster = new ButtonGroup();
        this._localRollbackRadio = new JRadioButton();
        this._masterRollbackRadio = new JRadioButton();
        this._refreshUseConstraintCheckBox = new JCheckBox();
        this._enforcedRadioButton = new JRadioButton();
        this._trustedRadioButton = new JRadioButton();
        this._conButtonGroup = new ButtonGroup();
    }

    /**
     * Construction does not fail on layout errors: any exception from jbInit is printed and the
     * partly built panel is still returned.
     */
    public MViewLeftPanel() {
        initFields();
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requires a non-null mv, since its getters are called at once. The refresh mode is selected
     * before the dates are loaded, because selecting an item fires the period combo's listener,
     * which resets both date editors to now when the mode is SPECIFY; loading the dates afterwards
     * keeps the stored values. The listener also re-enables controls without asking the verifier,
     * so the enabling rules further down must run after it.
     */
    protected void init(DBObjectProvider provider, MaterializedView mv, MViewInfoVerifier v, Schema[] s) {
        this.m_verifier = v;
        this._mv = mv;
        this._refreshMethodComboBox.setSelectedItem(mv.getRefreshMethod());
        this._refreshPeriodComboBox.setSelectedItem(mv.getRefreshMode());
        MaterializedView.RefreshWith keyType = mv.getKeyType();
        // Without a verifier the key type is mapped to the same labels commit compares against,
        // e.g. ROWID selects the label that commit turns back into ROWID; otherwise the verifier
        // fills and selects the combo itself.
        if (this.m_verifier == null) {
            if (keyType == MaterializedView.RefreshWith.ROWID) {
                this._refreshWithComboBox.setSelectedItem(UIArb.getString(625));
            } else if (keyType == MaterializedView.RefreshWith.PRIMARY_KEY) {
                this._refreshWithComboBox.setSelectedItem(UIArb.getString(624));
            } else {
                this._refreshWithComboBox.setSelectedItem("");
            }
        } else {
            this.m_verifier.setupRefreshCombo(this._refreshWithComboBox, keyType);
        }
        this._refreshPeriodComboBox.setSelectedItem(mv.getRefreshMode());
        // A NONE rollback type leaves the box unchecked and all rollback radios and the name field
        // disabled; only the checkbox itself stays usable, subject to the verifier.
        if (mv.getRollbackSegmentType() == MaterializedView.RollbackSegmentType.NONE) {
            this._rollbackCheckBox.setSelected(false);
            this._masterRollbackRadio.setEnabled(false);
            this._localRollbackRadio.setEnabled(false);
            this._defaultRollbackRadio.setEnabled(false);
            this._useSpecificRadioButton.setEnabled(false);
            this._rollbackSegmentTextField.setEnabled(false);
            this._rollbackCheckBox.setEnabled(v == null || v.canRefreshUseRollback());
        } else {
            this._rollbackCheckBox.setEnabled(v == null || v.canRefreshUseRollback());
            this._rollbackCheckBox.setSelected(true);
            this._localRollbackRadio.setEnabled(v == null || v.canRefreshUseRollback());
            this._masterRollbackRadio.setEnabled(v == null || v.canRefreshUseRollback());
            this._useSpecificRadioButton.setEnabled(v == null || v.canRefreshUseRollback());
            this._defaultRollbackRadio.setEnabled(v == null || v.canRefreshUseRollback());
            this._rollbackSegmentTextField.setEnabled(false);
            // For a rollback type other than LOCAL or MASTER, neither radio ends up selected.
            if (mv.getRollbackSegmentType() == MaterializedView.RollbackSegmentType.LOCAL) {
                this._localRollbackRadio.setSelected(true);
            } else {
                this._localRollbackRadio.setSelected(false);
            }
            if (mv.getRollbackSegmentType() == MaterializedView.RollbackSegmentType.MASTER) {
                this._masterRollbackRadio.setSelected(true);
            } else {
                this._masterRollbackRadio.setSelected(false);
            }
            // A null, empty or whitespace-only segment name selects the default radio; any other
            // name selects the specific radio, fills the field and enables it under the same
            // verifier rule.
            if (mv.getRollbackSegmentName() == null || mv.getRollbackSegmentName().trim().equals("")) {
                this._defaultRollbackRadio.setSelected(true);
            } else {
                this._defaultRollbackRadio.setSelected(false);
                this._useSpecificRadioButton.setSelected(true);
                this._rollbackSegmentTextField.setEnabled(v == null || v.canRefreshUseRollback());
                this._rollbackSegmentTextField.setText(mv.getRollbackSegmentName());
            }
        }
        // A null UsingConstraints means the box is unchecked, and the enforced and trusted radios
        // are enabled only while it is checked.
        MaterializedView.UsingConstraints usingConstraints = mv.getUsingConstraints();
        this._refreshUseConstraintCheckBox.setSelected(usingConstraints != null);
        this._refreshUseConstraintCheckBox.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshConstraints());
        this._enforcedRadioButton.setEnabled(this._refreshUseConstraintCheckBox.isSelected());
        this._trustedRadioButton.setEnabled(this._refreshUseConstraintCheckBox.isSelected());
        this._refreshWithLabel.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshType());
        this._refreshWithComboBox.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshType());
        this._refreshMethodLabel.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshMethod());
        this._refreshMethodComboBox.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshMethod());
        this._refreshPeriodLabel.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshWhen());
        this._refreshPeriodComboBox.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshWhen());
        // Any value other than TRUSTED, including null, selects enforced, so the group already has
        // a choice if the user checks the box later.
        if (usingConstraints == MaterializedView.UsingConstraints.TRUSTED) {
            this._trustedRadioButton.setSelected(true);
        } else {
            this._enforcedRadioButton.setSelected(true);
        }
        if (mv.getNextRefresh() != null) {
            try {
                // First tries a timestamp-style string with fractional seconds; on failure it
                // falls back to the quoted TO_DATE text that commit writes.
                Date nextRefresh = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S").parse(mv.getNextRefresh());
                this.dateChooser.setDate(nextRefresh);
            } catch (ParseException pe) {
                try { // the TO_DATE('...','...') expression that commit writes
                    // Parsing starts just after the first quote; if there is no quote, indexOf
                    // gives -1 and the +1 makes it 0, so the whole string is parsed.
                    // DateFormat.parse(String) ignores text after a match, so the trailing mask
                    // part is skipped. If both attempts fail, the editor keeps its previous date
                    // and only the first parse message is printed.
                    this.dateChooser.setDate(this.oracleDateFormat.parse(mv.getNextRefresh().substring(mv.getNextRefresh().indexOf('\'') + 1)));
                } catch (ParseException pe2) {
                    System.err.println(pe.getMessage());
                }
            }
        }
        if (mv.getInterval() != null) {
            try {
                // The interval is read only in the TO_DATE form, using the same quote-skipping
                // rule as the fallback above.
                this.nextDateChooser.setDate(this.oracleDateFormat.parse(mv.getInterval().substring(mv.getInterval().indexOf('\'') + 1)));
            } catch (ParseException pe) {
                System.err.println(pe.getMessage());
            }
        }
    }

    private Connection getConnection(DBObjectProvider provider) {
        Connection conn = null;
        if (provider instanceof Database) {
            conn = ((Database) provider).getConnection();
        }
        return conn;
    }

    /**
     * Writes the panel state into mv in a fixed order: method, mode and dates, key type, rollback
     * and constraints. Both combo selections are cast to their enum types, so those combos must
     * hold enum values.
     */
    public void commit(MaterializedView mv, Schema[] s, boolean oracle9i) throws TraversalException {
        mv.setRefreshMethod((MaterializedView.RefreshMethod) this._refreshMethodComboBox.getSelectedItem());
        MaterializedView.RefreshMode refreshMode = (MaterializedView.RefreshMode) this._refreshPeriodComboBox.getSelectedItem();
        mv.setRefreshMode(refreshMode);
        // Only SPECIFY writes the dates; for the other modes the view keeps whatever next-refresh
        // and interval strings it already had.
        if (refreshMode == MaterializedView.RefreshMode.SPECIFY) {
            Date d1 = getStartDate();
            Date d2 = getNextDate();
            String nxt = this.oracleDateFormat.format(d1);
            String interval = this.oracleDateFormat.format(d2);
            // The SQL mask matches the Java pattern field by field: dd to dd, MMM to Mon, yyyy to
            // yyyy, HH to HH24, mm to mi and ss to ss. Each result has the form TO_DATE('formatted
            // date','mask') with a trailing space.
            String mask = "dd-Mon-yyyy HH24:mi:ss";
            String nxt2 = "TO_DATE('" + nxt + "','" + mask + "') ";
            String int2 = "TO_DATE('" + interval + "','" + mask + "') ";
            mv.setNextRefresh(nxt2);
            mv.setInterval(int2);
        }
        String meth = getMethod();
        // Compares the selected text with the same labels init selects; the empty entry, or any
        // other text, becomes UNSPECIFIED.
        if (meth.equals(UIArb.getString(624))) {
            mv.setKeyType(MaterializedView.RefreshWith.PRIMARY_KEY);
        } else if (meth.equals(UIArb.getString(625))) {
            mv.setKeyType(MaterializedView.RefreshWith.ROWID);
        } else {
            mv.setKeyType(MaterializedView.RefreshWith.UNSPECIFIED);
        }
        // With the box checked but no radio selected in a group, the matching property on mv is
        // left as it was; with the box unchecked, both name and type are cleared to null and NONE.
        if (this._rollbackCheckBox.isSelected()) {
            if (this._localRollbackRadio.isSelected()) {
                mv.setRollbackSegmentType(MaterializedView.RollbackSegmentType.LOCAL);
            } else if (this._masterRollbackRadio.isSelected()) {
                mv.setRollbackSegmentType(MaterializedView.RollbackSegmentType.MASTER);
            }
            if (this._defaultRollbackRadio.isSelected()) {
                mv.setRollbackSegmentName(null);
            } else if (this._useSpecificRadioButton.isSelected()) {
                mv.setRollbackSegmentName(this._rollbackSegmentTextField.getText());
            }
        } else {
            mv.setRollbackSegmentName(null);
            mv.setRollbackSegmentType(MaterializedView.RollbackSegmentType.NONE);
        }
        // Unchecking the box clears the setting to null, which init reads back as unchecked.
        if (this._refreshUseConstraintCheckBox.isSelected()) {
            if (this._enforcedRadioButton.isSelected()) {
                mv.setUsingConstraints(MaterializedView.UsingConstraints.ENFORCED);
            } else if (this._trustedRadioButton.isSelected()) {
                mv.setUsingConstraints(MaterializedView.UsingConstraints.TRUSTED);
            }
        } else {
            mv.setUsingConstraints(null);
        }
    }

    /**
     * Returns the raw selection of the refresh-with combo cast to String; commit relies on this to
     * pick the key type.
     */
    public String getMethod() {
        return (String) this._refreshWithComboBox.getSelectedItem();
    }

    /**
     * Read by commit for the next-refresh TO_DATE text; the value comes from the date editor,
     * whether or not it is enabled.
     */
    public Date getStartDate() {
        return this.dateChooser.getDate();
    }

    /**
     * Read by commit for the interval TO_DATE text.
     */
    public Date getNextDate() {
        return this.nextDateChooser.getDate();
    }

    /**
     * Builds the layout and listeners. The date editors and all rollback and constraint radios
     * start disabled; the period listener, the checkbox listeners or init turn them on later.
     */
    private void jbInit() throws Exception {
        setLayout(new GridBagLayout());
        this.localMaster.add(this._localRollbackRadio);
        this.localMaster.add(this._masterRollbackRadio);
        this.defaultUse.add(this._defaultRollbackRadio);
        this.defaultUse.add(this._useSpecificRadioButton);
        setBorder(BorderFactory.createTitledBorder(UIArb.getString(642)));
        ResourceUtils.resLabel(this._refreshPeriodLabel, this._refreshPeriodComboBox, UIArb.getString(643));
        this._refreshPeriodComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MViewLeftPanel.this._refreshPeriodComboBox_actionPerformed(e);
            }
        });
        ResourceUtils.resLabel(this._refreshMethodLabel, this._refreshMethodComboBox, UIArb.getString(644));
        // FAST is selected before NEVER is removed, so the combo starts on a valid method.
        this._refreshMethodComboBox.setSelectedItem(MaterializedView.RefreshMethod.FAST);
        this._refreshMethodComboBox.removeItem(MaterializedView.RefreshMethod.NEVER);
        ResourceUtils.resLabel(this._refreshWithLabel, this._refreshWithComboBox, UIArb.getString(645));
        // Index 0 is the empty key-type entry, which commit maps to UNSPECIFIED.
        this._refreshWithComboBox.setSelectedIndex(0);
        this.dateChooser.setToolTipText(UIArb.getString(638));
        this.dateChooser.setDateFormat(this.oracleDateFormat);
        this.dateChooser.setEnabled(false);
        // Both date editors start at the current time, so SPECIFY has sensible defaults even if
        // init never loads a date.
        this.dateChooser.setDate(new Date());
        ResourceUtils.resLabel(this.refreshAtLabel, this.dateChooser, UIArb.getString(646));
        this.refreshAtLabel.setEnabled(false);
        this.nextDateChooser.setToolTipText(UIArb.getString(639));
        this.nextDateChooser.setDateFormat(this.oracleDateFormat);
        this.nextDateChooser.setEnabled(false);
        this.nextDateChooser.setDate(new Date());
        ResourceUtils.resLabel(this.nextDateLabel, this.nextDateChooser, UIArb.getString(647));
        this.nextDateLabel.setEnabled(false);
        ResourceUtils.resButton(this._rollbackCheckBox, UIArb.getString(648));
        this._rollbackCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MViewLeftPanel.this._rollbackCheckBox_actionPerformed(e);
            }
        });
        ResourceUtils.resButton(this._defaultRollbackRadio, UIArb.getString(649));
        this._defaultRollbackRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MViewLeftPanel.this._defaultRollbackRadio_actionPerformed(e);
            }
        });
        this._defaultRollbackRadio.setEnabled(false);
        ResourceUtils.resButton(this._useSpecificRadioButton, UIArb.getString(650));
        this._useSpecificRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MViewLeftPanel.this._useSpecificRadioButton_actionPerformed(e);
            }
        });
        this._useSpecificRadioButton.setEnabled(false);
        this._rollbackSegmentTextField.setEnabled(false);
        ResourceUtils.resButton(this._localRollbackRadio, UIArb.getString(651));
        this._localRollbackRadio.setEnabled(false);
        ResourceUtils.resButton(this._masterRollbackRadio, UIArb.getString(652));
        this._masterRollbackRadio.setEnabled(false);
        ResourceUtils.resButton(this._refreshUseConstraintCheckBox, UIArb.getString(653));
        this._refreshUseConstraintCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MViewLeftPanel.this._useCheckContraints_actionPerformed(e);
            }
        });
        ResourceUtils.resButton(this._enforcedRadioButton, UIArb.getString(654));
        ResourceUtils.resButton(this._trustedRadioButton, UIArb.getString(655));
        this._conButtonGroup.add(this._trustedRadioButton);
        this._conButtonGroup.add(this._enforcedRadioButton);
        this._trustedRadioButton.setEnabled(false);
        this._trustedRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MViewLeftPanel.this._trustedRadioButton_actionPerformed(e);
            }
        });
        this._enforcedRadioButton.setEnabled(false);
        // Rows 0 to 4 pair a right-aligned label in column 0 with a field in column 1 that fills
        // horizontally. Each constraint object is reused with a new gridy, which works because
        // GridBagLayout copies the constraints when a component is added.
        int y = 0;
        GridBagConstraints leftgbc = new GridBagConstraints(0, y, 1, 1, 0.0d, 0.0d, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0);
        GridBagConstraints rightgbc = new GridBagConstraints(1, y, 1, 1, 0.7d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0);
        add(this._refreshPeriodLabel, leftgbc);
        add(this._refreshPeriodComboBox, rightgbc);
        int y2 = y + 1;
        leftgbc.gridy = y2;
        rightgbc.gridy = y2;
        add(this._refreshMethodLabel, leftgbc);
        add(this._refreshMethodComboBox, rightgbc);
        int y3 = y2 + 1;
        leftgbc.gridy = y3;
        rightgbc.gridy = y3;
        add(this._refreshWithLabel, leftgbc);
        add(this._refreshWithComboBox, rightgbc);
        int y4 = y3 + 1;
        leftgbc.gridy = y4;
        rightgbc.gridy = y4;
        add(this.refreshAtLabel, leftgbc);
        add(this.dateChooser, rightgbc);
        int y5 = y4 + 1;
        leftgbc.gridy = y5;
        rightgbc.gridy = y5;
        add(this.nextDateLabel, leftgbc);
        add(this.nextDateChooser, rightgbc);
        // Puts horizontal glue in column 2 of the last field row, with a right inset, to take up
        // leftover width beside the fields.
        rightgbc.gridx++;
        rightgbc.insets.right = 5;
        add(Box.createHorizontalGlue(), rightgbc);
        int y6 = y5 + 1;
        // Section rows span all three columns; the rollback checkbox goes in row 5 with extra
        // space above it.
        GridBagConstraints sectionGBC = new GridBagConstraints(0, y6, 3, 1, 1.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 5, 0, 5), 0, 0);
        add(this._rollbackCheckBox, sectionGBC);
        // Rollback sub-grid: master and local in row 0, then default at column 0, specific at
        // column 1 and the stretching name field at column 2 in row 1.
        JPanel rollPanel = new JPanel();
        GridBagConstraints panelGBC = new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0);
        rollPanel.setLayout(new GridBagLayout());
        rollPanel.add(this._masterRollbackRadio, panelGBC);
        panelGBC.gridx = 1;
        rollPanel.add(this._localRollbackRadio, panelGBC);
        panelGBC.insets.top = 10;
        panelGBC.gridy = 1;
        rollPanel.add(this._useSpecificRadioButton, panelGBC);
        panelGBC.gridx = 0;
        rollPanel.add(this._defaultRollbackRadio, panelGBC);
        panelGBC.gridx = 2;
        panelGBC.weightx = 1.0d;
        panelGBC.fill = GridBagConstraints.HORIZONTAL;
        rollPanel.add(this._rollbackSegmentTextField, panelGBC);
        // Indents the rollback sub-panel by 15 pixels so it sits under its checkbox.
        int y7 = y6 + 1;
        sectionGBC.gridy = y7;
        sectionGBC.insets.left = 15;
        sectionGBC.insets.top = 5;
        add(rollPanel, sectionGBC);
        // Constraint sub-grid: the checkbox spans two columns in row 0, the enforced and trusted
        // radios share row 1 with enforced indented, and glue in column 2 pushes them left.
        JPanel pp = new JPanel();
        GridBagConstraints ppgbc = new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0);
        pp.setLayout(new GridBagLayout());
        ppgbc.gridwidth = 2;
        pp.add(this._refreshUseConstraintCheckBox, ppgbc);
        ppgbc.gridx = 0;
        ppgbc.gridy = 1;
        ppgbc.insets.left = 10;
        ppgbc.gridwidth = 1;
        pp.add(this._enforcedRadioButton, ppgbc);
        ppgbc.insets.left = 0;
        ppgbc.gridx = 1;
        pp.add(this._trustedRadioButton, ppgbc);
        ppgbc.weightx = 1.0d;
        ppgbc.gridx = 2;
        pp.add(Box.createHorizontalGlue(), ppgbc);
        int y8 = y7 + 1;
        sectionGBC.insets.left = 5;
        sectionGBC.gridy = y8;
        sectionGBC.insets.top = 15;
        add(pp, sectionGBC);
        // A last row with vertical weight 1 takes all extra height, so the sections stay packed at
        // the top.
        int y9 = y8 + 1;
        sectionGBC.gridy = y9;
        sectionGBC.weighty = 1.0d;
        add(Box.createVerticalGlue(), sectionGBC);
    }

    /**
     * Also called directly by the period listener with a throwaway event, which is ignored.
     * Checking enables the four radios under the verifier rule and the name field only while
     * specific is selected. Unchecking disables them but keeps their selections, so checking again
     * restores the earlier choice; commit ignores them while the box is unchecked.
     */
    private void _rollbackCheckBox_actionPerformed(ActionEvent e) {
        if (this._rollbackCheckBox.isSelected()) {
            this._defaultRollbackRadio.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshUseRollback());
            this._useSpecificRadioButton.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshUseRollback());
            this._localRollbackRadio.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshUseRollback());
            this._masterRollbackRadio.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshUseRollback());
            if (this._useSpecificRadioButton.isSelected()) {
                this._rollbackSegmentTextField.setEnabled(this.m_verifier == null || this.m_verifier.canRefreshUseRollback());
                return;
            }
            return;
        }
        this._defaultRollbackRadio.setEnabled(false);
        this._useSpecificRadioButton.setEnabled(false);
        this._localRollbackRadio.setEnabled(false);
        this._masterRollbackRadio.setEnabled(false);
        this._rollbackSegmentTextField.setEnabled(false);
    }

    /**
     * Enables the field without asking the verifier; the radio itself is enabled only when the
     * verifier allows rollback.
     */
    private void _useSpecificRadioButton_actionPerformed(ActionEvent e) {
        this._rollbackSegmentTextField.setEnabled(true);
    }

    private void _defaultRollbackRadio_actionPerformed(ActionEvent e) {
        this._rollbackSegmentTextField.setEnabled(false);
    }

    /**
     * Gates the enforced and trusted radios on the checkbox alone, with no verifier check.
     */
    private void _useCheckContraints_actionPerformed(ActionEvent e) {
        if (this._refreshUseConstraintCheckBox.isSelected()) {
            this._enforcedRadioButton.setEnabled(true);
            this._trustedRadioButton.setEnabled(true);
            return;
        }
        this._enforcedRadioButton.setEnabled(false);
        this._trustedRadioButton.setEnabled(false);
    }

    /**
     * NEVER unchecks the rollback and constraint boxes and then calls their handlers directly,
     * because setSelected does not fire ActionListeners; it then disables the dependent controls.
     * Any other mode re-enables those controls without consulting the verifier. SPECIFY resets
     * both editors to the current time on each selection, so dates typed earlier are lost if the
     * user switches modes and comes back; DEMAND and COMMIT disable the date editors and their
     * labels.
     */
    private void _refreshPeriodComboBox_actionPerformed(ActionEvent e) {
        if (this._refreshPeriodComboBox.getSelectedItem() == MaterializedView.RefreshMode.NEVER) {
            this.dateChooser.setEnabled(false);
            this.nextDateChooser.setEnabled(false);
            this._rollbackCheckBox.setSelected(false);
            _rollbackCheckBox_actionPerformed(new ActionEvent(new Object(), 1, ""));
            this._refreshUseConstraintCheckBox.setSelected(false);
            _useCheckContraints_actionPerformed(new ActionEvent(new Object(), 1, ""));
            this._rollbackCheckBox.setEnabled(false);
            this._refreshMethodComboBox.setEnabled(false);
            this._refreshWithLabel.setEnabled(false);
            this._refreshWithComboBox.setEnabled(false);
            this._rollbackCheckBox.setEnabled(false);
            this._refreshUseConstraintCheckBox.setEnabled(false);
            this._refreshMethodLabel.setEnabled(false);
        } else {
            this._rollbackCheckBox.setEnabled(true);
            this._refreshMethodComboBox.setEnabled(true);
            this._refreshWithLabel.setEnabled(true);
            this._refreshWithComboBox.setEnabled(true);
            this._rollbackCheckBox.setEnabled(true);
            this._refreshUseConstraintCheckBox.setEnabled(true);
            this._refreshMethodLabel.setEnabled(true);
            if (this._refreshPeriodComboBox.getSelectedItem() == MaterializedView.RefreshMode.SPECIFY) {
                this.dateChooser.setDate(new Date());
                this.dateChooser.setEnabled(true);
                this.nextDateChooser.setDate(new Date());
                this.nextDateChooser.setEnabled(true);
                this.nextDateLabel.setEnabled(true);
                this.refreshAtLabel.setEnabled(true);
                return;
            }
            this.dateChooser.setEnabled(false);
            this.nextDateChooser.setEnabled(false);
            this.nextDateLabel.setEnabled(false);
            this.refreshAtLabel.setEnabled(false);
        }
    }

    private void _trustedRadioButton_actionPerformed(ActionEvent e) {
    }

    /**
     * Turns refresh-mode and refresh-method enum values into localized labels and passes any other
     * value, such as the key-type strings, through unchanged. Drawing is delegated to a
     * DefaultListCellRenderer that is created on first use and reused for every cell.
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (this.m_rend == null) {
            this.m_rend = new DefaultListCellRenderer();
        }
        // The mode switch has no default branch, so a constant not listed here would be drawn from
        // its enum text.
        if (value instanceof MaterializedView.RefreshMode) {
            switch ((MaterializedView.RefreshMode) value) {
                case DEMAND:
                    value = UIArb.getString(627);
                    break;
                case COMMIT:
                    value = UIArb.getString(628);
                    break;
                case SPECIFY:
                    value = UIArb.getString(629);
                    break;
                case NEVER:
                    value = UIArb.getString(630);
                    break;
            }
        } else if (value instanceof MaterializedView.RefreshMethod) {
            // The default branch gives every method constant not named here, NEVER among them, the
            // same label.
            switch ((MaterializedView.RefreshMethod) value) {
                case FAST:
                    value = UIArb.getString(622);
                    break;
                case FORCE:
                    value = UIArb.getString(620);
                    break;
                case COMPLETE:
                    value = UIArb.getString(621);
                    break;
                default:
                    value = UIArb.getString(619);
                    break;
            }
        }
        return this.m_rend.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
