/*
 * Edits a schema-level trigger. Radio buttons choose BEFORE or AFTER timing, a combo box picks the
 * owning schema, and a shuttle moves event names from an available list to a selected list. Each
 * timing keeps its own ModelPair of events from Trigger.getEvents for the SCHEMA base type, and
 * itemStateChanged swaps the lists to the current timing's pair. init binds the combo box to the
 * schema model held by the base class, and commit writes the timing, owner schema, selected events
 * and statement level onto the bound trigger. createModel also builds DBTriggerPanel's event
 * models.
 */
package oracle.ide.db.panels.trigger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.ListModel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.trigger.TriggerVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Trigger;

public class SchemaTriggerPanel extends BaseTriggerPanel
    implements ItemListener
{
    private GridBagLayout _layMain;
    private JRadioButton _radBefore;
    private JRadioButton _radAfter;
    private ButtonGroup _grpTiming;
    private JLabel _lblSchema;
    private JComboBox _cmbSchema;
    private DBObjectRenderer _schemaRenderer;
    private Shuttle _shtEvents;
    private JLabel _lblAvail;
    private JList _lstAvail;
    private ListPicker _pckAvail;
    private JLabel _lblSel;
    private JList _lstSel;
    private ListPicker _pckSel;

    /**
     * Separate models per timing keep each timing's chosen events apart. Only the pair on screen
     * at commit time is saved.
     */
    private ModelPair _mdlBefore;
    private ModelPair _mdlAfter;

    private Database _db;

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
        _lblSchema = new JLabel();
        _cmbSchema = new JComboBox();
        // Renders the schema objects shown in the combo box. It is attached to the combo box in
        // jbInit.
        _schemaRenderer = new DBObjectRenderer();
        _shtEvents = new Shuttle();
        _lblAvail = new JLabel();
        _lstAvail = new JList();
        _pckAvail = new ListPicker(_lstAvail);
        _lblSel = new JLabel();
        _lstSel = new JList();
        _pckSel = new ListPicker(_lstSel);

        _mdlBefore = createModel(Trigger.getEvents(Trigger.BaseType.SCHEMA,
                                                   Trigger.Timing.BEFORE));
        _mdlAfter = createModel(Trigger.getEvents(Trigger.BaseType.SCHEMA,
                                                  Trigger.Timing.AFTER));
    }

    //----------------------------------------------------------------------
    //  SchemaTriggerPanel()
    //----------------------------------------------------------------------
    public SchemaTriggerPanel() {
        initFields();

        try {
            // Exceptions during layout are only printed, so construction still succeeds with a
            // possibly incomplete UI.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    } // SchemaTriggerPanel(..)

    /**
     * @return true if a SchemaEvent has been selected, false otherwise.
     */
    @Override
    protected boolean getCurrentOKState() {
        // OK requires at least one event in the selected list of the timing now shown.
        return _lstSel.getModel().getSize() > 0;
    }

    /**
     * Overriden to bind the schema ComboBox to the schemas list.
     */
    @Override
    public void init(DBObjectProvider pp, Trigger trigger, Schema[] schemas,
                     boolean canChangeSchema, TriggerVerifier verifier) {
        // The superclass call must come first. It stores the trigger and, on the first bind only,
        // creates the schema model that getSchemas returns. Later binds keep that first model, so
        // the combo box keeps showing the schemas from the first call.
        super.init(pp, trigger, schemas, canChangeSchema, verifier);
        _cmbSchema.setModel(getSchemas());
        // Preselects the trigger's current schema. The combo box is disabled when the caller
        // forbids moving the trigger to another schema.
        _cmbSchema.setSelectedItem(trigger.getSchema());
        _cmbSchema.setEnabled(canChangeSchema);
    }

    /**
     * Builds a ModelPair from the specified items.
     * @return ModelPair
     */
    static final ModelPair
    createModel(List items) {
        // toArray into a String array throws ArrayStoreException if any item is not a String. An
        // empty list yields a pair with two empty models.
        String[] values = (String[])items.toArray(new String[items.size()]);
        // Passing false puts every value in the available model, so nothing starts out selected.
        return new ModelPair(values, false);
    }

    /**
     * Update the trigger object.
     */
    @Override
    public void commit() throws TraversalException {
        Trigger.Timing timing = _radBefore.isSelected() ? Trigger.Timing.BEFORE
                                                        : Trigger.Timing.AFTER;
        // The cast assumes the combo box model holds Schema objects, as bound in init.
        Schema schema = (Schema)_cmbSchema.getSelectedItem();

        ListModel model = _lstSel.getModel();
        int size = model.getSize();

        String[] events = new String[size];

        for (int i = 0; i < size; i ++) {
            events[i] = (String)model.getElementAt(i);
        }

        Trigger currentTrigger = getTrigger();
        currentTrigger.setTiming(timing);
        // The chosen schema is stored as the table owner, while timing and events come from the
        // radio buttons and the selected list now shown.
        currentTrigger.setTableOwner(schema);
        currentTrigger.setEvents(events);
        // don't ask the user - assume it's a statement level trigger
        currentTrigger.setStatementLevel(true);
    }

    //----------------------------------------------------------------------
    //  jbInit()
    //----------------------------------------------------------------------
    private void jbInit() throws Exception {
        this.setLayout(_layMain);

        _lstAvail.addFocusListener(this);
        _lstSel.addFocusListener(this);

        ResourceUtils
            .resButton(_radBefore, UIArb.getString(587));
        _grpTiming.add(_radBefore);
        // Only BEFORE carries the listener. The group deselects it whenever AFTER is chosen, so
        // one listener sees every timing change.
        _radBefore.addItemListener(this);

        ResourceUtils.resButton(_radAfter, UIArb.getString(588));
        _grpTiming.add(_radAfter);

        // Done after the listener is attached, so the event fires and the lists get the BEFORE
        // models. Without it they would start with no events.
        _radBefore.setSelected(true);

        _cmbSchema.setRenderer(_schemaRenderer);
        ResourceUtils.resLabel(_lblSchema, _cmbSchema,
                               UIArb.getString(72));

        ResourceUtils.resLabel(_lblAvail, _lstAvail,
                               UIArb.getString(604));
        ResourceUtils.resLabel(_lblSel, _lstSel,
                               UIArb.getString(605));

        _shtEvents.setFromPicker(_pckAvail);
        _shtEvents.setToPicker(_pckSel);

        _pckAvail.setItemsSorted(true);
        _pckSel.setItemsSorted(true);

        _shtEvents.add(_lblAvail, "FromHeader");
        _shtEvents.add(_lblSel, "ToHeader");

        this.add(_radBefore,
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        this.add(_radAfter,
                 new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 0, 0, 0), 0, 0));
        // The schema label and combo box form a second column beside the radio buttons, indented
        // 24 pixels. Only the combo box stretches horizontally.
        this.add(_lblSchema,
                 new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST,
                                        GridBagConstraints.NONE,
                                        new Insets(0, 24, 0, 0), 0, 0));
        this.add(_cmbSchema,
                 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.HORIZONTAL,
                                        new Insets(0, 24, 0, 0), 0, 0));
        this.add(_shtEvents,
                 new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                                        GridBagConstraints.CENTER,
                                        GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0));
    } //  jbInit(..)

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
        ModelPair mdl = _radBefore.isSelected() ? _mdlBefore : _mdlAfter;

        _lstAvail.setModel(mdl.getAvailableModel());
        _lstSel.setModel(mdl.getSelectedModel());

        // Each picker has sorting turned off and back on after its list model is replaced.
        _pckAvail.setItemsSorted(false);
        _pckAvail.setItemsSorted(true);

        _pckSel.setItemsSorted(false);
        _pckSel.setItemsSorted(true);
    }

}
