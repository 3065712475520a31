/*
 * Builds a wizard page where the user edits an ordered list of filter rows, each a
 * FilterEntryPanel bound to one filterable query column or optional bind. onEntry reads the
 * FilterDetails, Query and saved FilterArguments from the traversable context and hands them to
 * init. init builds the attribute map and the sorted parameter list, then creates one row per
 * saved argument, or a single default row. One listener, L, handles the add, remove, up and down
 * buttons and tracks keyboard focus to know which row is current, which drives button enablement.
 * onExit commits the rows in display order and stores new FilterArguments back under the key it
 * read them from.
 */
package oracle.dbtools.raptor.navigator.filter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.navigator.xml.FilterArguments;
import oracle.dbtools.raptor.navigator.xml.QueryAttributeInstance;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryParameter;
import oracle.ide.db.DBIcons;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.resource.ComponentArb;
import oracle.jdeveloper.layout.VerticalFlowLayout;

/**
 * Panel used to select a filter and then specifies the attributes of it.
 */
public class ObjectFilterPanel extends DefaultTraversablePanel {
    /**
     * Action command strings compared in L.actionPerformed; jbInit assigns the same literal values
     * to the buttons, so each literal must stay equal to its constant here.
     */
    private static final String CMD_ADD    = "ADD";
    private static final String CMD_REMOVE = "REMOVE";
    private static final String CMD_UP     = "UP";
    private static final String CMD_DOWN   = "DOWN";

    private JPanel m_panelButtons = new JPanel();
    private GridBagLayout m_layoutButtons = new GridBagLayout();
    private JButton m_btnAdd = new JButton();
    private JButton m_btnRemove = new JButton();
    private JButton m_btnUp = new JButton();
    private JButton m_btnDown = new JButton();


    private JScrollPane m_scrContent = new JScrollPane();
    private JPanel m_panelAttributes = new JPanel();
    private VerticalFlowLayout m_layoutAttributes = new VerticalFlowLayout();
    
    private JPanel m_pnlMatch = new JPanel();
    private GridBagLayout m_layMatch = new GridBagLayout();
    private JRadioButton m_radAny = new JRadioButton();
    private JRadioButton m_radAll = new JRadioButton();
    private ButtonGroup m_grpMatch = new ButtonGroup();

    private GridBagLayout m_layMain = new GridBagLayout();

    /**
     * One listener serves two roles: action listener for the four buttons, and "focusOwner"
     * listener on the keyboard focus manager.
     */
    private L m_listener = new L();
    /**
     * Key into m_attrs for the attribute a new row gets when addRow is called without a saved
     * argument.
     */
    private String m_defaultAttr;
    private Query m_query;
    /**
     * Keyed by parameter name and holding both filterable columns and optional binds; because
     * binds are put after columns, a bind with the same name as a column replaces it.
     */
    private Map<String, QueryParameter> m_attrs = new HashMap<String,QueryParameter>();
    /**
     * The values of m_attrs sorted by name; each row receives this same list as its choice of
     * attributes.
     */
    private List<QueryParameter> m_params = new ArrayList<QueryParameter>();
    /**
     * Rows in display order, which is also the order their committed arguments are written out in
     * onExit.
     */
    private List<FilterEntryPanel> m_panels = new ArrayList<FilterEntryPanel>();
    /**
     * Row that most recently held keyboard focus, set by L.propertyChange and cleared after a
     * remove; while null, remove, up and down are disabled.
     */
    private FilterEntryPanel m_currPanel;
    private JLabel m_lblTop = new JLabel();
    private JCheckBox m_chkSyns = new JCheckBox();
    private FilterDetails m_details;


    /**
     * Default constructor
     */
    public ObjectFilterPanel() {
        // A layout failure is only printed, so the panel is still constructed, possibly partly
        // laid out.
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the component that should by default get focus.
     * 
     * @return The default focus component
     */
    public Component getInitialSelection() {
        return m_btnAdd;
    }

    /**
     * The query must be non-null because its columns are read at once; a null details falls back
     * to an empty FilterDetails. If several filterable columns have ID "NAME", the last one seen
     * becomes the default.
     */
    private void init(FilterDetails details, Query query, FilterArguments args) {
        m_details = (details != null? details : new FilterDetails());
        m_query = query;
        List<Column> columns = m_query.getCols();
        for(Column column : columns) {
            if (!column.isFilterable())
                continue;

            m_attrs.put(column.getName(), column);
            if ("NAME".equals(column.getID())) {
                m_defaultAttr = column.getName();
            }
        }
        
        // Without a NAME column, default to the first filterable column
        if (this.m_defaultAttr == null) {
            // Columns are walked in query order, so the first filterable one wins; binds are not
            // in the map yet and cannot be picked.
            for (Column column : columns) {
                if (m_attrs.containsKey(column.getName())) {
                    this.m_defaultAttr = column.getName();
                    break;
                }
            }
        }

        {

            // Optional binds are added only after the default has been chosen, so a bind never
            // becomes the default attribute.
            List<Bind> optCols = m_query.getOptionalBinds();
            for(Bind bind : optCols) {
                if (!bind.isFilterable())
                    continue;

                m_attrs.put(bind.getName(), bind);
            }
        }

        
        // Rebuilt from the map values so each name appears once in the list offered to rows.
        m_params.addAll(m_attrs.values());
        Collections.sort(m_params, new Comparator<QueryParameter>() {
            public int compare(QueryParameter o1, QueryParameter o2) {
                // String.compareTo is case-sensitive, so uppercase sorts first: "Zeta" comes
                // before "alpha".
                return o1.getName().compareTo(o2.getName());
            }
        });
        
        
        // Match All is chosen when there are no saved arguments or when they did not ask for
        // match-any.
        boolean anyMatch = false;
        if(args != null ){
            
            QueryAttributeInstance[] qarr = args.getQueryArguments();
            if(qarr != null && qarr.length > 0){
                for(QueryAttributeInstance inst : qarr){
                    addRow(inst);
                }
            }
            anyMatch = args.isMatchAny();
        }
                
        if (anyMatch) {
            m_radAny.setSelected(true);
        } else {
            m_radAll.setSelected(true);
        }
        
        // Without saved arguments the checkbox keeps its Swing defaults, visible and unchecked.
        if (args != null) {
            m_chkSyns.setSelected(args.isIncludeSynonyms());
            m_chkSyns.setVisible(args.isSupportsSynonyms());
        }
        
        // Ensures the page never opens empty: if no saved rows were restored, one row for the
        // default attribute is added.
        if (m_panels.size() == 0) {
            addRow(null);
        }
    }

    /**
     * Every row shares m_details and m_params. After re-laying out the rows, focus is requested
     * for the new row; once it arrives, the focus listener makes that row current and updates the
     * buttons.
     */
    private void addRow(QueryAttributeInstance arg) {
        if(arg == null ){
            QueryParameter theParam = m_attrs.get(m_defaultAttr);
            arg = new QueryAttributeInstance(theParam);
        }

        FilterEntryPanel panel = new FilterEntryPanel();
        panel.init(m_details, arg, m_params);
        m_panels.add(panel);
        refreshRows();
        panel.getDefaultFocusComponent().requestFocusInWindow();
    }

    /**
     * Returns the first row's focus component, or null when there are no rows.
     */
    Component getInitialFocusComponent() {
        if (m_panels.size() > 0) {
            return m_panels.get(0).getDefaultFocusComponent();
        }

        return null;
    }

    /**
     * Clears and re-adds every row in list order, so reordering m_panels is all it takes to move a
     * row on screen; updateUI then refreshes the container.
     */
    private void refreshRows() {
        m_panelAttributes.removeAll();
        for(FilterEntryPanel panel : m_panels) {
            m_panelAttributes.add(panel);
        }

        m_panelAttributes.updateUI();
    }

    /**
     * Example: with three rows and the current row at index 0, remove and down are enabled and up
     * is disabled; with one row all three are off. The add button is never disabled here.
     */
    private void updateButtons() {
        if (m_currPanel != null) {
            int count = m_panels.size();
            m_btnRemove.setEnabled(count > 1);
            int index = m_panels.indexOf(m_currPanel);
            m_btnUp.setEnabled(index > 0);
            m_btnDown.setEnabled(index < count - 1);
        }
        else {
            m_btnRemove.setEnabled(false);
            m_btnUp.setEnabled(false);
            m_btnDown.setEnabled(false);
        }
    }

    /**
     * The listener is registered on the current keyboard focus manager, so focus changes in any
     * component are reported; propertyChange ignores those outside a filter row.
     */
    private void jbInit() throws Exception {
        KeyboardFocusManager focusManager =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focusManager.addPropertyChangeListener("focusOwner", m_listener);

        setLayout(m_layMain);
        m_panelButtons.setLayout(m_layoutButtons);
        m_panelButtons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        
        // Small fixed size shared by the four icon-only buttons.
        Dimension btnSize = new Dimension(28, 25);
        
        // These literals must equal the CMD_ constants that L compares against.
        m_btnAdd.setActionCommand("ADD");
        m_btnAdd.addActionListener(m_listener);
        m_btnAdd.setPreferredSize(btnSize);
        m_btnAdd.setIcon(DBIcons.getIcon(DBIcons.ADD_BUTTON));

        m_btnRemove.setActionCommand("REMOVE");
        m_btnRemove.addActionListener(m_listener);
        m_btnRemove.setPreferredSize(btnSize);
        m_btnRemove.setIcon(DBIcons.getIcon(DBIcons.DELETE_BUTTON));

        m_btnUp.setActionCommand("UP");
        m_btnUp.addActionListener(m_listener);
        m_btnUp.setPreferredSize(btnSize);
        m_btnUp.setIcon(ComponentArb.getIcon(0));

        m_btnDown.setActionCommand("DOWN");
        m_btnDown.addActionListener(m_listener);
        m_btnDown.setPreferredSize(btnSize);
        m_btnDown.setIcon(ComponentArb.getIcon(1));
        
        m_scrContent.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        m_panelAttributes.setLayout(m_layoutAttributes);
        m_pnlMatch.setLayout(m_layMatch);
        m_radAny.setText("Match Any");
        m_grpMatch.add(m_radAny);
        m_radAll.setText("Match All");
        m_lblTop.setText("Select the filter criteria");
        m_chkSyns.setText("Include Synonyms");
        m_grpMatch.add(m_radAll);
        m_panelButtons.add(m_btnAdd,
                           new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.NORTH,
                                                  GridBagConstraints.NONE,
                                                  new Insets(0, 0, 0, 0), 0,
                                                  0));
        m_panelButtons.add(m_btnRemove,
                           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.NORTH,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 0, 0, 0), 0,
                                                  0));
        m_panelButtons.add(m_btnUp,
                           new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                                  GridBagConstraints.NORTH,
                                                  GridBagConstraints.NONE,
                                                  new Insets(15, 0, 0, 0), 0,
                                                  0));
        // The down button sits lowest and alone has vertical weight, so it absorbs the spare
        // height and the buttons stay stacked at the top.
        m_panelButtons.add(m_btnDown,
                           new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                                                  GridBagConstraints.NORTH,
                                                  GridBagConstraints.NONE,
                                                  new Insets(5, 0, 0, 0), 0,
                                                  0));
        // Buttons occupy column 1 beside the scroll pane in column 0 of the same row.
        add(m_panelButtons,
            new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 0), 0, 0));
        m_scrContent.getViewport().add(m_panelAttributes, null);
        // Internal padding of 335 by 265 enlarges the scroll pane's minimum and preferred size so
        // several rows fit before scrolling.
        add(m_scrContent,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.BOTH,
                                   new Insets(0, 0, 0, 0), 335, 265));
        m_pnlMatch.add(m_radAny,
                       new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.EAST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 0, 0), 0, 0));
        m_pnlMatch.add(m_radAll,
                       new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.CENTER,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 5, 0, 0), 0, 0));
        m_pnlMatch.add(m_lblTop,
                       new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 0, 0, 5), 0, 0));
        // Row 0 holds the prompt label and the match radios, row 1 the rows and buttons, row 2 the
        // synonyms checkbox.
        add(m_pnlMatch,
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 5, 0), 0, 0));
        add(m_chkSyns,
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(5, 0, 0, 0), 0, 0));
    }

    /**
     * Processes traversal entry into the panel.
     * 
     * @param ctx The traversable context
     */
    @Override
    public void onEntry(TraversableContext ctx) {
        // These context keys must match those used by the surrounding wizard; a missing query
        // makes init fail when it reads the columns.
        super.onEntry(ctx);

        FilterDetails details =
            (FilterDetails)ctx.find("FilterAndSortPanel.FILTER_DETAILS_KEY");
        Query query = (Query)ctx.find("FilterCommand.QUERY");
        FilterArguments fargs = (FilterArguments)ctx.find("FilterCommand.ARGS");
        init(details, query, fargs);
    }

    /**
     * Processes traversal exits from the panel.
     * 
     * @param ctx The traversable context
     */
    @Override
    public void onExit(TraversableContext ctx) throws TraversalException {
        // Each row commits in display order; rows whose commit returns null are dropped. The
        // synonym checkbox's visibility is written back as supportsSynonyms, so it survives the
        // next onEntry.
        super.onExit(ctx);
        List<QueryAttributeInstance> blist = new ArrayList<QueryAttributeInstance>();
        for(FilterEntryPanel fep : m_panels) {
          QueryAttributeInstance bind = fep.commit();
          if(bind != null )
              blist.add(bind);
        }
        
        FilterArguments fargs = new FilterArguments();
        fargs.setQueryArguments(blist.toArray(new QueryAttributeInstance[blist.size()]));
        fargs.setMatchAny(m_radAny.isSelected());
        fargs.setIncludeSynonyms(m_chkSyns.isSelected());
        fargs.setSupportsSynonyms(m_chkSyns.isVisible());
        ctx.put("FilterCommand.ARGS", fargs);
    }

    /**
     * Inner class so it can reach the row list, current row and refresh methods directly.
     */
    private class L implements ActionListener, PropertyChangeListener {
        public void actionPerformed(ActionEvent evt) {
            String command = evt.getActionCommand();
            if (CMD_ADD.equals(command)) {
                addRow(null);
            }
            else if (CMD_REMOVE.equals(command)) {
                // Remove is only enabled with more than one row, so using the button always leaves
                // at least one row; the current row is cleared until focus enters a row again.
                m_panels.remove(m_currPanel);
                m_currPanel = null;
                refreshRows();
                updateButtons();
            }
            else if (CMD_UP.equals(command)) {
                // Example: rows [A, B, C] with C current at index 2 become [A, C, B]. Focus is
                // requested again because rebuilding the container can lose it.
                int index = m_panels.indexOf(m_currPanel);
                if (index > 0) {
                    m_panels.remove(index);
                    m_panels.add(index - 1, m_currPanel);
                    refreshRows();
                    updateButtons();
                    m_currPanel.getDefaultFocusComponent().requestFocus();
                }
            }
            else if (CMD_DOWN.equals(command)) {
                // Example: rows [A, B, C] with A current at index 0 become [B, A, C]; the bound
                // check stops a move past the last row.
                int index = m_panels.indexOf(m_currPanel);
                if (index < m_panels.size() - 1) {
                    m_panels.remove(index);
                    m_panels.add(index + 1, m_currPanel);
                    refreshRows();
                    updateButtons();
                    m_currPanel.getDefaultFocusComponent().requestFocus();
                }
            }
        }

        /**
         * On each focus change, the nearest enclosing filter row becomes current. Focus moving
         * outside any row, or to nothing (getAncestorOfClass returns null for a null component),
         * leaves the previous row current, so clicking a button still acts on the last focused
         * row.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            evt.getSource();
            Object value = evt.getNewValue();
            FilterEntryPanel panel = (FilterEntryPanel)SwingUtilities.getAncestorOfClass(FilterEntryPanel.class,
                                                                     (Component)value);
            if ((panel != null) && (panel != m_currPanel)) {
                m_currPanel = panel;
                updateButtons();
            }
        }
    }
}
