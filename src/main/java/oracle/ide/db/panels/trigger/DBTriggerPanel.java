/*
 * Edits a database-level trigger's timing and firing events. A pair of radio buttons picks BEFORE
 * or AFTER, and a shuttle moves event names from an available list to a selected list. Each timing
 * keeps its own ModelPair, built from Trigger.getEvents for the DATABASE base type, and
 * itemStateChanged rebinds both lists to the pair for the current timing. commit copies the timing
 * and the events in the selected list onto the trigger stored by the base class's init, so init
 * must run before commit.
 */
package oracle.ide.db.panels.trigger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListModel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Trigger;

public class DBTriggerPanel extends BaseTriggerPanel implements ItemListener
{
    private GridBagLayout _layMain;
    private JRadioButton _radBefore;
    private JRadioButton _radAfter;
    private ButtonGroup _grpTiming;
    private Shuttle _shtEvents;
    private JLabel _lblAvail;
    private JList _lstAvail;
    private ListPicker _pckAvail;
    private JLabel _lblSel;
    private JList _lstSel;
    private ListPicker _pckSel;

    /**
     * One model pair per timing, each starting with all of that timing's events in its available
     * list, so switching timing keeps what was chosen under the other. For example, moving one
     * event to selected under BEFORE and then picking AFTER shows the AFTER pair, and picking
     * BEFORE again brings that choice back.
     */
    private ModelPair _mdlBefore;
    private ModelPair _mdlAfter;

    //----------------------------------------------------------------------
    //  initFields()
    //----------------------------------------------------------------------
    /**
     * Initialize the fields.
     */
    private void initFields() {
        _layMain = new GridBagLayout();
        _radBefore = new JRadioButton();
        _radAfter = new JRadioButton();
        _grpTiming = new ButtonGroup();
        _shtEvents = new Shuttle();
        _lblAvail = new JLabel();
        _lstAvail = new JList();
        _pckAvail = new ListPicker(_lstAvail);
        _lblSel = new JLabel();
        _lstSel = new JList();
        _pckSel = new ListPicker(_lstSel);

        // Reuses SchemaTriggerPanel.createModel, which places every event name in the available
        // model and leaves the selected model empty.
        _mdlBefore = SchemaTriggerPanel.createModel(Trigger.getEvents(Trigger.BaseType.DATABASE,
                                                                      Trigger.Timing.BEFORE));
        _mdlAfter = SchemaTriggerPanel.createModel(Trigger.getEvents(Trigger.BaseType.DATABASE,
                                                                     Trigger.Timing.AFTER));
    }

    //----------------------------------------------------------------------
    //  DBTriggerPanel()
    //----------------------------------------------------------------------
    public DBTriggerPanel() {
        initFields();

        try {
            // Any exception while building the UI is only printed, which leaves the panel partly
            // laid out instead of failing construction.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    } //  DBTriggerPanel(..)

    /**
     * @return true if a DBEvent has been selected, false otherwise.
     */
    @Override
    protected boolean getCurrentOKState() {
        // OK is allowed only while the selected list for the current timing holds at least one
        // event.
        return _lstSel.getModel().getSize() > 0;
    }

    /**
     * Update the trigger object.
     */
    @Override
    public void commit() throws TraversalException {
        Trigger.Timing timing = _radBefore.isSelected() ? Trigger.Timing.BEFORE : Trigger.Timing.AFTER;

        // Only the selected list now on screen is read, so events chosen under the other timing
        // are not saved.
        ListModel model = _lstSel.getModel();
        int size = model.getSize();

        String[] events = new String[size];

        for (int i = 0; i < size; i ++) {
            events[i] = (String)model.getElementAt(i);
        }

        Trigger trigger = getTrigger();
        trigger.setTiming(timing);
        trigger.setEvents(events);
        // don't ask the user - assume it's a statement level trigger
        trigger.setStatementLevel(true);
    }

    //----------------------------------------------------------------------
    //  jbInit()
    //----------------------------------------------------------------------
    private void jbInit() throws Exception {
        this.setLayout(_layMain);

        // The base class's focus handler selects the first visible row when a list gains focus
        // with nothing selected.
        _lstAvail.addFocusListener(this);
        _lstSel.addFocusListener(this);
        
        ResourceUtils.resButton(_radBefore, UIArb.getString(587));
        _grpTiming.add(_radBefore);
        // Only the BEFORE button gets the listener. The two buttons share a group, so choosing
        // AFTER deselects BEFORE and still fires an item event.
        _radBefore.addItemListener(this);
        
        ResourceUtils.resButton(_radAfter, UIArb.getString(588));
        _grpTiming.add(_radAfter);
        
        // Selecting BEFORE after the listener is attached fires itemStateChanged, which binds the
        // lists to the BEFORE models. Until then the lists hold no events.
        _radBefore.setSelected(true);
        ResourceUtils.resLabel(_lblAvail, _lstAvail, UIArb.getString(604));
        ResourceUtils.resLabel(_lblSel, _lstSel, UIArb.getString(605));
        
        _shtEvents.setFromPicker(_pckAvail);
        _shtEvents.setToPicker(_pckSel);
        
        _pckAvail.setItemsSorted(true);
        _pckSel.setItemsSorted(true);
        
        _shtEvents.add(_lblAvail, "FromHeader");
        _shtEvents.add(_lblSel, "ToHeader");

        this.add(_radBefore,
                 new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(_radAfter,
                 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // The shuttle takes the third row with both weights set, so it absorbs all extra space.
        this.add(_shtEvents,
                 new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
    }   //  jbInit(..)

    //----------------------------------------------------------------------
    //  itemStateChanged(ItemEvent)
    //----------------------------------------------------------------------
    /**
     * Responds to an ItemEvent indicating a change in state of one of the
     * buttons in the button group.
     *
     * @param ev ItemEvent
     */
    @Override
    public void itemStateChanged(ItemEvent ev) {
        // Runs when BEFORE is selected and when it is deselected, so the lists always follow
        // whichever button is now selected.
        ModelPair mdl = _radBefore.isSelected() ? _mdlBefore : _mdlAfter;

        _lstAvail.setModel(mdl.getAvailableModel());
        _lstSel.setModel(mdl.getSelectedModel());

        _pckAvail.setItemsSorted(false);
        _pckAvail.setItemsSorted(true);

        _pckSel.setItemsSorted(false);
        _pckSel.setItemsSorted(true);
    }
}
