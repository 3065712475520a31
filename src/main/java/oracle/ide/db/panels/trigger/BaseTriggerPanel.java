package oracle.ide.db.panels.trigger;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListModel;

import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.verifiers.trigger.TriggerVerifier;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Trigger;

/**
 * Base for the trigger editor panels. As a focus listener on its lists, it selects the first
 * visible row when a list gains focus with nothing selected.
 */
public class BaseTriggerPanel extends BaseInfoPanel implements FocusListener {
    private Trigger _trigger;
    private ComboBoxModel _schemas;
    private boolean _canChangeSchema;
    private TriggerPanel _parent;

    /**
     * Binds this panel to the specified trigger and the schemas available to it.
     */
    public void init(DBObjectProvider provider, Trigger trigger, Schema[] schemas,
                     boolean canChangeSchema, TriggerVerifier verifier) {
        super.init(provider, verifier);
        _trigger = trigger;
        _canChangeSchema = canChangeSchema;

        // The schema model is built only on the first bind. Later calls to init reuse it and
        // ignore the schemas array they pass.
        if (_schemas == null) {
            //  On the first bind, init the schemas ComboBox model.
            _schemas = new NonNullableComboBoxModel(schemas);
        }
    }

    /**
     * Does nothing here; panels that gather trigger details override it.
     */
    public void commit() throws TraversalException {
    }

    /**
     * @return the trigger being defined in this panel.
     */
    protected Trigger getTrigger() {
        return _trigger;
    }

    /**
     * @return the list of schemas into which the trigger may be placed.
     */
    protected ComboBoxModel getSchemas() {
        return _schemas;
    }

    /**
     * @return true;
     *         subclasses must override this if OK is not automatically allowed
     */
    protected boolean getCurrentOKState() {
        return true;
    }

    protected boolean canChangeSchema() {
        return _canChangeSchema;
    }

    void setParent(TriggerPanel tp) {
        if (_parent != tp)
            _parent = tp;
    }

    /**
     * Holds an available and a selected list model for one set of events. An item shuttled between
     * the lists stays in this pair.
     */
    protected static final class ModelPair {
        private DefaultListModel _avail;
        private DefaultListModel _sel;

        private void initFields() {
            _avail = new DefaultListModel();
            _sel = new DefaultListModel();
        }

        //----------------------------------------------------------------------
        //  ModelPair(..)
        //----------------------------------------------------------------------
        /**
         * Create a new ModelPair.
         * @param values the items to add
         * @param selected whether the items go into the selected model
         *        rather than the available one
         */
        protected ModelPair(String[] values, boolean selected) {
            // Both models must exist before one is picked below; the unpicked one stays empty.
            initFields();

            ListModel model = selected ? _sel : _avail;

            for (int i = 0; i < values.length; i++) {
                ((DefaultListModel)model).addElement(values[i]);
            }

        }

        public ListModel getAvailableModel() {
            return _avail;
        }

        public ListModel getSelectedModel() {
            return _sel;
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        Object o = e.getSource();
        // Only JList sources are handled. A list that already has a selection is left as it is.
        if (o instanceof JList) {
            JList list = (JList)o;
            if (list.getSelectedIndex() == -1) {
                int i = list.getFirstVisibleIndex();
                // -1 means no row is visible, for example on an empty list, so nothing is
                // selected.
                if (i != -1)
                    list.setSelectedIndex(i);
            }
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
    }
}
