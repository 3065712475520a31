/*
 * Oracle connection panel that offers a role and three input cards (Basic, TNS and Advanced) and
 * turns the chosen card's fields into a ConnectionDescriptor. Radio buttons drive a CardLayout
 * through togglePanels, and getPanel picks the same card for getInput. getInput writes fixed
 * thin-driver JDBC keys and the role, then lets the card add its own keys. updatePrompts works the
 * other way, choosing a card from the descriptor's host name, TNS type marker or URL.
 * testConnection builds the descriptor, resolves a non-JDBC URL as a TNS name, opens the
 * connection, tests each presentation and closes it.
 */
package oracle.dbtools.raptor.connections;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.ConnectionWrapper;

/**
 * Implements {@link IConnectionPanel}, but is very much Oracle specific
 * 
 */
public class OracleConnectionPanel extends IConnectionPanel {

    private static final String DRIVER_CLASS_NAME = "oracle.jdbc.driver.OracleDriver";

    /**
     * URL prefix that TNSPanel puts before a typed SQL*Net name to form an OCI URL.
     */
    public static String OCI_URL = "jdbc:oracle:oci8:@";

    private JPanel _panel;

    private BasicPanel _basicPanel;

    private AdvancedPanel _advancedPanel;

    private TNSPanel _tNSPanel;

    private JLabel lblRole = new JLabel();
    /**
     * Order matters: getInput maps index 0 to an empty Role, and updatePrompts selects index 1 for
     * a SYSDBA role.
     */
    private String[] roles =
    { "default",
      "SYSDBA" };

    private JComboBox cbxRole = new JComboBox<String>(roles);

    private JRadioButton _btnBasic;

    private JRadioButton _btnTns;

    private JRadioButton _btnAdv;

    private ButtonGroup _btnGroup;

    private CardLayout _layout;

    public static final String HOST = "localhost";

    /**
     * Fills the Basic card's port field in updatePrompts when a descriptor has no JDBC port.
     */
    public static final String PORT = "1521";

    public static final String SID = "xe";

    /**
     * Descriptor property key; TNSPanel stores "TNS" under it, and updatePrompts reads it back to
     * choose the TNS card.
     */
    public static final String ORACLE_CONNECTION_TYPE = "OracleConnectionType";

    public OracleConnectionPanel() {
        GridBagConstraints gridBagConstraints;

        this.setLayout(new GridBagLayout());

        _basicPanel = new BasicPanel(this);
        _tNSPanel = new TNSPanel(this);
        _advancedPanel = new AdvancedPanel(this);

        JLabel lbl = null;
        _layout = new CardLayout();
        _panel = new JPanel(_layout);
        lbl = new JLabel();
        // One listener serves all three buttons; a switch fires changes on both the old and the
        // new button, and togglePanels shows whichever one is selected.
        ChangeListener cl = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                togglePanels();
            }
        };
        _btnBasic = new JRadioButton();
        _btnBasic.setText("Basic");
        _btnBasic.setSelected(true);
        _btnBasic.getModel().addChangeListener(cl);
        ResourceUtils.resLabel(lbl, _btnBasic, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_TYPE));

        _btnTns = new JRadioButton();
        _btnTns.getModel().addChangeListener(cl);
        _btnTns.setText("TNS");

        _btnAdv = new JRadioButton();
        _btnAdv.getModel().addChangeListener(cl);
        _btnAdv.setText("Advanced");
        _btnGroup = new ButtonGroup();
        _btnGroup.add(_btnBasic);
        _btnGroup.add(_btnTns);
        _btnGroup.add(_btnAdv);
        // Cards are keyed by each button's current text, and togglePanels and getPanel look them
        // up by the same text, so that text must not change after this point.
        _panel.add(_basicPanel, _btnBasic.getText());
        _panel.add(_tNSPanel, _btnTns.getText());
        _panel.add(_advancedPanel, _btnAdv.getText());

        ResourceUtils.resLabel(lblRole,cbxRole,ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_ROLE));
        gridBagConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                    GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0);
        this.add(lblRole, gridBagConstraints);
        gridBagConstraints =
                new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0);
        this.add(cbxRole, gridBagConstraints);

        gridBagConstraints =
                new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0);
        this.add(lbl, gridBagConstraints);
        gridBagConstraints =
                new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0);
        this.add(_btnBasic, gridBagConstraints);
        gridBagConstraints =
                new GridBagConstraints(2, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0);
        this.add(_btnTns, gridBagConstraints);
        gridBagConstraints =
                new GridBagConstraints(3, 1, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0);
        this.add(_btnAdv, gridBagConstraints);


        // The card area spans eight columns and takes all extra width and most extra height
        // (weight 4.0 against 1.0 for the button row).
        gridBagConstraints =
                new GridBagConstraints(0, 2, 8, 1, 1.0, 4.0, GridBagConstraints.NORTHWEST,
                                       GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0);
        this.add(_panel, gridBagConstraints);
    }

    private void togglePanels() {
        if (_btnBasic.isSelected()) {
            _layout.show(_panel, _btnBasic.getText());
        } else if (_btnTns.isSelected()) {
            _layout.show(_panel, _btnTns.getText());
        } else if (_btnAdv.isSelected()) {
            _layout.show(_panel, _btnAdv.getText());
        }
    }

    /**
     * Writes into the given descriptor in place and returns that same object. Fixed driver and
     * type keys and the role go in first; the selected card's populateComponent then adds its own
     * keys, such as URL.
     */
    private ConnectionDescriptor getInput(ConnectionDescriptor cd) {
        cd.put("ConnectionType", "JDBC");
        cd.put("JdbcDriver", DRIVER_CLASS_NAME);
        cd.put("ORACLE_JDBC_TYPE", "thin");
        cd.put("RaptorConnectionType", "Oracle");

        String role = (String) cbxRole.getSelectedItem();

        // With "default" chosen, Role is stored as an empty string; "SYSDBA" is stored as it is.
        if (role.equals(roles[0])) {
            cd.put("Role", "");
        }
        else {
            cd.put("Role",role);
        }
        
        CDComponentView comp = getPanel();
        comp.populateComponent(cd);
        return cd;
    }

    /**
     * Uses the same selection order as togglePanels; returns null only when no mode button is
     * selected.
     */
    private CDComponentView getPanel() {
        if (_btnBasic.isSelected()) {
            return _basicPanel;
        } else if (_btnTns.isSelected()) {
            return _tNSPanel;
        } else if (_btnAdv.isSelected()) {
            return _advancedPanel;
        }
        return null;
    }

    @Override
    public boolean testConnection(String userName, String password) {
        // Clears the status line before building the descriptor, then shows the in-progress
        // message while connecting.
        this.setStatus("");
        ConnectionDescriptor dbConn = getConnectionDescriptor();
        this.setStatus(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS));
        try {
            testConnection(dbConn);
            // When the thread has been interrupted, the success message is skipped, but the method
            // still returns true.
            if (Thread.currentThread().isInterrupted() == false) {
                this.setStatus(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS_SUCCESS));
            }
            return true;
        } catch (CMException ex) {
            this.setErrorStatus(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS_FAILURE) +
                                ex.getMessage());
            return false;
        }
    }

    protected void testConnection(ConnectionDescriptor connDescr) throws CMException {
        ConnectionWrapper pDbConn = null;
        try {
            ConnectionManager cm = ConnectionManager.getInstance();
            // A URL that does not start with "jdbc", such as a bare alias "orcl" from the TNS
            // card, is treated as a TNS name and replaced in the descriptor itself by the resolved
            // JDBC URL.
            if (connDescr.getURL().indexOf("jdbc") != 0) {
                // need to resolve tns name:
                connDescr.put("URL",
                              Connections.getInstance().resovleTNS2JDBCURL(connDescr.getURL()));
            }
            pDbConn = cm.getConnection(connDescr);
            // Each presentation the wrapper reports is tested in turn; the first failure throws
            // before the close below, and the finally block closes the connection instead.
            Iterator it = pDbConn.getPresentationIterator();
            while (it.hasNext()) {
                pDbConn.testPresentation((String) it.next());
            }
            pDbConn.closeConnection();
            // Nulling the wrapper after a successful close keeps the finally block from closing it
            // a second time.
            pDbConn = null;
        } catch (CMException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new CMException(e);
        } catch (java.lang.ThreadDeath e) {
            throw e;
        } catch (java.lang.Error e) {
            throw new CMException(e.getLocalizedMessage());
        } finally {
            if (pDbConn != null) {
                // Errors while closing during cleanup are ignored, so they cannot replace the
                // exception already in flight.
                try {
                    pDbConn.closeConnection();
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void clear() {
        _basicPanel.clear();
        _tNSPanel.clear();
        _advancedPanel.clear();

    }

    /**
     * Chooses the card from the descriptor. A host name means Basic; otherwise an
     * OracleConnectionType property of "tns" (trimmed, any case) means TNS; anything else shows
     * the raw URL on Advanced. At the end it copies the dialog's connection name into the
     * descriptor, so setDialog must come first.
     */
    @Override
    public void updatePrompts(ConnectionDescriptor descrip) {
        String hostName = descrip.getHostname();
        String role = descrip.getRole();
        // Any role other than SYSDBA, including null, selects "default".
        if (role != null && role.equals("SYSDBA"))
            cbxRole.setSelectedIndex(1);
        else
            cbxRole.setSelectedIndex(0);

        String connType = descrip.getProperty(ORACLE_CONNECTION_TYPE);
        if (hostName != null) { //if null - the connection is not of type host, port, sid or service
            _btnBasic.setSelected(true);
            _basicPanel.tfdHost.setText(hostName);
            String port = descrip.getJdbcPort();
            _basicPanel.tfdPort.setText(port != null ? port : PORT);
            _basicPanel.tfdSid.setText(descrip.getSid());
            _basicPanel.tfdService.setText(descrip.getProperty("ServiceName"));
            // A non-empty SID selects the SID option; otherwise the service option is chosen, even
            // when both values are empty.
            if ((descrip.getSid()!=null) && (descrip.getSid().length()>0)) {
                _basicPanel.btnSid.setSelected(true);
                _basicPanel.btnService.setSelected(false);
            } else {
                _basicPanel.btnService.setSelected(true);
                _basicPanel.btnSid.setSelected(false);
            }
        } else if (connType != null && connType.trim().equalsIgnoreCase("tns")) {
            _btnTns.setSelected(true);
            String connSring = descrip.getURL();
            // Takes the text after the last '@', so "jdbc:oracle:oci8:@orcl" gives "orcl"; with no
            // '@', lastIndexOf returns -1 and the whole URL is used.
            String tns = connSring.substring(connSring.lastIndexOf((int)'@')+1);
            _tNSPanel.cbxTnsName.setSelectedItem(tns);
            // When the alias is not among the combo's entries, the selection does not equal it, so
            // the alias goes into the SQL*Net field instead.
            if (_tNSPanel.cbxTnsName.getSelectedItem() != null &&
                _tNSPanel.cbxTnsName.getSelectedItem().equals(tns)) {
                _tNSPanel.btnTns.setSelected(true);
            } else {
                _tNSPanel.tfdSqlNetName.setText(tns);
                _tNSPanel.btnSqlNet.setSelected(true);
            }
        } else {
            _btnAdv.setSelected(true);
            String connSring = descrip.getURL();
            _advancedPanel.tfdUrl.setText(connSring);
        }
        descrip.put("ConnectionName", this.getConnectionName() );
    }

    @Override
    public ConnectionDescriptor getConnectionDescriptor() {
        // Fills the descriptor passed to setConnectionDescriptor, so that call must come first;
        // the result is that same object, now updated.
        return getInput(_connDescr);
    }

    @Override
    public String getDriver() {
        return DRIVER_CLASS_NAME;
    }

    @Override
    public void setDialog(ConnectionDialog cd) {
        super.setDialog(cd);
        // Enter-key handling is attached to all three cards, so it works whichever card is
        // showing.
        this.getDialog().attachEnterKey(_basicPanel);
        this.getDialog().attachEnterKey(_advancedPanel);
        this.getDialog().attachEnterKey(_tNSPanel);
    }


    @Override
    public void setDefaultPrompts() {
        // Only the Basic card gets default prompts; the TNS and Advanced cards keep their
        // contents.
        _basicPanel.setDefaultPrompts();
    }
}
