/*
 * Drives a wizard page that lists a relation's constraints of one type, chosen by the subclass,
 * and edits the selected one in a detail panel that the subclass supplies. onEntry splits the
 * relation's constraints into two groups: those of this type go into the list model and all others
 * are held aside in _consList. onExit commits the current edit and writes both groups back to the
 * relation, with the other types first. Changing the selection, adding, or exiting first commits
 * the shown constraint, and the verifier checks it against the copy taken when it was selected, or
 * against null for a newly added one. If a TraversalException is thrown during a selection change
 * or an add, an error dialog is shown and the earlier selection is restored. Static helpers build
 * default names capped below 30 characters and make them unique with a numeric suffix.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.table.ConstraintsInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.UniqueConstraint;

/**
 Stores the table constraints information details.
 */
public abstract class BaseConstraintPanel extends BaseInfoPanel {
    private JPanel pnlList = new JPanel();
    /**
     * This runs during field initialization, before any subclass field initializer or constructor
     * body, so getDetailPanel implementations must not rely on subclass instance state.
     */
    private ConstraintPanel pnlDetail = getDetailPanel();
    private GridBagLayout layList = new GridBagLayout();
    private GridBagLayout layMain = new GridBagLayout();
    private JLabel lblConstraints = new JLabel();
    private JScrollPane scrConstraints = new JScrollPane();
    private JButton btnAdd = new JButton();
    private JButton btnRemove = new JButton();
    private JList lstConstraints = new JList();
    private JPanel pnlButtons = new JPanel();
    private GridLayout layButtons = new GridLayout();

    private EventHandler _handler = new EventHandler();
    /**
     * This is also an overridable call made during field initialization, with the same limit on
     * subclass state.
     */
    private DBObjectRenderer renderer = getRenderer();
    private DefaultListModel _mdlCons = new DefaultListModel();
    private Relation _relation;
    private Namespace _cNamespace;
    /**
     * This is the constraint currently shown in the detail panel; null means nothing is shown, and
     * _commitDetail then does nothing.
     */
    private Constraint _con;
    /**
     * This is a copy of _con taken when it was selected, passed to the verifier as the before
     * state; it is null for a constraint just made by createNewConstraint.
     */
    private Constraint _selectedCon;
    /**
     * Set by createNewConstraint and cleared by the next selection change, so that the new
     * constraint gets no snapshot.
     */
    private boolean _isNewConstraint = false;
    /**
     * This is the index that _showConstraintError restores after a failed commit; it is set before
     * each button action and by setSelectedConstraint.
     */
    private int _currentSelection = 0;
    /**
     * Holds constraints of other types, set aside in onEntry and written back ahead of this page's
     * list in onExit.
     */
    private List _consList = new ArrayList();
    /**
     * Caps generated names; getDefaultBaseName keeps two characters below this cap free for the
     * numeric suffix.
     */
    private static final int MAXLEN = 30;
    /**
     * Maps each constraint type string, as returned by getConstraintType, to its name suffix.
     */
    private static Map s_postfixes = new HashMap();

    static {
        s_postfixes.put("PKConstraint", "_PK");
        s_postfixes.put("UniqueConstraint", "_UK");
        s_postfixes.put("FKConstraint", "_FK");
        s_postfixes.put("CheckConstraint", "_CHK");
    }

    public BaseConstraintPanel() {
        super();
        try {
            // Exceptions from building the UI are printed and swallowed, so construction still
            // completes with a partly built panel.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void onEntry(TraversableContext tctx) {
        _cNamespace = new Namespace(tctx);
        WizardCallbacks cbk = tctx.getWizardCallbacks();
        if (cbk != null) {
            cbk.wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
        }
        DBObjectProvider prov =
            (DBObjectProvider)tctx.find("DBObjectProvider");
        ConstraintsInfoVerifier verifier =
            (ConstraintsInfoVerifier)tctx.find("ConstraintsInfoVerifier");
        init(prov, verifier);
        _relation = (Relation)tctx.find("NewObject");
        // Refreshes the detail panel with whatever _con holds; _con is null on first entry and
        // after onExit, so the detail starts empty until a row is selected.
        _updateDetailPanel();
        ConstraintsInfoVerifier v = (ConstraintsInfoVerifier)getVerifier();
        btnAdd.setEnabled(v == null || v.canAddConstraints());
        // Starts as a copy of every constraint; the loop below removes this page's type, leaving
        // only the others for onExit.
        _consList =
                new ArrayList(Arrays.asList(_relation.getConstraints()));
        Constraint[] cons = findSupportedConstraints(_relation);
        _mdlCons.clear();
        for (int i = 0; i < cons.length; i++) {
            _mdlCons.addElement(cons[i]);
            _consList.remove(cons[i]);
        }
        // Preselects the context's DefaultChild when it appears in the list, and otherwise index
        // 0; for example, a DefaultChild at model index 2 selects row 2.
        int defSel = 0;
        Object defChild = tctx.find("DefaultChild");
        if (defChild != null) {
            int idx = _mdlCons.indexOf(defChild);
            if (idx != -1)
                defSel = idx;
        }
        // An empty list selects nothing, so the detail panel stays empty.
        if (cons.length > 0)
            setSelectedConstraint(defSel);
    }

    public void onExit(TraversableContext tctx)
       throws TraversalException {
        boolean isNext = (tctx.getDirection() == 2);
        // The shown constraint is committed and verified first; a TraversalException propagates
        // and stops the exit before setConstraints runs.
        _commitDetail(true);
        Constraint[] otherCons =
            (Constraint[])_consList.toArray(new Constraint[_consList.size()]);
        Constraint[] thisCons = _getConstraintsFromList();
        // Other types come first, then this page's list in list order; for example, 2 other
        // constraints and 3 listed ones give a 5-element array with the listed ones at indexes 2
        // to 4.
        Constraint[] cons =
            new Constraint[otherCons.length + thisCons.length];
        System.arraycopy(otherCons, 0, cons, 0, otherCons.length);
        System.arraycopy(thisCons, 0, cons, otherCons.length,
                         thisCons.length);
        _relation.setConstraints(cons);
        // Cleared so that the next entry starts with no current constraint and nothing to commit.
        _con = null;
    }

    /**
     * Returns a new array holding the list model's contents in list order.
     */
    private Constraint[] _getConstraintsFromList() {
        Constraint[] cons = new Constraint[_mdlCons.getSize()];
        _mdlCons.copyInto(cons);
        return cons;
    }

    /**
     Initialize the UI components.
     */
    private void jbInit() throws Exception {
        // The list block (label, scrolling list and an Add/Remove column) sits on row 0 at its
        // natural height, and the detail panel on row 1 takes all spare space through its 1.0
        // weights.
        setLayout(layMain);
        pnlList.setLayout(layList);
        ResourceUtils.resLabel(lblConstraints, lstConstraints,
                               getListLabel());
        ResourceUtils.resButton(btnAdd, UIArb.getString(484));
        btnAdd.addActionListener(_handler);
        ResourceUtils.resButton(btnRemove,
                                UIArb.getString(485));
        btnRemove.addActionListener(_handler);
        lstConstraints.setVisibleRowCount(4);
        // Single selection ensures that getSelectedValue and getSelectedIndex identify the one
        // constraint the buttons and detail panel act on.
        lstConstraints.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstConstraints.setModel(_mdlCons);
        lstConstraints.addListSelectionListener(_handler);
        lstConstraints.setCellRenderer(renderer);
        pnlButtons.setLayout(layButtons);
        layButtons.setColumns(1);
        layButtons.setRows(2);
        layButtons.setVgap(5);
        pnlList.add(lblConstraints,
                    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
        scrConstraints.getViewport().add(lstConstraints, null);
        pnlList.add(scrConstraints,
                    new GridBagConstraints(0, 1, 1, 2, 1.0, 0.0,
                                           GridBagConstraints.CENTER,
                                           GridBagConstraints.BOTH,
                                           new Insets(5, 0, 0, 0), 0, 0));
        pnlButtons.add(btnAdd, null);
        pnlButtons.add(btnRemove, null);
        pnlList.add(pnlButtons,
                    new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.NORTH,
                                           GridBagConstraints.NONE,
                                           new Insets(5, 12, 0, 0), 0, 0));
        add(pnlList,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 0), 0, 0));
        // The detail panel must be a JPanel subclass, or this cast throws ClassCastException.
        add((JPanel)pnlDetail,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(10, 10, 0, 10), 0, 0));
    }

    /**
     Returns a detail panel for this constraint panel.
     @return Detail panel for this constraint panel
     */
    protected abstract ConstraintPanel getDetailPanel();

    /**
     Returns the type of this list of constraints.
     @return Type of this list of constraints
     */
    protected abstract String getConstraintType();

    /**
     Returns the label text for the list.
     @return Label text
     */
    protected abstract String getListLabel();

    /**
     Creates a new constraint instance with the given type.
     @return Constraint instance
     */
    protected final Constraint createNewConstraint() {
        // Any type string other than the three named ones yields a UniqueConstraint.
        String ctype = getConstraintType();
        Constraint newCon;
        if ("PKConstraint".equals(ctype)) {
            newCon = new PKConstraint();
        } else if ("FKConstraint".equals(ctype)) {
            newCon = new FKConstraint();
        } else if ("CheckConstraint".equals(ctype)) {
            newCon = new CheckConstraint();
        } else {
            newCon = new UniqueConstraint();
        }
        // The constraint gets a temporary ID and is flagged as new, so the next selection change
        // keeps no snapshot of it; the caller must still add it to the relation and the list.
        newCon.setID(TemporaryObjectID.createID(newCon));
        _isNewConstraint = true;
        newCon.setRelation(_relation);
        return newCon;
    }

    /**
     Returns a list of constraints supported by this panel from the given
     relation.
     @param rel A relation instance
     @return List of supported constraints belonging to the given relation
     */
    protected Constraint[] findSupportedConstraints(Relation rel) {
        // Keeps constraints whose type string exactly equals this page's type, in the relation's
        // order.
        String ctypeSupported = getConstraintType();
        Constraint[] cons = rel.getConstraints();
        List conList = new ArrayList();
        for (int i = 0; i < cons.length; i++) {
            String ctype = cons[i].getConstraintType();
            if (ctypeSupported.equals(ctype)) {
                conList.add(cons[i]);
            }
        }
        return (Constraint[])conList.toArray(new Constraint[conList.size()]);
    }

    protected DBObjectRenderer getRenderer() {
        return new DBObjectRenderer();
    }

    private void _updateDetailPanel() {
        ConstraintsInfoVerifier verifier =
            (ConstraintsInfoVerifier)getVerifier();
        // Remove needs a shown constraint and, when a verifier exists, both the general and the
        // per-constraint permission; with no verifier, everything is allowed.
        boolean canRemove =
            (_con != null &&
            (verifier == null ||
             (verifier.canRemoveConstraints() &&
              verifier.canRemoveConstraint(_con))));
        btnRemove.setEnabled(canRemove);
        boolean canModify = (_con != null &&
                             (verifier == null ||
                              verifier.canModifyConstraint(_con)));
        // These keys are read by the detail panel's init, for example CheckPanel reads Con,
        // Modifiable and constraintPanel; otherCons carries the current list snapshot.
        _cNamespace.put("Con", _con);
        _cNamespace.put("Modifiable", canModify);
        _cNamespace.put("otherCons", _getConstraintsFromList());
        _cNamespace.put("constraintPanel", this);
        try {
            pnlDetail.init(_cNamespace);
        } catch (TraversalException e) {
            _con = null;
            lstConstraints.clearSelection();
        }
    }

    private void _showConstraintError(TraversalException ex) {
        // After the dialog, the selection is put back so that the constraint whose commit failed
        // stays in view.
        ex.showMessageDialog(this);
        int newSelection = lstConstraints.getSelectedIndex();
        // If nothing is selected now, or the same element as before is selected, the remembered
        // index is reselected. If another row was picked, _con, which still holds the failed
        // constraint, is reselected, and the resulting event then finds it equal to _con and
        // commits nothing.
        if (newSelection < 0 ||
            _mdlCons.elementAt(newSelection).equals(_mdlCons.elementAt(_currentSelection))) {
            setSelectedConstraint(_currentSelection);
        } else if (_currentSelection != newSelection) {
            setSelectedConstraint(_con);
        }
    }

    private void _updateSelection() {
        // The comparison below is by identity, so reselecting the shown constraint skips the
        // commit and reload.
        Constraint newConst = (Constraint)lstConstraints.getSelectedValue();
        if (newConst != _con) {
            try {
                // The outgoing constraint is committed and verified before _con changes; on
                // failure _con still names it, and _showConstraintError brings it back.
                _commitDetail(true);
                _con = newConst;
                // A freshly added constraint or an empty selection gets no snapshot; otherwise a
                // copy is kept as the verifier's before state.
                if (_con == null || _isNewConstraint) {
                    _selectedCon = null;
                    _isNewConstraint = false;
                } else {
                    _selectedCon = (Constraint) newConst.copyTo(null);
                }
                _updateDetailPanel();
            } catch (TraversalException ex) {
                _showConstraintError(ex);
            }
        }
        // Remove is recomputed on every handled selection event, even when the shown constraint
        // did not change.
        ConstraintsInfoVerifier verifier = (ConstraintsInfoVerifier)getVerifier();
        boolean canRemove =
            (newConst != null &&
            (verifier == null ||
             verifier.canRemoveConstraints() &&
             verifier.canRemoveConstraint(newConst)));
        btnRemove.setEnabled(canRemove);
    }

    private void _commitDetail(boolean check) throws TraversalException {
        // Does nothing when no constraint is shown. Otherwise the detail panel writes its fields
        // into _con, then the verifier compares _selectedCon with _con and may throw
        // TraversalException.
        if (_con != null) {
            pnlDetail.commit();
            if (check){
                ConstraintsInfoVerifier verifier = (ConstraintsInfoVerifier)getVerifier();
                if (verifier != null){
                    verifier.verifyConstraint(_selectedCon,_con);
                }
            }
        }
    }

    /**
     Generates a unique constraint name for this constraint in the given
     relation. The name generated is based on the relation name and the
     constraint type.
     @param rel Relation of this constraint
     @param newCon Constraint with a incomplete name
     @param extraCons An array of constraints
     */
    public static String findUniqueName(Relation rel, Constraint newCon,
                                        Constraint[] extraCons) {
        // The base name comes from the relation name and the new constraint's type, then it is
        // made unique against the relation's constraints plus extraCons; entries present in both
        // are harmless because names are gathered into a set.
        String baseName = getDefaultBaseName(rel.getName(), newCon.getConstraintType());
        Constraint[] newCons = rel.getConstraints();
        if (extraCons.length > 0) {
            Constraint[] ccons = newCons;
            newCons = new Constraint[ccons.length + extraCons.length];
            System.arraycopy(ccons, 0, newCons, 0, ccons.length);
            System.arraycopy(extraCons, 0, newCons, ccons.length,
                             extraCons.length);
        }
        return findUniqueName(baseName, newCon, newCons);
    }

    public static String getDefaultBaseName(String relName,
                        String ctype) {

        // A null relation name gives just the postfix as the base. The ctype value must be a key
        // of s_postfixes, otherwise postfix is null and length() throws NullPointerException.
        relName = relName == null ? "" : relName;
        String postfix = (String)s_postfixes.get(ctype);
        // For example, _PK (3 characters) leaves 30 - 3 - 2 = 25 characters, so a 28-character
        // relation name is cut to 25, giving a 28-character base with room for a two-digit number.
        int namelen = MAXLEN - postfix.length() - 2;
        if (relName.length() > namelen) {
            relName = relName.substring(0, namelen);
            return relName + postfix;
        } else {
            return relName + postfix;
        }
    }

    public static String getDefaultFKBaseName(String relName, String cons_name) {
        // With a constraint name, the base is relName_cons_name plus _FK, truncated the same way;
        // for example, EMP and DEPT give EMP_DEPT_FK.
        return (cons_name != null ? getDefaultBaseName(relName + "_" + cons_name, "FKConstraint")
                                 : getDefaultBaseName(relName, "FKConstraint"));
    }

    public static String findUniqueName(String baseName, Constraint newCon, Constraint[] extraCons) {
        // newCon itself is skipped by identity so that its own current name does not block reuse.
        Set names = new HashSet();
        for (int i = 0; i < extraCons.length; i++) {
            if (newCon != extraCons[i]) {
                names.add(extraCons[i].getName());
            }
        }
        String name = null;
        int count = 1;
        // Tries baseName1, baseName2 and so on until a name is free, but a PKConstraint first
        // tries the bare baseName. For example, with EMP_PK taken the PK result is EMP_PK2,
        // because count is already 2 after the bare try; with EMP_UK1 taken the result is EMP_UK2.
        while (name == null) {
            if (count == 1 && (newCon instanceof PKConstraint)) {
                // try to avoid ugly 'TABLE_NAME_PK1'
                name = baseName;
                count++;
            } else {
                name = baseName + count++;
            }
            if (names.contains(name)) {
                name = null;
            }
        }
        return name;
    }

    /**
     * The index is recorded before selecting, since the resulting selection event may reach
     * _showConstraintError, which reads _currentSelection.
     */
    private void setSelectedConstraint(int index) {
        _currentSelection = index;
        lstConstraints.setSelectedIndex(_currentSelection);
    }
    private void setSelectedConstraint(Constraint con) {
        // Selects by value and scrolls the row into view; the index read back is -1 when con is
        // not in the list.
        lstConstraints.setSelectedValue(con, true);
        _currentSelection = lstConstraints.getSelectedIndex();
    }

    /**
     * The detail panel calls this when its text changes; con is adopted only when no constraint is
     * current, so a later commit writes into it.
     */
    protected void constraintChanged(Constraint con) {
        if (_con == null)
            _con = con;
    }

    private final class EventHandler
        implements ListDataListener,
                   ActionListener,
                   ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            // Only the final event of a selection change is handled, so one click commits once.
            if (!e.getValueIsAdjusting()) {
                _updateSelection();
            }
        }

        public void actionPerformed(ActionEvent e) {
            // Remembered so that a failed commit during Add can restore the selection.
            _currentSelection = lstConstraints.getSelectedIndex();
            Object source = e.getSource();
            if (source == btnAdd) {
                try {
                    // The shown constraint must pass verification before a new one is created.
                    _commitDetail(true);
                    Constraint con = createNewConstraint();
                    con.setEnabled(true);
                    // The new constraint is named uniquely against the relation and the list, then
                    // added to both; selecting it triggers _updateSelection, which shows it
                    // without a snapshot.
                    con.setName(findUniqueName(_relation, con, _getConstraintsFromList()));
                    _relation.addConstraint(con);
                    _mdlCons.addElement(con);
                    int newIndex = _mdlCons.indexOf(con);
                    setSelectedConstraint(newIndex);
                } catch (TraversalException ex) {
                    _showConstraintError(ex);
                }
            } else if (source == btnRemove) {
                int index = lstConstraints.getSelectedIndex();
                if (index != -1) {
                    // Clearing _con after removing it from the relation keeps the selection change
                    // below from committing the removed constraint's detail.
                    _relation.removeConstraint(_con);
                    _con = null;
                    // Chooses the neighbour to select: the next row, or the previous row when the
                    // last row is removed. For example, removing index 1 of [A, B, C] selects C,
                    // and removing the only entry gives -1.
                    int newIndex = (index == _mdlCons.size() - 1) ? index - 1 : index + 1;
                    // The selection moves before the model row is removed, while both indexes are
                    // still valid.
                    setSelectedConstraint(newIndex);
                    _mdlCons.remove(index);
                    // With the list emptied, no other constraint gets selected, so the detail
                    // panel is refreshed directly to show nothing.
                    if (newIndex == -1)
                        _updateDetailPanel();
                }
            }
        }

        public void contentsChanged(ListDataEvent e) {
        }

        public void intervalAdded(ListDataEvent e) {
        }

        public void intervalRemoved(ListDataEvent e) {
        }
    }
}
