/*
 * Shows the parameters of a PL/SQL object being created in a four-column table (name, type, mode,
 * default value), with side buttons to add, remove and reorder rows. onEntry reads the provider,
 * new object and verifier from the traversal context and loads them into the table model. onExit
 * hands the same object and verifier back to the model so the edits are written into the object. A
 * single inner listener does two jobs: it enables buttons when the row selection changes, and it
 * turns button clicks into edits on the model at the selected row.
 */
package oracle.ide.db.panels.plsql;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.PlSqlParametersVerifier;
import oracle.ide.db.verifiers.Verifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.resource.ComponentArb;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DeclarativePlSql;
import oracle.javatools.db.Function;
import oracle.javatools.db.PlSqlParameter;

public class PlSqlParametersPanel extends BaseInfoPanel {
    
    /**
     * Add stays enabled at all times, while Remove, Up and Down start disabled and are enabled by
     * the selection listener.
     */
    private JButton btnAdd = new JButton();
    private JButton btnRemove = new JButton();
    private JButton btnUp = new JButton();
    private JButton btnDown = new JButton();
    private JScrollPane scrParams = new JScrollPane();
    private JTable tblParams = new JTable();
    
    private DBObjectRenderer _renderer;
    
    private NonNullableComboBoxModel _mdlMode = new NonNullableComboBoxModel();
    
    private DefaultComboBoxModel _mdlType = new DefaultComboBoxModel();
    
    private TableColumnModel _mdlCols = new DefaultTableColumnModel();
    
    /**
     * Holds the row data and decides which row operations are allowed, so the panel keeps no
     * parameter state of its own.
     */
    private ParamsModel _mdlParams = new ParamsModel();
    
    /**
     * One instance listens to the table selection and to every button, and tells buttons apart by
     * their action command.
     */
    private PanelListener _listener = new PanelListener();
    
    private static final String ADD_CMD = "ADD";
    
    private static final String REMOVE_CMD = "REMOVE";
    
    private static final String UP_CMD = "UP";
    
    private static final String DOWN_CMD = "DOWN";

    public PlSqlParametersPanel() {
        super();
        // Any failure while building the UI is only printed, so the panel is still created even if
        // it is incomplete.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void onEntry(TraversableContext ctx) {
        init((DBObjectProvider)ctx.find("DBObjectProvider"),
             (DeclarativePlSql)ctx.find("NewObject"), 
             (Verifier)ctx.find("SchemaObjectInfoVerifier"));
    }
    
    public void onExit(TraversableContext ctx)
    throws TraversalException {
        // The verifier is cast to PlSqlParametersVerifier here, while onEntry takes a plain
        // Verifier, so the context must hold that subtype by the time the page is left.
        commit((DeclarativePlSql)ctx.find("NewObject"), 
               (PlSqlParametersVerifier)ctx.find("SchemaObjectInfoVerifier"));
    }
    
    protected void init(DBObjectProvider prov, 
                        DeclarativePlSql src, 
                        Verifier verifier) {
        super.init(prov, verifier);
        // The model is told whether the object is a Function, so it can treat functions
        // differently from other PL/SQL objects.
        _mdlParams.init(prov, src, src instanceof Function);
    }
    
    protected void commit(DeclarativePlSql src, 
                          PlSqlParametersVerifier verifier) 
    throws TraversalException {
        // A TraversalException from the model passes straight up, which lets the traversal stop on
        // the page.
        _mdlParams.commit(src, verifier);
    }
    
    private void jbInit() throws Exception {
        // Column: Name
        TableColumn col = new TableColumn(0);
        col.setHeaderValue("Name");
        col.setCellRenderer(_renderer);
        _mdlCols.addColumn(col);

        // Column: Type
        _mdlType.addElement("VARCHAR2");
        _mdlType.addElement("NUMBER");
        _mdlType.addElement("DATE");
        _mdlType.addElement("CLOB");
        _mdlType.addElement("BLOB");
        col = new TableColumn(1);
        col.setHeaderValue("Type");
        JComboBox cboType = new JComboBox(_mdlType);
        // The combo is editable, so the user can type a type that is not one of the five listed.
        cboType.setEditable(true);
        col.setCellEditor(new DefaultCellEditor(cboType));
        _mdlCols.addColumn(col);

        // Column: Mode
        for (PlSqlParameter.Mode m: PlSqlParameter.Mode.values()) {
            _mdlMode.addElement(m);
        }
        // An empty-string entry is added after all Mode enum values, so the combo offers a blank
        // choice as well as the enum values.
        _mdlMode.addElement("");
        col = new TableColumn(2);
        col.setHeaderValue("Mode");
        col.setCellEditor(new DefaultCellEditor(new JComboBox(_mdlMode)));
        _mdlCols.addColumn(col);

        // Column: Default Value
        col = new TableColumn(3);
        col.setHeaderValue("Default Value");
        _mdlCols.addColumn(col);
        
        // The data model must be set before the column model. With the default auto-create
        // setting, setModel rebuilds the columns of the current column model, and if _mdlCols were
        // already installed, its headers and editors would be lost.
        tblParams.setModel(_mdlParams);
        tblParams.setColumnModel(_mdlCols);
        tblParams.getSelectionModel().addListSelectionListener(_listener);
        
        BorderLayout layout = new BorderLayout();
        setLayout(layout);
        // All four buttons share this 28 by 25 preferred size, so they line up in the single
        // button column.
        Dimension dim = new Dimension(28, 25);
        
        // up button
        btnUp.setPreferredSize(dim);
        btnUp.setIcon(ComponentArb.getIcon(0));
        btnUp.setDisabledIcon(ComponentArb.getIcon(2));
        DBObjectRenderer.setToolTipText(btnUp, UIArb.getString(434));
        btnUp.setActionCommand(UP_CMD);
        btnUp.addActionListener(_listener);
        btnUp.setEnabled(false);
        
        // down button
        btnDown.setPreferredSize(dim);
        btnDown.setIcon(ComponentArb.getIcon(1));
        btnDown.setDisabledIcon(
            ComponentArb.getIcon(3));
        DBObjectRenderer.setToolTipText(btnDown, 
                                        UIArb.getString(435));
        btnDown.setActionCommand(DOWN_CMD);
        btnDown.addActionListener(_listener);
        btnDown.setEnabled(false);
        
        // add button
        btnAdd.setPreferredSize(dim);
        btnAdd.setIcon(DBIcons.getIcon(DBIcons.ADD_BUTTON));
        DBObjectRenderer.setToolTipText(btnAdd, UIArb.getString(432));
        btnAdd.setActionCommand(ADD_CMD);
        btnAdd.addActionListener(_listener);
        
        // remove button
        btnRemove.setPreferredSize(dim);
        btnRemove.setIcon(DBIcons.getIcon(DBIcons.DELETE_BUTTON));
        DBObjectRenderer.setToolTipText(btnRemove, 
                                        UIArb.getString(433));
        btnRemove.setActionCommand(REMOVE_CMD);
        btnRemove.setEnabled(false);
        btnRemove.addActionListener(_listener);
        
        // Buttons on side
        JPanel pnlButtons = new JPanel(new GridBagLayout());
        // The buttons go in grid rows 1 to 4 of a single column. y is incremented after each add.
        int y = 1;
        pnlButtons.add(
            btnAdd,
            new GridBagConstraints(0, 
                                   y++, 
                                   1, 1, 
                                   0.0, 0.0, 
                                   GridBagConstraints.NORTH, 
                                   GridBagConstraints.NONE, 
                                   new Insets(0, 0, 0, 0), 
                                   0, 0));
        pnlButtons.add(
            btnRemove,
            new GridBagConstraints(0, 
                                   y++, 
                                   1, 1, 
                                   0.0, 0.0, 
                                   GridBagConstraints.NORTH, 
                                   GridBagConstraints.NONE, 
                                   new Insets(5, 0, 0, 0), 
                                   0, 0));
        // The larger 15-pixel top inset separates the Up and Down buttons from the Add and Remove
        // buttons.
        pnlButtons.add(
            btnUp,
            new GridBagConstraints(0, 
                                   y++, 
                                   1, 1, 
                                   0.0, 0.0, 
                                   GridBagConstraints.NORTH, 
                                   GridBagConstraints.NONE, 
                                   new Insets(15, 0, 0, 0), 
                                   0, 0));
        // Only this last button has a vertical weight of 1.0, so it takes all extra height and the
        // four buttons stay packed at the top.
        pnlButtons.add(
            btnDown,
            new GridBagConstraints(0, 
                                   y++, 
                                   1, 1, 
                                   0.0, 1.0, 
                                   GridBagConstraints.NORTH, 
                                   GridBagConstraints.NONE, 
                                   new Insets(5, 0, 0, 0), 
                                   0, 0));
        add(pnlButtons, BorderLayout.EAST);
        
        // Table
        tblParams.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        scrParams.getViewport().add(tblParams, null);
        add(scrParams, BorderLayout.CENTER);
        
    }
    
    private class PanelListener implements ActionListener, ListSelectionListener {
        
        public void valueChanged(ListSelectionEvent evt) {
            // getSelectedRow returns -1 when nothing is selected. The model's checks receive that
            // value and decide whether each button is enabled.
            updateButtons(tblParams.getSelectedRow());
        }
        
        private void updateButtons(int iRow) {
            btnRemove.setEnabled(_mdlParams.canRemoveRow(iRow));
            btnUp.setEnabled(_mdlParams.canMoveRowUp(iRow));
            btnDown.setEnabled(_mdlParams.canMoveRowDown(iRow));
        }
        
        public void actionPerformed(ActionEvent evt) {
            // iRow is -1 when no row is selected.
            int iRow = tblParams.getSelectedRow();
            String command = evt.getActionCommand();
            if (ADD_CMD.equals(command)) {
                // With a selection the new parameter is added at that row's index. Otherwise the
                // index-free overload is used.
                if (iRow >= 0) {
                    _mdlParams.addParameter(iRow);
                } else {
                    _mdlParams.addParameter();
                }
            } else if (REMOVE_CMD.equals(command)) {
                // Remove, Up and Down pass the selected index unchanged. Their buttons are enabled
                // only when the model's checks for that index allow it.
                _mdlParams.removeParameter(iRow);
            } else if (UP_CMD.equals(command)) {
                _mdlParams.moveUp(iRow);
            } else if (DOWN_CMD.equals(command)) {
                _mdlParams.moveDown(iRow);
            }
        }
    }

}
