/*
 * Stacks add, remove, move up and move down buttons beside a JList whose model must be a
 * DefaultListModel, and keeps their enabled state in step with the list selection. The add and
 * remove buttons only fire an ActionEvent to registered listeners, whose ID and command name the
 * operation; the move buttons fire the event and then swap the selected element with its neighbour
 * in the model themselves. Nothing happens on a button press when no listener is registered. An
 * optional Helper vetoes operations per element and supplies the tooltips, which are read once
 * during construction.
 */
package oracle.ide.db.controls;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.resource.ComponentArb;

/**
 * A panel of add, remove, move up and move down buttons that manages a JList
 * backed by a DefaultListModel. An optional Helper determines which of the
 * operations are allowed and supplies the button tooltips.
 *
 * Note that the Helper interface is not listener-style logic. There is also
 * no way to stop the ListButtons class from keeping a reference to a hanging
 * Helper implementation.
 *
 */
public class ListButtons extends JPanel implements ActionListener, ListSelectionListener {
    /**
     * Passed both as the ActionEvent ID and, by name, as its command string, so listeners can
     * switch on either.
     */
    public static final int ADD = 0;
    public static final int REMOVE = 1;
    public static final int MOVE_UP = 2;
    public static final int MOVE_DOWN = 3;

    private DefaultListModel m_listModel;
    private JList m_list;
    private Helper m_helper;
    /**
     * Head of an AWTEventMulticaster chain; null until the first listener is added and again once
     * the last one is removed.
     */
    private ActionListener m_listener;

    private JButton m_addButton;
    private JButton m_removeButton;
    private JButton m_upButton;
    private JButton m_downButton;

    private void initButtons() {

        m_addButton = new JButton();
        m_removeButton = new JButton();
        m_upButton = new JButton();
        m_downButton = new JButton();
    }

    /**
     * Constructor to manage a single JList without restrictions.
     */
    public ListButtons(JList list) {

        this(list, null);
    }

    /**
     * Constructor.
     * @param list suplies the JList for which this class will manage a set
     * of buttons for editing.
     * @param helper Determines what operations will be allowed on the list.
     * May be specified as null for no restrictions.
     */
    public ListButtons(JList list, Helper helper) {

        initButtons();
        m_helper = helper;
        m_list = list;
        m_list.addListSelectionListener(this);
        // The cast throws ClassCastException for any other model type, so the list must already
        // use a DefaultListModel.
        m_listModel = (DefaultListModel) m_list.getModel();
        // Layout failures are only printed, leaving a partly built panel instead of aborting
        // construction.
        try {
            layoutComponents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void addActionListener(ActionListener l) {

        m_listener = AWTEventMulticaster.add(m_listener, l);
    }

    public synchronized void removeActionListener(ActionListener l) {

        m_listener = AWTEventMulticaster.remove(m_listener, l);
    }

    private void layoutComponents() {

        // All four buttons share one preferred size; tooltip text comes from the Helper when
        // present, otherwise from the default strings.
        Dimension size = new Dimension(28, 25);

        m_upButton.setPreferredSize(size);
        m_upButton.setIcon(ComponentArb.getIcon(0));
        m_upButton.setDisabledIcon(ComponentArb.getIcon(2));
        String s = m_helper == null ? UIArb.getString(80) :
            m_helper.getUpTooltipText();
        DBObjectRenderer.setToolTipText(m_upButton, s);
        m_upButton.addActionListener(this);

        m_downButton.setPreferredSize(size);
        m_downButton.setIcon(ComponentArb.getIcon(1));
        m_downButton.setDisabledIcon(ComponentArb.getIcon(3));
        s = m_helper == null ? UIArb.getString(81) :
            m_helper.getDownTooltipText();
        DBObjectRenderer.setToolTipText(m_downButton, s);
        m_downButton.addActionListener(this);

        m_addButton.setPreferredSize(size);
        m_addButton.setIcon(DBIcons.getIcon(DBIcons.ADD_BUTTON));
        s = m_helper == null ? UIArb.getString(78) :
            m_helper.getAddTooltipText();
        DBObjectRenderer.setToolTipText(m_addButton, s);
        m_addButton.addActionListener(this);

        m_removeButton.setPreferredSize(size);
        m_removeButton.setIcon(DBIcons.getIcon(DBIcons.DELETE_BUTTON));
        s = m_helper == null ? UIArb.getString(79) :
            m_helper.getRemoveTooltipText();
        DBObjectRenderer.setToolTipText(m_removeButton, s);
        m_removeButton.addActionListener(this);

        // One column: add, then remove 5 pixels lower, then a 10-pixel gap before the move
        // buttons. Only the down button has vertical weight, so extra height collects below it and
        // the buttons stay at the top.
        setLayout(new GridBagLayout());
        int i = 0;
        add(m_addButton,
            new GridBagConstraints(0, i, 1, 1, 0.0, 0, GridBagConstraints.NORTH,
                                   GridBagConstraints.NONE,
                                   new Insets(0, 0, 0, 0), 0, 0));

        add(m_removeButton,
            new GridBagConstraints(0, ++i, 1, 1, 0.0, 0, GridBagConstraints.NORTH,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 0, 0, 0), 0, 0));

        add(m_upButton,
            new GridBagConstraints(0, ++i, 1, 1, 0.0, 0, GridBagConstraints.NORTH,
                                   GridBagConstraints.NONE,
                                   new Insets(10, 0, 0, 0), 0, 0));

        add(m_downButton,
            new GridBagConstraints(0, ++i, 1, 1, 0.0, 1, GridBagConstraints.NORTH,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 0, 0, 0), 0, 0));
    }

    public void valueChanged(ListSelectionEvent e) {

        enableButtons();
    }

    /**
     * With one selected element, remove needs the Helper's global and per-element consent, and a
     * move needs a neighbour in that direction plus consent from both elements, since they trade
     * places. For example, with the first row selected index is 0, o1 is null and up stays
     * disabled. With several rows selected only remove can be enabled, and only if every row
     * passes; with none selected, remove and both moves are off. Add is judged on the selected
     * element, or on null when nothing is selected.
     */
    public void enableButtons() {

        boolean removeEnabled = false;
        boolean upEnabled = false;
        boolean downEnabled = false;

        int index = m_list.getSelectedIndex();
        // getSelectedIndex gives the lowest selected index, so under multiple selection obj is the
        // topmost selected row.
        Object obj = index != -1 ? m_listModel.get(index) : null;
        int[] indices = m_list.getSelectedIndices();

        if (indices.length == 1) {
            if (obj != null) {
                removeEnabled = m_helper == null ||
                    m_helper.canRemove() && m_helper.canRemove(obj);
                // A null element next to the selection counts as no neighbour.
                Object o1 = index > 0 ? m_listModel.get(index - 1) : null;
                Object o2 = index < m_listModel.getSize() - 1 ? m_listModel.get(index + 1) : null;
                upEnabled = o1 != null && (m_helper == null ||
                     (m_helper.canReorder() && m_helper.canMoveUp(obj) && m_helper.canMoveDown(o1)));
                downEnabled = o2 != null && (m_helper == null ||
                     (m_helper.canReorder() && m_helper.canMoveDown(obj) && m_helper.canMoveUp(o2)));
            }
        } else if (indices.length > 1) {
            int i = 0;
            removeEnabled = true;
            while (m_helper != null && removeEnabled && i < indices.length) {
                Object selected = m_listModel.get(indices[i]);
                removeEnabled = m_helper.canRemove() && m_helper.canRemove(selected);
                i++;
            }
        }
        m_removeButton.setEnabled(removeEnabled);
        m_upButton.setEnabled(upEnabled);
        m_downButton.setEnabled(downEnabled);
        m_addButton.setEnabled(m_helper == null ||
            m_helper.canAdd() && m_helper.canAdd(obj));
    }

    /**
     * Exchanges the elements at the two indices; each setElementAt fires its own change event.
     */
    private void swap(int t, int f) {

        Object obj1 = m_listModel.getElementAt(t);
        Object obj2 = m_listModel.getElementAt(f);
        m_listModel.setElementAt(obj1, f);
        m_listModel.setElementAt(obj2, t);
    }

    /**
     * Listeners are notified before a move is applied, so they see the old order and the current
     * selection.
     */
    public void actionPerformed(ActionEvent e) {

        Object source = e.getSource();
        if (m_listener != null) {
            if (source == m_addButton) {
                m_listener.actionPerformed(new ActionEvent(this, ADD, "ADD"));
            } else if (source == m_removeButton) {
                m_listener.actionPerformed(new ActionEvent(this, REMOVE, "REMOVE"));
            } else if (source == m_upButton) {
                m_listener.actionPerformed(new ActionEvent(this, MOVE_UP, "MOVE_UP"));
                // Moves act on the lowest selected index and reselect the moved element at its new
                // position, collapsing any multiple selection to that one row.
                int i = m_list.getSelectedIndex();
                if (i > 0) {
                    int j = i;
                    i--;

                    //change order in model and maintain selection
                    swap(j, i);
                    m_list.setSelectedIndex(i);
                }
            } else if (source == m_downButton) {
                m_listener.actionPerformed(new ActionEvent(this, MOVE_DOWN, "MOVE_DOWN"));
                int i = m_list.getSelectedIndex();
                // The last row cannot move down: with 5 rows and index 4, 4 < 4 fails and nothing
                // changes.
                if (i < m_listModel.getSize() - 1) {
                    int j = i;
                    i++;

                    //change order in model and maintain selection
                    swap(j, i);
                    m_list.setSelectedIndex(i);
                }
            }
        }
    }

    @Override
    public void setEnabled(boolean baseLevelEnabled) {

        super.setEnabled(baseLevelEnabled);

        // Enabling re-derives each button from the selection and Helper rather than switching all
        // of them on; disabling turns all four off.
        if( baseLevelEnabled ) {
            enableButtons();
        }
        else {
            m_addButton.setEnabled(baseLevelEnabled);
            m_removeButton.setEnabled(baseLevelEnabled);
            m_upButton.setEnabled(baseLevelEnabled);
            m_downButton.setEnabled(baseLevelEnabled);
        }
    }

    /**
     * Interface to allow us to determine whether these buttons are
     * enabled.
     */
    public static interface Helper {
        /**
         * Global gate, checked together with the per-element canRemove(Object); both must return
         * true.
         */
        public boolean canRemove();
        public boolean canRemove(Object obj);
        public boolean canAdd();
        /**
         * Receives the selected element, or null when nothing is selected.
         */
        public boolean canAdd(Object obj);
        /**
         * Gates both move buttons; canMoveUp and canMoveDown are then asked of the selected
         * element and of the neighbour it would trade places with.
         */
        public boolean canReorder();
        public boolean canMoveUp(Object obj);
        public boolean canMoveDown(Object obj);

        // Methods for external determination of tooltip text
        public String getUpTooltipText();
        public String getDownTooltipText();
        public String getAddTooltipText();
        public String getRemoveTooltipText();
    }
}
