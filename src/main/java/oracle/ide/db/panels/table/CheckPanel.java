/*
 * Edits one check constraint's name, enabled flag and condition text as the detail panel of a
 * constraint list page. init reads the constraint, provider, verifier, owning list panel and
 * editability from a Namespace and fills the fields. commit writes the fields back, and edits in
 * the condition area report the constraint to the owning panel. init has to run before commit or
 * any edit, since both use the provider and owning panel it stores.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.db.UIArb;
import oracle.ide.db.verifiers.table.ConstraintsInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.DBObjectProvider;

/**
 Panel to store a constraint details.
 */
public class CheckPanel extends JPanel implements DocumentListener,
                                                  ConstraintPanel {
    private GridBagLayout layMain = new GridBagLayout();
    private JScrollPane scrCondition = new JScrollPane();
    private JLabel lblCondition = new JLabel();
    private JTextArea txtCondition = new JTextArea();
    private JLabel lblName = new JLabel();
    private JTextField fldName = new JTextField();
    private JCheckBox chkEnabled = new JCheckBox();
    /**
     * This is the constraint being edited; null means the fields are blank and commit does
     * nothing.
     */
    private CheckConstraint _con;
    private ConstraintsInfoVerifier _verifier;
    private DBObjectProvider _prov;
    private BaseConstraintPanel _baseConstraintPanel;

    public CheckPanel() {
        super();
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void jbInit() throws Exception {
        // Row 0 holds the name label, the stretching name field and the enabled checkbox; row 1
        // holds the condition label; row 2 holds the condition area, which takes all spare space.
        setLayout(layMain);
        // Condition lines wrap at word boundaries, so no horizontal scrolling is needed, and the
        // vertical bar is always shown.
        scrCondition.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrCondition.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        ResourceUtils.resLabel(lblCondition, txtCondition,
                               UIArb.getString(488));
        txtCondition.setWrapStyleWord(true);
        txtCondition.setRows(4);
        txtCondition.setLineWrap(true);
        ResourceUtils.resButton(chkEnabled,
                                UIArb.getString(483));
        ResourceUtils.resLabel(lblName,
                               fldName, UIArb.getString(73));
        scrCondition.getViewport().add(txtCondition, null);
        add(scrCondition,
            new GridBagConstraints(0, 2, 3, 1, 1.0, 1.0,
                                   GridBagConstraints.NORTH,
                                   GridBagConstraints.BOTH,
                                   new Insets(5, 0, 0, 0), 0, 0));
        add(lblCondition,
            new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 0, 0, 0), 0, 0));
        add(lblName,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 0, 5, 12), 0, 0));
        add(fldName,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 5, 0), 0, 0));
        add(chkEnabled,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 12, 5, 0), 0, 0));
    }

    public void init(Namespace info) {
        _prov = (DBObjectProvider)info.find("DBObjectProvider");
        _con = (CheckConstraint)info.find("Con");
        _verifier = (ConstraintsInfoVerifier)info.find(
                "ConstraintsInfoVerifier");
        _baseConstraintPanel = (BaseConstraintPanel)info.find("constraintPanel");
        // Modifiable must be present as a Boolean, since a missing key makes the unboxing throw
        // NullPointerException; when it is false, all three editors are disabled.
        boolean modifiable = ((Boolean)info.find("Modifiable")).booleanValue();
        fldName.setEnabled(modifiable);
        chkEnabled.setEnabled(modifiable);
        txtCondition.setEnabled(modifiable);
        // The listener is registered before the fields are filled, so the setText below can
        // already notify the owning panel.
        txtCondition.getDocument().addDocumentListener(this);
        if (_con != null) {
            // The name is shown in the provider's external form; commit converts it back with
            // getInternalName.
            fldName.setText(_prov.getExternalName(_con.getName()));
            chkEnabled.setSelected(_con.isEnabled());
            txtCondition.setText(_con.getCheckCondition());
        } else {
            fldName.setText("");
            chkEnabled.setSelected(false);
            txtCondition.setText("");
        }
    }

    public void commit() throws TraversalException {
        if (_con != null) {
            String name = fldName.getText();
            // verifyName may throw TraversalException before anything is written, which leaves the
            // constraint unchanged; without a verifier, any name is accepted.
            if (_verifier != null)
                _verifier.verifyName(name);
            _con.setName(_prov.getInternalName(name));
            _con.setEnabled(chkEnabled.isSelected());
            _con.setCheckCondition(txtCondition.getText());
        }
    }

    public void changedUpdate(DocumentEvent e) {
        // Each document change reports the edited constraint, which BaseConstraintPanel adopts
        // only when it has no current constraint.
        _baseConstraintPanel.constraintChanged(_con);
    }
    public void insertUpdate(DocumentEvent e) {
        _baseConstraintPanel.constraintChanged(_con);
    }
    public void removeUpdate(DocumentEvent e) {
        _baseConstraintPanel.constraintChanged(_con);
    }
}
