/*
 * Edits a unique constraint's name, enabled flag and ordered column list, using a shuttle that
 * moves columns between a palette of table columns and a selection list. The constructor builds
 * and lays out the widgets. init reads the provider, table, constraint, verifier and modifiable
 * flag from the namespace, fills both list models and enables or disables the widgets. commit
 * writes the panel's state back into the same constraint, so init must run first.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.ReorderableListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.table.ConstraintsInfoVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;

/**
 * Implements a constraint panel which lets user select constraint columns
 * through a shuttle.
 */
public class ConstraintColumnSelectionPanel extends JPanel implements ConstraintPanel {
    // UI
    private JList lstFrom;
    private JList lstTo;
    private ListPicker pckFrom;
    private ListPicker pckTo;
    private Shuttle shtColumns;
    private GridBagLayout gridBagLayout1;
    private JLabel lblFrom;
    private JLabel lblTo;
    private JCheckBox chkEnabled;
    private JLabel lblName;
    private JTextField fldName;
    private DBObjectRenderer renderer;

    /**
     * Creates every widget before jbInit lays them out; the target picker is reorderable, so the
     * user can arrange the chosen columns, and that order is what commit stores.
     */
    private void initComponents() {
        lstFrom        = new JList();
        lstTo          = new JList();
        pckFrom = new ListPicker(lstFrom);
        pckTo = new ReorderableListPicker(lstTo);
        shtColumns     = new Shuttle();
        gridBagLayout1 = new GridBagLayout();
        lblFrom        = new JLabel();
        lblTo          = new JLabel();
        chkEnabled     = new JCheckBox();
        lblName        = new JLabel();
        fldName        = new JTextField();
        renderer          = new DBObjectRenderer();
    }

    /**
     * Any layout exception is printed and swallowed, so construction still succeeds even if the
     * layout is incomplete.
     */
    public ConstraintColumnSelectionPanel() {
        initComponents();
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    protected Table _table;
    private UniqueConstraint _con;
    private ConstraintsInfoVerifier _verifier;
    protected DBObjectProvider _prov;
    protected DefaultListModel mdlFrom;
    protected DefaultListModel mdlTo;

    /**
     * Row 0 holds the name label, the name field (which takes the extra width) and the enabled
     * checkbox; row 1 holds the shuttle, which spans all three columns and takes the remaining
     * space both ways.
     */
    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);
        this.shtColumns.setFromPicker(this.pckFrom);
        this.shtColumns.setToPicker(this.pckTo);
        
        ResourceUtils.resButton(chkEnabled, UIArb.getString(483));
        ResourceUtils.resLabel(lblName , fldName, UIArb.getString(73));
        
        // The header labels go into the shuttle's named header slots, so they sit above the two
        // lists.
        shtColumns.add(lblFrom, "FromHeader");
        shtColumns.add(lblTo, "ToHeader");
        ResourceUtils.resLabel(lblFrom, lstFrom, UIArb.getString(506));
        ResourceUtils.resLabel(lblTo, lstTo, UIArb.getString(507));
        lstFrom.setCellRenderer(renderer);
        lstTo.setCellRenderer(renderer);

        this.add(shtColumns, new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
        this.add(chkEnabled, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 12, 0, 0), 0, 0));
        this.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));
        this.add(fldName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    public void init(Namespace namespace) {
        // get the objects
        _prov  = (DBObjectProvider)namespace.find("DBObjectProvider");
        _table = (Table)namespace.find("NewObject");
        // may be null, i.e. new constraint
        _con   = (UniqueConstraint)namespace.find(ConstraintPanel.CONSTRAINT_KEY);
        _verifier = (ConstraintsInfoVerifier)namespace.find("ConstraintsInfoVerifier");
        // If the modifiable entry holds null, unboxing it throws a NullPointerException.
        boolean bModifiable = ((Boolean)namespace.find(ConstraintPanel.MODIFIABLE_KEY)).booleanValue();
                                
        // palette of constraint columns
        mdlFrom = new DefaultListModel();
        mdlTo = new DefaultListModel();
        
        // When there is no constraint, both models stay empty and only the name and checkbox are
        // reset.
        if(_con != null){
            fldName.setText(_prov.getExternalName(_con.getName()));
            chkEnabled.setSelected(_con.isEnabled());
            
            // populate column lists
            Column[] tabColumns = _table.getColumns();
            Column[] conColumns = _con.getColumns();
            
            // palette - all the columns of the table
            for(int i = 0; i < tabColumns.length; i++){
                mdlFrom.addElement(tabColumns[i]);
            }
            
            // selection - the constraint columns
            for(int i = 0; i < conColumns.length; i++){
                // remove selected column from palette
                if(mdlFrom.contains(conColumns[i])){
                    // removeElement drops only the first equal entry; a constraint column that is
                    // not in the table is still added to the selection.
                    mdlFrom.removeElement(conColumns[i]);
                }
                // move selected column to selection
                mdlTo.addElement(conColumns[i]);
            }            
            
        } else {
            // new constraint, clear panel
            fldName.setText("");
            chkEnabled.setSelected(false);
        }
        lstFrom.setModel(mdlFrom);
        lstTo.setModel(mdlTo);
        // Preselects the first palette row; on an empty palette the index is out of range and
        // JList ignores it.
        lstFrom.setSelectedIndex(0);
        
        // Modifiable - enabled
        shtColumns.setEnabled(bModifiable);
        lstFrom.setEnabled(bModifiable);
        lstTo.setEnabled(bModifiable);
        fldName.setEnabled(bModifiable);
        chkEnabled.setEnabled(bModifiable);
        
        shtColumns.validate();
    }
    
    public void commit() throws TraversalException {
        // With no constraint, commit writes nothing and does not check the name.
        if(_con != null){
            _con.setEnabled(chkEnabled.isSelected());
            
            // shuttle/arrange some columns
            DefaultListModel tmp = (DefaultListModel)lstTo.getModel();
            Column[] columns = new Column[tmp.getSize()];
            tmp.copyInto(columns);
            _con.setColumns(columns);
            
            String name = fldName.getText();
            if(_verifier != null){
                // Verification runs after the enabled flag and columns are stored but before the
                // name, so a failure here leaves the old name with the new columns.
                _verifier.verifyName(name);
            }
            // The provider converts the name the user sees into its internal form, the reverse of
            // the conversion in init.
            _con.setName(_prov.getInternalName(name));
        }
    }

}
