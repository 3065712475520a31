/*
 * TNS card of the Oracle connection panel. It offers a radio choice between a combo of known TNS
 * aliases, loaded from TNSHelper at construction, and a free-text SQL*Net name. A shared change
 * listener enables the input for the chosen option and greys out the other. populateComponent
 * writes the chosen value as the descriptor URL and always marks the descriptor's
 * ORACLE_CONNECTION_TYPE as "TNS", which updatePrompts later uses to return to this card.
 */
package oracle.dbtools.raptor.connections;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.raptor.utils.TCPTNSEntry;
import oracle.dbtools.raptor.utils.TNSHelper;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.cm.ConnectionDescriptor;

class TNSPanel extends JPanel implements CDComponentView {

    private final OracleConnectionPanel tnsPanel;

    //~ Instance variables ------------------------------------------------

    protected JRadioButton btnTns = new JRadioButton();

    protected JRadioButton btnSqlNet = new JRadioButton();

    protected JTextField tfdSqlNetName = new JTextField(15);

    protected ButtonGroup group = new ButtonGroup();


    /**
     * Combo model backed by the TNS entry list rather than the superclass's own storage: size and
     * element lookup come from data, and each shown element is the entry's name. The selected item
     * is still held by DefaultComboBoxModel.
     */
    private class DataModel extends DefaultComboBoxModel {
        ArrayList<TCPTNSEntry> data = null;

        public void setData(ArrayList<TCPTNSEntry> d) {
            // Null is rejected only when assertions are enabled; getSize treats null data as an
            // empty list.
            assert d != null;
            this.data = d;
            // Refreshing the combo's UI makes it show the new list, because setting data fires no
            // list-data event.
            cbxTnsName.updateUI();
        }

        public List getData() {
            return data;
        }

        public TCPTNSEntry getRowData(int row) {
            return data.get(row);
        }

        public Object getElementAt(int row) {
            return getRowData(row).getName();
        }

        public int getSize() {
            return data != null ? data.size() : 0;
        }
    }


    /**
     * Must be declared before cbxTnsName, which is built from it; field initializers run in
     * declaration order.
     */
    private DataModel model = new DataModel();

    JComboBox cbxTnsName = new JComboBox(model);

    //~ Constructors ------------------------------------------------------

    public TNSPanel(OracleConnectionPanel tnsPanel) {
        this.tnsPanel = tnsPanel;
        try {
            // Failures while building the panel, including the TNS lookup, are printed, and
            // construction still completes with the panel partly set up.
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    //~ Methods -----------------------------------------------------------

    public void populateComponent(ConnectionDescriptor connDescr) {
        // With the alias option chosen but nothing selected, no URL is written, so the descriptor
        // keeps its earlier URL. A selected alias such as "orcl" becomes the URL as it is, and
        // testConnection later resolves it.
        if( btnTns.isSelected() ){
            if( cbxTnsName.getSelectedIndex() >= 0 ){
                connDescr.put("URL", (String) cbxTnsName.getSelectedItem());
            }
        }
        else if( btnSqlNet.isSelected() )
            connDescr.put("URL",OracleConnectionPanel.OCI_URL +tfdSqlNetName.getText());
        connDescr.put(OracleConnectionPanel.ORACLE_CONNECTION_TYPE, "TNS");
    }

    private void jbInit() throws Exception {
        model.setData(TNSHelper.getTNSEntries());
        ResourceUtils.resButton(btnTns,ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_TNSNAME));
        ResourceUtils.resButton(btnSqlNet,ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_SQLNETNAME));
        
        group.add(btnTns);
        group.add(btnSqlNet);
        group.setSelected(btnTns.getModel(), true);
        btnTns.setSelected(true);
        this.add(btnTns, null);
        this.add(cbxTnsName, null);
        this.add(tfdSqlNetName, null);
        this.add(btnSqlNet, null);
        // Components are added before the SpringLayout is installed. The constraints give the
        // combo and the text field shared left and right edges, and put the panel's right edge 5
        // pixels past the combo.
        SpringLayout l = new SpringLayout();
        this.setLayout(l);
        l.putConstraint(SpringLayout.WEST, btnTns, 5, SpringLayout.WEST, btnTns.getParent());
        l.putConstraint(SpringLayout.NORTH, btnTns, 10, SpringLayout.NORTH, btnTns.getParent());
        l.putConstraint(SpringLayout.NORTH, cbxTnsName, 0, SpringLayout.NORTH, btnTns);
        l.putConstraint(SpringLayout.EAST, cbxTnsName.getParent(), 5, SpringLayout.EAST, cbxTnsName);
        l.putConstraint(SpringLayout.WEST, btnSqlNet, 0, SpringLayout.WEST, btnTns);
        l.putConstraint(SpringLayout.NORTH, btnSqlNet, 10, SpringLayout.SOUTH, btnTns);
        l.putConstraint(SpringLayout.NORTH, tfdSqlNetName, 0, SpringLayout.NORTH, btnSqlNet);
        l.putConstraint(SpringLayout.EAST, cbxTnsName, 0, SpringLayout.EAST, tfdSqlNetName);
        l.putConstraint(SpringLayout.WEST, cbxTnsName, 0, SpringLayout.WEST, tfdSqlNetName);
        l.putConstraint(SpringLayout.WEST, tfdSqlNetName, 5, SpringLayout.EAST, btnSqlNet);
        ChangeListener cl =
            new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    toggleTextInputs();
                }
            };
        btnTns.getModel().addChangeListener(cl);
        btnSqlNet.getModel().addChangeListener(cl);
        // Called once directly so the enabled state matches the preselected alias option before
        // any change event fires.
        toggleTextInputs();
    }

    /**
     * @see CDComponentView#clear()
     */
    public void clear() {
        // Clearing the selection leaves no alias selected, so populateComponent writes no URL
        // until one is picked.
        cbxTnsName.setSelectedItem(null);
        btnTns.setSelected(true);
        tfdSqlNetName.setText("");

    }

    private void toggleTextInputs() {
        if (btnTns.isSelected()) {
            tfdSqlNetName.setEnabled(false);
            tfdSqlNetName.setBackground(Color.LIGHT_GRAY);
            cbxTnsName.setEnabled(true);
            cbxTnsName.setBackground(Color.WHITE);
        } else if (btnSqlNet.isSelected()) {
            tfdSqlNetName.setEnabled(true);
            tfdSqlNetName.setBackground(Color.WHITE);
            cbxTnsName.setEnabled(false);
            cbxTnsName.setBackground(Color.LIGHT_GRAY);
        }
    }

    /** @see CDComponentView#setDefaultPrompts() */
    public void setDefaultPrompts() {
        // The defaults are the cleared state: alias option chosen, no alias selected and an empty
        // SQL*Net name.
        clear();
    }

}
