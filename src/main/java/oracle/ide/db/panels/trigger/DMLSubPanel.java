/*
 * Collects the DML part of a trigger definition. Three check boxes choose INSERT, DELETE and
 * UPDATE events, and a titled referencing panel holds two optional names for the old and new row
 * references. The components are created in initFields and laid out in jbInit, and nothing is read
 * back until commit writes the event list and reference names onto the trigger bound by the base
 * class's init. The update check box is exposed through listener and selection methods so an
 * enclosing panel can follow and set that choice, and getCurrentOKState allows OK only while at
 * least one event is checked.
 */
package oracle.ide.db.panels.trigger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Trigger;

public class DMLSubPanel extends BaseTriggerPanel {
    private GridBagLayout _layMain;
    private JCheckBox _chkInsert;
    private JCheckBox _chkDelete;
    private JCheckBox _chkUpdate;
    private JPanel _pnlReferencing;
    private GridBagLayout _layReferencing;
    private Border _bdrReferencing;
    private JLabel _lblOld;
    private JTextField _fldOld;
    private JLabel _lblNew;
    private JTextField _fldNew;

    //----------------------------------------------------------------------
    //  initFields()
    //----------------------------------------------------------------------
    /**
     * Creates and initializes the sub-components of this panel.
     */
    private void initFields() {
        _layMain = new GridBagLayout();
        _chkInsert = new JCheckBox();
        _chkDelete = new JCheckBox();
        _chkUpdate = new JCheckBox();
        _pnlReferencing = new JPanel();
        _layReferencing = new GridBagLayout();
        // The border is created here with its title resolved once, then attached to the
        // referencing panel in jbInit.
        _bdrReferencing = BorderFactory.createTitledBorder(UIArb.getString(599));
        _lblOld = new JLabel();
        _fldOld = new JTextField();
        _lblNew = new JLabel();
        _fldNew = new JTextField();
    } //  initFields()

    //----------------------------------------------------------------------
    //  DMLSubPanel()
    //----------------------------------------------------------------------
    /**
     * Creates a new DMLSubPanel.
     */
    public DMLSubPanel() {
        initFields();
        try {
            // Layout failures are printed and swallowed, so a partly built panel can still be
            // returned.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    } //  DMLSubPanel()

    //----------------------------------------------------------------------
    //  jbInit()
    //----------------------------------------------------------------------
    /**
     * Builds the UI which constitutes this panel.
     */
    private void jbInit() throws Exception {
        this.setLayout(_layMain);
        _pnlReferencing.setLayout(_layReferencing);

        ResourceUtils.resButton(_chkInsert, UIArb.getString(596));
        ResourceUtils.resButton(_chkDelete, UIArb.getString(597));
        ResourceUtils.resButton(_chkUpdate, UIArb.getString(598));
        // Each label is tied to its text field so its mnemonic moves focus there. The old field
        // fills the top row of the referencing panel.
        ResourceUtils.resLabel(_lblOld, _fldOld, UIArb.getString(601));
        ResourceUtils.resLabel(_lblNew, _fldNew, UIArb.getString(600));

        _pnlReferencing.setBorder(_bdrReferencing);
        // Inside the referencing panel, labels sit in column 0 at natural size, and the fields in
        // column 1 take all horizontal growth through weightx 1.0.
        _pnlReferencing.add(_lblOld,
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 5, 0, 12), 0, 0));
        _pnlReferencing.add(_fldOld,
                            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(0, 0, 0, 5), 0, 0));
        _pnlReferencing.add(_lblNew,
                            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 5, 5, 12), 0, 0));
        _pnlReferencing.add(_fldNew,
                            new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                                   GridBagConstraints.CENTER,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(0, 0, 0, 5), 0, 0));

        this.add(_chkInsert,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(_chkDelete,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(_chkUpdate,
                 new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // The referencing panel sits to the right of the check boxes, spans their three rows, is
        // indented 24 pixels and takes all horizontal space.
        this.add(_pnlReferencing,
                 new GridBagConstraints(1, 0, 1, 3, 1.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 24, 0, 0), 0, 0));
    } //  jbInit()

    //----------------------------------------------------------------------
    //  addUpdateItemListener(ItemListener)
    //----------------------------------------------------------------------
    /**
     * Adds an item listener to the update button. This allows components
     * parenting this DMLSubPanel to be notified when the "update" button
     * is selected or deselected.
     *
     * @param il ItemListener
     */
    public void addUpdateItemListener(ItemListener il) {
      // Only the update box can be observed from outside. Changes to insert or delete raise no
      // event through this panel.
      _chkUpdate.addItemListener(il);
    } //  addUpdateItemListener(ItemListener)

    //----------------------------------------------------------------------
    //  removeUpdateItemListener(ItemListener)
    //----------------------------------------------------------------------
    /**
     * Removes an item listener from the update button.
     *
     * @param il ItemListener
     */
    public void removeUpdateItemListener(ItemListener il) {
        _chkUpdate.removeItemListener(il);
    } //  removeUpdateItemListener(ItemListener)

    //----------------------------------------------------------------------
    //  setUpdateSelected(boolean)
    //----------------------------------------------------------------------
    /**
     * Sets whether the update operation is active.
     *
     * @param b boolean indicating whether the operation should be active.
     */
    public void setUpdateSelected(boolean b) {
        // Swing notifies item listeners when setSelected actually changes the state, so those
        // added through addUpdateItemListener hear programmatic changes too.
        _chkUpdate.setSelected(b);
    } //  setUpdateSelected(boolean)

    //----------------------------------------------------------------------
    //  isUpdateSelected()
    //----------------------------------------------------------------------
    /**
     * Returns a boolean indicating whether an update operation is active.
     */
    public boolean isUpdateSelected() {
        // Reads the live check box state, so it reflects both user clicks and setUpdateSelected.
        return _chkUpdate.isSelected();
    } //  isUpdateSelected()

    //----------------------------------------------------------------------
    //  commit()
    //----------------------------------------------------------------------
    /**
     * Stores the information gathered by this panel in the appropriate
     * input data objects.
     */
    @Override
    public void commit() throws TraversalException {
        // Events are added in a fixed INSERT, DELETE, UPDATE order, no matter which boxes were
        // checked first. For example, insert and update checked gives {"INSERT", "UPDATE"}. With
        // none checked, an empty array is stored, which is the state in which getCurrentOKState
        // returns false.
        List events = new ArrayList();
        if (_chkInsert.isSelected())
            events.add("INSERT");
        if (_chkDelete.isSelected())
            events.add("DELETE");
        if (_chkUpdate.isSelected())
            events.add("UPDATE");
        // Slot 0 holds the old reference name and slot 1 the new one. Text that
        // ModelUtil.hasLength rejects is stored as null rather than as the field's text.
        String[] refNames = new String[2];
        String old = _fldOld.getText();
        String nu = _fldNew.getText();
        refNames[0] = ModelUtil.hasLength(old) ? old : null;
        refNames[1] = ModelUtil.hasLength(nu) ? nu : null;
        Trigger trigger = getTrigger();
        // Only events and reference names are set here. Timing, owner and statement level are left
        // as they were on the trigger.
        trigger.setEvents(
                (String[])events.toArray(new String[events.size()]));
        trigger.setReferenceNames(refNames);
    }

    /**
     * OK is allowed when any of the three event boxes is checked.
     */
    @Override
    protected boolean getCurrentOKState() {
        return _chkDelete.isSelected() || _chkInsert.isSelected()
            || _chkUpdate.isSelected();
    }
}
