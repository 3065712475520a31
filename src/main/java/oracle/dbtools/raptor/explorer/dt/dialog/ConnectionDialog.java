/*
 * Builds a connection panel that lets the user pick a saved connection or describe a new one, test
 * it, and get back a filled-in ConnectionDescriptor. The static selectConnection entry point
 * reuses one lazily built instance: it loads the saved connections into the history table and the
 * TNS entries into the TNS combo box, then opens a modal CommonDialog through runDialog. Clicking
 * a history row copies that descriptor into the shared name, user, password and role fields and
 * into the Basic or TNS tab. When the dialog is confirmed, getInput builds a fresh descriptor from
 * the common fields, and the selected tab, through CDComponentView, adds the host, port and URL.
 * Closing is vetoed until the name is non-empty and testConnection opens the connection and tests
 * each presentation.
 */
package oracle.dbtools.raptor.explorer.dt.dialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.TCPTNSEntry;
import oracle.dbtools.raptor.utils.TNSHelper;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.ConnectionWrapper;

/**
 * Top-level panel holding a split pane: the form and tabs on the left, the history table on the
 * right, and a status line along the bottom.
 */
public class ConnectionDialog extends JPanel {
    public static String OCI_URL = "jdbc:oracle:oci8:@";
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JTabbedPane jTabbedPane1 = new JTabbedPane();
    private JLabel lblName = new JLabel();
    private JTextField tfdConnName = new JTextField(15);
    private JLabel lblUser = new JLabel();
    private JTextField tfdUser = new JTextField(15);
    private JLabel lblPassword = new JLabel();
    private JPasswordField tfdPassword = new JPasswordField(15);
    private JCheckBox chkSavePassword = new JCheckBox();
    private JLabel lblRole = new JLabel();
    /**
     * Index 0 is the "no role" entry; getInput compares the chosen item against roles[0] and
     * stores an empty Role for it.
     */
    private String[] roles = new String[] { "default", "SYSDBA" };
    private JComboBox cbxRole = new JComboBox(roles);
    private JSplitPane jSplitPane1 = new JSplitPane();
    /**
     * Host dialog for this panel, created anew on each runDialog call; the table's double-click
     * handler calls ok() on it, so it is null until runDialog has run once.
     */
    private CommonDialog _dlg = null;
    private JButton btnClear = new JButton();
    private JButton btnTest = new JButton();
    private JLabel lblStatus = new JLabel(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS));
    
    /**
     * Single shared instance created on the first selectConnection call and reused after that, so
     * field contents and table data carry over between calls unless they are cleared or reloaded.
     */
    private static ConnectionDialog dlg = null;

    /**
     * <code>TableModel</code> for managing Basic connection data. This <code>TableModel</code> will only support 2 columns - ConnectionName and USER@//HOST:PORT/SID or SVC
     */
    private class ConnectionModel extends AbstractTableModel {
        /**
         * Rows are ConnectionDescriptor objects sorted by getAllConnections; the field is null
         * until setData, and getRowCount treats null as zero rows.
         */
        List data = null;

        /**
         * Replaces the list without firing a table-model event; setHistoryData refreshes the table
         * itself afterwards.
         */
        public void setData(List data) {
            assert data != null;
            this.data = data;
        }

        public List getData() {
            return data;
        }

        /**
         * Any column other than 0 or 1 gets a null header.
         */
        public String getColumnName(int column) {
            String res = null;
            switch (column) {
            case 0:
                res = ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_LIST_HEADER_NAME);
                break;
            case 1:
                res = ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_LIST_HEADER_DETAIL);
                break;
            }
            return res;
        }

        /**
         * A null list reports zero rows, so the table can be shown before any history is loaded.
         */
        public int getRowCount() {
            return data != null ? data.size() : 0;
        }

        public int getColumnCount() {
            return 2;
        }

        /**
         * Column 0 is the connection name; column 1 is built as user@destination from the
         * descriptor found by getRowData.
         */
        public Object getValueAt(int row, int col) {
            ConnectionDescriptor cd = (ConnectionDescriptor)getRowData(row);
            Object res = null;
            switch (col) {
            case 0: //ConnectionName
                res = cd.getConnectionName();
                break;
            case 1: //HOST:PORT/SID or SVC, or URL
                String value;
                // A hostname marks a host/port descriptor. Example: user "hr", host "db1", no
                // port, SID "orcl" gives "hr@//db1:1521/orcl", with 1521 filling in the missing
                // port.
                if (cd.getHostname() != null) {
                    String port = cd.getJdbcPort();
                    String dest = cd.getSid();
                    if (dest == null) {
                        // With no SID the ServiceName property is read instead, so a host-based
                        // descriptor is expected to carry one or the other.
                        dest = cd.get("ServiceName").toString();
                    }
                    value = "//" + cd.getHostname()+":"+(port != null ? port : "1521")+"/"+dest;
                } else {
                    //Use the part of the URL after the last '@'
                    String url = cd.getURL();
                    // Without a host the destination is whatever follows the last '@' in the URL;
                    // e.g. "jdbc:oracle:oci8:@net1" gives "net1". With no '@', n is -1 and the
                    // whole URL is used.
                    int n = url.lastIndexOf('@');
                    value = url.substring(n + 1);
                }
                //Prefix user name
                String user = cd.getUsername() != null ? cd.getUsername() : "";
                // A null user becomes "", so the cell starts with "@", e.g. "@net1".
                value = user + "@" + value;
                res = value;
                break;
            }
            return res;
        }

        /**
         * Casts nothing; callers cast to ConnectionDescriptor, so the list must hold only
         * descriptors.
         */
        public Object getRowData(int row) {
            return data.get(row);
        }
    }

    /**
     * Shared by the history table and by select and preFillConnName, which read rows through it.
     */
    private ConnectionModel model = new ConnectionModel();
    /**
     * JTable is itself the listener of its selection model, so overriding valueChanged here turns
     * each row selection into a load of that row into the form.
     */
    private JTable jTable1 = new JTable(model) {
        // Only the first selected row is used when several are selected.
        public void valueChanged(ListSelectionEvent lse) {
            int[] rows = getSelectedRows();
            if (rows.length > 0) {
                ConnectionDescriptor cd = (ConnectionDescriptor)model.getData().get(rows[0]);
                tfdConnName.setText(cd.getConnectionName());
                tfdUser.setText(cd.getUsername());
                tfdPassword.setText(cd.getPassword());
                // A descriptor without a SavePassword property is treated as "true", so the
                // checkbox starts ticked for it.
                chkSavePassword.setSelected(Boolean.parseBoolean(cd.getProperty("SavePassword", Boolean.TRUE.toString())));
                // A null role maps back to the "default" entry, matching getInput, which saves
                // "default" as an empty Role.
                String roleStr = cd.getRole();
                if (roleStr != null) {
                    cbxRole.setSelectedItem(roleStr);
                } else {
                    cbxRole.setSelectedItem("default");
                }

                // The presence of a hostname picks the tab: host-based descriptors fill the Basic
                // tab, the rest are read as TNS or SQL*Net URLs.
                String host = cd.getHostname();
                if (host != null) {
                    //Must be a basic connection
                    jTabbedPane1.setSelectedComponent(basicPanel);
                    basicPanel.tfdHost.setText(host);
                    String port = cd.getJdbcPort();
                    // A missing port shows 1521, the same default used by the table column and
                    // clearFields.
                    basicPanel.tfdPort.setText(port != null ? port : "1521");
                    basicPanel.tfdSid.setText(cd.getSid());
                    basicPanel.tfdService.setText(cd.getProperty("ServiceName"));
                    // setSelected does not fire an ActionEvent, so toggleSidOrService is called
                    // directly to enable the matching text field; a non-empty SID wins over a
                    // service name.
                    if (basicPanel.tfdSid.getText().length() > 0) {
                        basicPanel.btnSid.setSelected(true);
                        toggleSidOrService(basicPanel.btnSid);
                    } else {
                        basicPanel.btnService.setSelected(true);
                        toggleSidOrService(basicPanel.btnService);
                    }
                } else {
                    //Must be TNS connection
                    jTabbedPane1.setSelectedComponent(tNSPanel);

                    // The name after the last '@' in the URL is tried first as a TNS entry name.
                    String url = cd.getURL();
                    int n = url.lastIndexOf('@');
                    String tnsName = url.substring(n + 1);
                    // The combo box only changes its selection when the name is one of its items,
                    // so the check below tells whether the name was found in the TNS list.
                    tNSPanel.cbxTnsName.setSelectedItem(tnsName);
                    // Found names select the TNS radio; unknown names go into the SQL*Net field
                    // instead, with that radio selected, so the URL round-trips through
                    // TNSPanel.populateComponent.
                    if (tNSPanel.cbxTnsName.getSelectedItem() != null && tNSPanel.cbxTnsName.getSelectedItem().equals(tnsName)) {
                        tNSPanel.btnTns.setSelected(true);
                        toggleTNSOrSqlNet(tNSPanel.btnTns);
                    } else {
                        tNSPanel.tfdSqlNetName.setText(tnsName);
                        tNSPanel.btnSqlNet.setSelected(true);
                        toggleTNSOrSqlNet(tNSPanel.btnSqlNet);
                    }
                }
            }
            // Clearing the selection after the copy lets the same row be clicked again to reload
            // it; the nested valueChanged call sees zero selected rows and does nothing.
            clearSelection();
        }
    };
    /**
     * Each of the three tabs implements CDComponentView, which getInput relies on when it casts
     * the selected tab.
     */
    private BasicPanel basicPanel = new BasicPanel();
    private TNSPanel tNSPanel = new TNSPanel();
    private AdvancedPanel advancedPanel = new AdvancedPanel();
    private ConnectionDescriptor connectionDescriptor = null;

    public ConnectionDescriptor getConnectionDescriptor() {
        return connectionDescriptor;
    }

    public void setConnectionDescriptor(ConnectionDescriptor connectionDescriptor) {
        this.connectionDescriptor = connectionDescriptor;
    }

    /**
     * Public Constructor
     */
    public ConnectionDialog() {
        // Any exception during component setup is printed and swallowed, so the panel can come up
        // partly built.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initializer swing components.
     * @throws Exception
     */
    private void jbInit() throws Exception {
        //-------------
        //Manage all resource bundles
        //------------
        ResourceUtils.resButton(btnClear, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_BUTTON_CLEAR));
        // Captions for the buttons, checkbox and labels come from ConnectionDialogArb; resLabel
        // also receives the field that each label belongs to.
        ResourceUtils.resButton(btnTest, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_BUTTON_TEST));
        ResourceUtils.resLabel(lblName, tfdConnName, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_NAME));
        ResourceUtils.resLabel(lblUser, tfdUser, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_USER));
        ResourceUtils.resLabel(lblPassword, tfdPassword, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_PASSWORD));
        ResourceUtils.resButton(chkSavePassword, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_SAVE_PASSWORD));
        ResourceUtils.resLabel(lblRole, cbxRole, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_ROLE));

        //------------
        //Layout components
        //------------
        this.setLayout(new BorderLayout());
        jPanel2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jPanel2.setOpaque(false);
        jSplitPane1.setOpaque(false);
        jTable1.setOpaque(false);
        jPanel2.setLayout(new GridBagLayout());
        // Form grid: column 0 holds labels anchored west, column 1 holds fields with weightx 1.0
        // so only the fields grow; rows 0 to 4, each after the first with a 10-pixel top inset.
        jPanel2.add(lblName, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0,
                                                                                                                                       0), 0, 0));
        jPanel2.add(tfdConnName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0,
                                                                                                                                                   5,
                                                                                                                                                   0,
                                                                                                                                                   0),
                                                        0, 0));
        jPanel2.add(lblUser, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
                                                                                                                                       0), 0, 0));
        jPanel2.add(tfdUser, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,
                                                                                                                                                5,
                                                                                                                                                0,
                                                                                                                                                0),
                                                    0, 0));
        jPanel2.add(lblPassword, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
                                                                                                                                           0), 0, 0));
        jPanel2.add(tfdPassword, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10,
                                                                                                                                                   5,
                                                                                                                                                   0,
                                                                                                                                                   0),
                                                        0, 0));
        // The checkbox sits in column 1 under the password field and is not stretched.
        jPanel2.add(chkSavePassword, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0,
                                                                                                                                               0), 0, 0));
        jPanel2.add(lblRole, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0,
                                                                                                                                       0), 0, 0));
        jPanel2.add(cbxRole, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 5,
                                                                                                                                               0, 0), 0,
                                                    0));

        // jPanel1 stacks the form (jPanel2) above the tab pane; its SpringLayout is installed
        // further down, after both children are added.
        jPanel1.add(jPanel2, null);
        jTabbedPane1.addTab(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_TABNAME_BASIC), basicPanel);
        jTabbedPane1.addTab(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_TABNAME_TNS), tNSPanel);
        jTabbedPane1.addTab(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_TABNAME_ADVANCED), advancedPanel);
        jPanel1.add(jTabbedPane1, null);
        // Every tab is sized to the Basic panel's preferred size, which its SpringLayout derives
        // from its widest row and its constraints.
        jTabbedPane1.setPreferredSize(basicPanel.getPreferredSize());
        // The table is placed in the scroll pane's viewport so it scrolls and shows its column
        // headers.
        jScrollPane1.getViewport().add(jTable1, null);
        jSplitPane1.add(jPanel1, JSplitPane.LEFT);
        jSplitPane1.add(jScrollPane1, JSplitPane.RIGHT);
        this.add(jSplitPane1, BorderLayout.CENTER);
        this.add(lblStatus, BorderLayout.SOUTH);

        // Constraints: jPanel2 starts at the top of jPanel1, the tab pane starts right below it,
        // both share left and right edges, and jPanel1's east and south edges are pinned to them
        // so its preferred size follows its contents.
        SpringLayout springLayout = new SpringLayout();
        jPanel1.setLayout(springLayout);
        jPanel1.setOpaque(false);
        springLayout.putConstraint(SpringLayout.NORTH, jPanel2, 0, SpringLayout.NORTH, jPanel2.getParent());
        springLayout.putConstraint(SpringLayout.EAST, jPanel2.getParent(), 0, SpringLayout.EAST, jPanel2);
        springLayout.putConstraint(SpringLayout.WEST, jTabbedPane1, 0, SpringLayout.WEST, jTabbedPane1.getParent());
        springLayout.putConstraint(SpringLayout.NORTH, jTabbedPane1, 0, SpringLayout.SOUTH, jPanel2);
        springLayout.putConstraint(SpringLayout.SOUTH, jTabbedPane1.getParent(), 0, SpringLayout.SOUTH, jTabbedPane1);
        springLayout.putConstraint(SpringLayout.EAST, jPanel2, 0, SpringLayout.EAST, jTabbedPane1);
        springLayout.putConstraint(SpringLayout.WEST, jPanel2, 0, SpringLayout.WEST, jTabbedPane1);

        //------------
        //Set sizes
        //------------
        jPanel2.setMinimumSize(new Dimension(280, 120));
        // Size limits keep the form and tabs between 280 and 430 pixels wide while the table side
        // gets at least 450 by 420.
        jPanel2.setMaximumSize(new Dimension(430, 130));
        jTabbedPane1.setMinimumSize(new Dimension(280, 300));
        jTabbedPane1.setMaximumSize(new Dimension(430, 285));
        jScrollPane1.setMinimumSize(new Dimension(450, 420));
        jScrollPane1.setOpaque(false);

        //-------------
        //Add Listeners
        //-------------

        //Listener to select the tab that contains the event source
        PropertyChangeListener listener = new PropertyChangeListener() {
            public void propertyChange(final PropertyChangeEvent evt) {
                Component c = (Component)evt.getSource();
                jTabbedPane1.setSelectedComponent(c.getParent().getParent()); //We go to parent, as tab component has additional JPanel container
            }
        };

        // Clear resets the fields and starts the background fill of a new default name.
        btnClear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                clearFields();
            }
        });

        // Test runs the same check that the OK veto uses; a failure is shown in red with the
        // exception message, and success leaves the status in black.
        btnTest.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                try {
                    testConnection();
                } catch (CMException e) {
                    lblStatus.setText(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS_FAILURE) + e.getMessage());
                    lblStatus.setForeground(Color.RED);
                    // The accessible name is updated as well, so assistive tools report the
                    // failure text and not the old status.
                    lblStatus.getAccessibleContext().setAccessibleName(lblStatus.getText());
                }
            }
        });
        //Listener to enable/disable SID/Service based on radio button selection
        ActionListener insure1ofSidSvc = new ActionListener() {
            // The source is whichever SID or Service radio button was clicked; toggleSidOrService
            // then enables only the matching text field.
            public void actionPerformed(ActionEvent ae) {
                AbstractButton btn = (AbstractButton)ae.getSource();
                toggleSidOrService(btn);
            }
        };

        //Basic panel, either the SID radio button or the SERVICE must be selected at any one time.
        basicPanel.btnSid.addActionListener(insure1ofSidSvc);
        // Starting state: SID selected and editable, Service field disabled, matching what
        // toggleSidOrService would set.
        basicPanel.btnService.addActionListener(insure1ofSidSvc);
        basicPanel.btnSid.setSelected(true);
        basicPanel.tfdSid.setEnabled(true);
        basicPanel.btnService.setSelected(false);
        basicPanel.tfdService.setEnabled(false);

        //Listener to enable/disable TNS names and SQLNET name text fields based on radio button selection
        ActionListener insure1ofTnsSqlNet = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                AbstractButton btn = (AbstractButton)ae.getSource();
                // The source is the TNS or SQL*Net radio button that was clicked;
                // toggleTNSOrSqlNet then enables only the matching input.
                toggleTNSOrSqlNet(btn);
            }
        };

        //TNS panel, either the TNS or SQLNET radio button must be selected at any one time
        tNSPanel.btnTns.addActionListener(insure1ofTnsSqlNet);
        tNSPanel.btnSqlNet.addActionListener(insure1ofTnsSqlNet);
        // Starting state: the TNS list is active and the SQL*Net field is disabled.
        tNSPanel.btnTns.setSelected(true);
        tNSPanel.cbxTnsName.setEnabled(true);
        tNSPanel.btnSqlNet.setSelected(false);
        tNSPanel.tfdSqlNetName.setEnabled(false);

        //Double click on a row confirms the dialog
        jTable1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                // Any click count above one confirms through _dlg, which then runs the same
                // closing checks as the Connect button.
                if (me.getClickCount() > 1)
                    _dlg.ok();
            }
        });

        //------------ 
        //Set preferences
        //------------ 
        jTable1.getColumnModel().getColumn(1).setPreferredWidth(50);
    }

    /**
     * Set Connection History data
     * @param list java.util.List
     */
    public void setHistoryData(List list) {
        // Refreshes the table afterwards because ConnectionModel.setData fires no model event.
        model.setData(list);
        jTable1.updateUI();
    }

    /**
     * Set TNS Connection data
     */
    public void setTNSConnectionData(List list) {
        // The combo box model refreshes its own combo box inside setData.
        tNSPanel.model.setData(list);
    }

    /**
     * Present ConnectionDialog to User
     * @return ConnectionDescriptor users preferences
     */
    private ConnectionDescriptor runDialog(String connName) {
        // Sets up a new CommonDialog around this panel, shows it modally, and returns a descriptor
        // built from the fields on confirm or null on cancel.
        try {
            // Binds the help topic for this panel; the Basic tab is then selected whatever tab was
            // active on the last call.
            HelpSystem.getHelpSystem().registerTopic(this , "f1_idewcxnwelcome_html");
            //Always start on the basic tab
            jTabbedPane1.setSelectedComponent(basicPanel);

            // Clear and Test are added as extra dialog buttons, and the table gets the first
            // focus.
            _dlg = new CommonDialog("");
            _dlg.addCustomButton(btnClear);
            _dlg.addCustomButton(btnTest);
            _dlg.setInitialFocus(jTable1);
            _dlg.setContent(this);
            _dlg.setPreferredSize(800, 420);
            _dlg.setResizable(true);

            _dlg.setOKButtonText(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_BUTTON_CONNECT));
            // Closing is vetoed while the name is blank or the connection test fails, so a
            // confirmed dialog has always passed a live test.
            _dlg.addVetoableChangeListener(new VetoableChangeListener() {
                public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                    // Only the closing event is checked; other property changes pass through
                    // without a test.
                    if (CommonDialog.isDialogClosingEvent(evt)) {
                        //Check for connection name when appropriate
                        String connName = tfdConnName.getText().trim();
                        // The name is trimmed first, so a name of only spaces counts as empty.
                        if (connName.length() <= 0) {
                            lblStatus.setText(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_ERROR_MESSAGE_CONNECTION_NAME_NULL));
                            lblStatus.setForeground(Color.RED);
                            tfdConnName.requestFocusInWindow();
                            //Veto if connection name empty
                            throw new PropertyVetoException(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_ERROR_MESSAGE_CONNECTION_NAME_NULL), evt);
                        }
                        //Test connection as appropriate
                        try {
                            // Any CMException from the test turns into a veto carrying its
                            // message, and the status shows the failure in red.
                            testConnection();
                        } catch (CMException e) {
                            lblStatus.setText(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS_FAILURE) + e.getMessage());
                            lblStatus.setForeground(Color.RED);
                            throw new PropertyVetoException(e.getMessage(), evt);
                        }
                    }
                }
            });

            // A given name becomes the title and keeps whatever select loaded; with no name the
            // fields are cleared and a fresh default name is filled in.
            if (connName != null && connName.length() > 0) {
                _dlg.setTitle(connName);
            } else {
                _dlg.setTitle(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_TITLE));
                clearFields();
            }

            ConnectionDescriptor cd = null;
            // On confirm a new descriptor is built from the current fields; it is separate from
            // the one the closing test used.
            if (WizardLauncher.runDialog(_dlg)) {
                cd = getInput();
            }
            // The status is reset to its neutral text and colour so the next opening of the shared
            // instance starts clean.
            lblStatus.setText(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS));
            lblStatus.setForeground(Color.BLACK);

            return cd;
        } catch (Throwable t) {
            // Rethrows any Throwable unchanged without wrapping it, even checked ones the method
            // does not declare.
            throw sneakyThrow(t);
        }
    }

    /**
     * Select connection based on connName
     * @param connName
     */
    public void select(String connName) {
        // Blank or null names select nothing; otherwise the first row whose name matches exactly
        // is selected, which loads it into the form through valueChanged.
        if (connName != null && connName.trim().length() > 0) {
            for (int i = 0; i < model.getRowCount(); i++) {
                ConnectionDescriptor cd = (ConnectionDescriptor)model.getRowData(i);
                if (cd.getConnectionName().equals(connName)) {
                    jTable1.getSelectionModel().setSelectionInterval(i, i);
                    return;
                }
            }
        }
    }

    /**
     * Test connection with the current input
     * @throws CMException
     */
    private void testConnection() throws CMException {
        // The status is cleared before getInput and set back to its neutral text afterwards; a
        // CMException from the test skips the success text and reaches the caller.
        lblStatus.setText("");
        ConnectionDescriptor cd = getInput();

        lblStatus.setText(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS));
        lblStatus.setForeground(Color.BLACK);
        testConnection(cd);
        lblStatus.setText(ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS_SUCCESS));
        lblStatus.setForeground(Color.BLACK);
    }

    /**
     * Test connection
     * @param cd ConnectionDescriptor
     * @throws CMException
     */
    protected void testConnection(ConnectionDescriptor cd) throws CMException {
        // Opens a real connection for the descriptor, tests each of its presentations, and maps
        // any failure onto CMException while always closing what was opened.
        ConnectionWrapper wrapper = null;
        try {
            ConnectionManager cm = ConnectionManager.getInstance();
            //Resolve TNS if needed
            String url = cd.getURL();
            // A URL that does not start with "jdbc" is taken as a TNS name, e.g. "sales", and is
            // replaced in the descriptor by the resolved JDBC URL, so the caller's descriptor
            // changes.
            if (url.indexOf("jdbc") != 0) {
                String resolvedURL = Connections.getInstance().resovleTNS2JDBCURL(url);
                cd.put("URL", resolvedURL);
            }
            wrapper = cm.getConnection(cd);
            // Each presentation name from the wrapper is tested in turn; the first failure throws
            // and ends the loop.
            Iterator iterator = wrapper.getPresentationIterator();
            //Test each presentation
            while (iterator.hasNext()) {
                wrapper.testPresentation(((String)iterator.next()));
            }
            wrapper.closeConnection();
            // Nulling the wrapper after a normal close keeps the finally block from closing it
            // twice.
            wrapper = null;
        } catch (CMException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new CMException(e);
        } catch (ThreadDeath td) {
            // ThreadDeath is a subclass of Error, so it has to be caught and rethrown before the
            // general Error handler would turn it into a CMException.
            throw td;
        } catch (Error e) {
            throw new CMException(e.getLocalizedMessage());
        } finally {
            if (wrapper != null) {
                try {
                    // On the failure path the connection is closed too; an exception from this
                    // close is ignored so the original one is reported.
                    wrapper.closeConnection();
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * Get userId and password basic info
     * @return ConnectionDescriptor
     */
    private ConnectionDescriptor getInput() {
        // Builds a new descriptor on each call: the shared fields first, then the host, port and
        // URL from the selected tab.
        ConnectionDescriptor cd = new ConnectionDescriptor();

        // Fixed driver settings for every descriptor this panel produces, the same set
        // getTNSConnections uses for TNS entries.
        cd.put("ConnectionType", "JDBC");
        cd.put("DeployPassword", "false");
        cd.put("JdbcDriver", "oracle.jdbc.driver.OracleDriver");
        cd.put("ORACLE_JDBC_TYPE", "thin");
        cd.put("user", tfdUser.getText());
        // The password is copied out of the char array into a String property.
        cd.put("password", new String(tfdPassword.getPassword()));
        cd.put("SavePassword", Boolean.toString(chkSavePassword.isSelected()));
        String role = (String)cbxRole.getSelectedItem();
        // The "default" role is stored as an empty Role; SYSDBA is stored as is.
        if (role.equals(roles[0])) {
            cd.put("Role", "");
        } else {
            cd.put("Role", role);
        }

        //Use the name entered by the user if there is one
        if (tfdConnName.getText().length() > 0) {
            // A blank name field falls back to whatever getConnectionName returns for the fresh
            // descriptor, which closing vetoes in any case.
            cd.put("ConnectionName", tfdConnName.getText());
        } else {
            cd.put("ConnectionName", cd.getConnectionName());
        }
        //Get info from Connection Component View
        CDComponentView view = (CDComponentView)jTabbedPane1.getSelectedComponent();
        // The selected tab writes its own keys; e.g. the Basic tab adds HOSTNAME, JDBC_PORT, SID
        // or ServiceName, and URL.
        view.populateComponent(cd); //Populate connection descriptor with relevant info
        
        return cd;
    }

    /**
     * Clear fields in Basic Connection Dialog
     */
    private void clearFields() {
        // Resets host, credentials, SID and service, sets the port back to 1521, unticks Save
        // Password and picks the first TNS entry when there is one; radio choices and the Advanced
        // URL keep their values.
        basicPanel.tfdHost.setText("");
        basicPanel.tfdPort.setText("1521");
        tfdPassword.setText("");
        chkSavePassword.setSelected(false);
        basicPanel.tfdSid.setText("");
        basicPanel.tfdService.setText("");
        tfdUser.setText("");
        cbxRole.setSelectedItem("default");
        if (tNSPanel.cbxTnsName.getItemCount() > 0) {
            tNSPanel.cbxTnsName.setSelectedIndex(0);
        }
        tNSPanel.tfdSqlNetName.setText("");

        //Fill in the default connection name in a separate Thread
        Thread t = new Thread() {
            // preFillConnName runs on a new thread, so the name field is filled after clearFields
            // returns.
            public void run() {
                preFillConnName();
            }
        };
        //Start Thread
        t.start();
    }

    /**
     * Test program
     * @param args
     */
    public static void main(String[] args) {
        // Standalone harness: shows the panel in a frame and prints the size of the main parts
        // each time they are resized.
        ConnectionDialog cd = new ConnectionDialog();

        //Add all Component resize listeners
        ComponentAdapter resizeListener = new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                Component src = (Component)e.getSource();
                System.out.println(src + ".size=" + src.getSize());
            }
        };
        cd.jPanel2.addComponentListener(resizeListener);
        cd.jTabbedPane1.addComponentListener(resizeListener);
        cd.jScrollPane1.addComponentListener(resizeListener);
        cd.addComponentListener(resizeListener);

        //Frame
        JFrame frame = new JFrame("Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new GridLayout(1, 1));
        frame.getContentPane().add(cd);
        frame.setSize(730, 375);
        frame.setVisible(true);
    }

    /**
     * Simple method to toggle between SID and Service Name<br/>
     * Done for UI purpose and to protect the user from letting the user making a value error in the first place.
     * @param btn radio button that is either SID or Service Name button
     */
    private void toggleSidOrService(AbstractButton btn) {
        // The SID field is enabled exactly when the SID radio is selected and the Service field in
        // the other case; a button that is neither radio leaves both fields as they are.
        if (btn.equals(basicPanel.btnSid)) {
            if (btn.isSelected()) {
                basicPanel.tfdSid.setEnabled(true);
                basicPanel.tfdService.setEnabled(false);
            } else {
                basicPanel.tfdSid.setEnabled(false);
                basicPanel.tfdService.setEnabled(true);
            }
        } else if (btn.equals(basicPanel.btnService)) {
            if (btn.isSelected()) {
                basicPanel.tfdSid.setEnabled(false);
                basicPanel.tfdService.setEnabled(true);
            } else {
                basicPanel.tfdSid.setEnabled(true);
                basicPanel.tfdService.setEnabled(false);
            }
        }
    }

    /**
     * Simple method to toggle between TNS and SQLNET Name<br/>
     * Done for UI purpose and to protect the user from letting the user making a value error in the first place.
     * @param btn radio button is either TNS or SQLNET button
     */
    private void toggleTNSOrSqlNet(AbstractButton btn) {
        // The TNS combo box is enabled exactly when the TNS radio is selected and the SQL*Net
        // field in the other case; any other button changes nothing.
        if (btn.equals(tNSPanel.btnTns)) {
            if (btn.isSelected()) {
                tNSPanel.cbxTnsName.setEnabled(true);
                tNSPanel.tfdSqlNetName.setEnabled(false);
            } else {
                tNSPanel.cbxTnsName.setEnabled(false);
                tNSPanel.tfdSqlNetName.setEnabled(true);
            }
        } else if (btn.equals(tNSPanel.btnSqlNet)) {
            if (btn.isSelected()) {
                tNSPanel.cbxTnsName.setEnabled(false);
                tNSPanel.tfdSqlNetName.setEnabled(true);
            } else {
                tNSPanel.cbxTnsName.setEnabled(true);
                tNSPanel.tfdSqlNetName.setEnabled(false);
            }
        }
    }

    /**
     * Pre-populate the connection name with the first default name not yet in use.
     */
    private void preFillConnName() {
        // Collects the names in the history table, then counts up from 1 for the first numbered
        // default name that is not among them.
        TreeSet alConn = new TreeSet();
        String defaultName = ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_NEW_CONNNAME);
        //Load known names in TreeSet from allHistory list
        for (int i = 0; i < model.getRowCount(); i++) {
            alConn.add(model.getValueAt(i, 0));
        }
        // The sorted names are turned into a list so indexOf can look up each candidate name.
        List list = Arrays.asList(alConn.toArray());
        int idx = 0;
        int i = 1;
        // i is increased after each lookup, so when the loop stops it is one past the free number.
        // Example: N1 and N2 taken gives lookups N1 (found), N2 (found), N3 (missing), i ends at 4
        // and N3 is used.
        while (idx >= 0) {
            idx = list.indexOf(defaultName + (i++));
        }
        tfdConnName.setText(defaultName + (i - 1));
        // updateUI forces the field to repaint after the text is set from this background thread.
        tfdConnName.updateUI();
    }

    /**
     * TNS tab: either a named entry from the TNS list or a free-typed SQL*Net name, chosen by a
     * radio pair.
     */
    private class TNSPanel extends JPanel implements CDComponentView {
        private JRadioButton btnTns = new JRadioButton();
        private JRadioButton btnSqlNet = new JRadioButton();
        private JTextField tfdSqlNetName = new JTextField(15);
        private ButtonGroup group = new ButtonGroup();

        /**
         * <code>ComboBoxModel</code> for TNS connections.
         */
        private class DataModel extends DefaultComboBoxModel {
            /**
             * Backs the combo box with the list of TNS descriptors from getTNSConnections; the
             * list is null until setData, and getSize treats null as zero.
             */
            List data = null;

            public void setData(List data) {
                assert data != null;
                this.data = data;
                // The combo box is refreshed here because setData fires no list-data event.
                cbxTnsName.updateUI();
            }

            public List getData() {
                return data;
            }

            public ConnectionDescriptor getRowData(int row) {
                return (ConnectionDescriptor)data.get(row);
            }

            /**
             * Items shown and compared are connection names, so setSelectedItem and
             * getSelectedItem work with names, not descriptors.
             */
            public Object getElementAt(int row) {
                return getRowData(row).getConnectionName();
            }

            public int getSize() {
                return data != null ? data.size() : 0;
            }
        }

        private DataModel model = new DataModel();
        /**
         * JComboBox setSelectedItem only accepts items listed by this model, which valueChanged
         * uses to test whether a TNS name exists.
         */
        private JComboBox cbxTnsName = new JComboBox(model);

        /**
         * Public Constructor
         */
        public TNSPanel() {
            try {
                jbInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void populateComponent(ConnectionDescriptor cd) {
            if (btnTns.isSelected()) {
                // The selected item is the entry name, e.g. "sales", not a JDBC URL;
                // testConnection resolves it later. With nothing selected, no URL key is written.
                if (cbxTnsName.getSelectedIndex() >= 0) {
                    cd.put("URL", (String)cbxTnsName.getSelectedItem());
                }

            } else if (btnSqlNet.isSelected()) {
                // Example: "net1" becomes "jdbc:oracle:oci8:@net1".
                cd.put("URL", OCI_URL + tfdSqlNetName.getText());
            }
        }

        /**
         * Initializer swing components.
         * @throws Exception
         */
        private void jbInit() throws Exception {
            ResourceUtils.resButton(btnTns, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_TNSNAME));
            ResourceUtils.resButton(btnSqlNet, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_SQLNETNAME));

            //Group buttons so only one can be selected
            group.add(btnTns);
            // The ButtonGroup keeps at most one of the two radios selected.
            group.add(btnSqlNet);

            this.add(btnTns, null);
            this.add(cbxTnsName, null);
            this.add(tfdSqlNetName, null);
            this.add(btnSqlNet, null);
            SpringLayout springLayout = new SpringLayout();
            this.setLayout(springLayout);

            // Radios run down the left edge; the combo box and SQL*Net field share one left and
            // right edge, with the field starting 5 pixels right of the SQL*Net radio.
            springLayout.putConstraint(SpringLayout.WEST, btnTns, 5, SpringLayout.WEST, btnTns.getParent());
            springLayout.putConstraint(SpringLayout.NORTH, btnTns, 10, SpringLayout.NORTH, btnTns.getParent());
            springLayout.putConstraint(SpringLayout.NORTH, cbxTnsName, 0, SpringLayout.NORTH, btnTns);
            springLayout.putConstraint(SpringLayout.EAST, cbxTnsName.getParent(), 5, SpringLayout.EAST, cbxTnsName);
            springLayout.putConstraint(SpringLayout.WEST, btnSqlNet, 0, SpringLayout.WEST, btnTns);
            springLayout.putConstraint(SpringLayout.NORTH, btnSqlNet, 10, SpringLayout.SOUTH, btnTns);
            springLayout.putConstraint(SpringLayout.NORTH, tfdSqlNetName, 0, SpringLayout.NORTH, btnSqlNet);
            springLayout.putConstraint(SpringLayout.EAST, cbxTnsName, 0, SpringLayout.EAST, tfdSqlNetName);
            springLayout.putConstraint(SpringLayout.WEST, cbxTnsName, 0, SpringLayout.WEST, tfdSqlNetName);
            springLayout.putConstraint(SpringLayout.WEST, tfdSqlNetName, 5, SpringLayout.EAST, btnSqlNet);
        }
    }

    /**
     * Advanced tab: the URL is typed in full into a text area.
     */
    private class AdvancedPanel extends JPanel implements CDComponentView {
        private JLabel jLabel1 = new JLabel();
        private JTextArea tfdUrl = new JTextArea();

        /**
         * Public Constructor
         */
        public AdvancedPanel() {
            try {
                jbInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The text goes in unchanged; text not starting with "jdbc" is treated as a TNS name by
         * testConnection.
         */
        public void populateComponent(ConnectionDescriptor cd) {
            cd.put("URL", tfdUrl.getText());
        }

        /**
         * Initializer swing components.
         * @throws Exception
         */
        private void jbInit() throws Exception {
            // The text area is wrapped in a scroll pane that stretches to the panel's right and
            // bottom edges, less 5 and 10 pixel margins.
            this.add(jLabel1, null);
            JScrollPane jScrollPane1 = new JScrollPane(tfdUrl);
            this.add(jScrollPane1, null);
            ResourceUtils.resLabel(jLabel1, tfdUrl, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_URL));
            SpringLayout springLayout = new SpringLayout();
            this.setLayout(springLayout);

            springLayout.putConstraint(SpringLayout.WEST, jLabel1, 5, SpringLayout.WEST, jLabel1.getParent());
            springLayout.putConstraint(SpringLayout.NORTH, jLabel1, 10, SpringLayout.NORTH, jLabel1.getParent());
            springLayout.putConstraint(SpringLayout.NORTH, jScrollPane1, 10, SpringLayout.SOUTH, jLabel1);
            springLayout.putConstraint(SpringLayout.WEST, jScrollPane1, 5, SpringLayout.WEST, jScrollPane1.getParent());
            springLayout.putConstraint(SpringLayout.EAST, jScrollPane1.getParent(), 5, SpringLayout.EAST, jScrollPane1);
            springLayout.putConstraint(SpringLayout.SOUTH, jScrollPane1.getParent(), 10, SpringLayout.SOUTH, jScrollPane1);
        }
    }

    /**
     * Basic tab: host, port, and either a SID or a service name, chosen by a radio pair.
     */
    private class BasicPanel extends JPanel implements CDComponentView {
        private GridLayout gridLayout1 = new GridLayout();
        private JLabel jLabel1 = new JLabel();
        private JTextField tfdHost = new JTextField(15);
        private JLabel jLabel2 = new JLabel();
        private JTextField tfdPort = new JTextField(15);
        private JTextField tfdSid = new JTextField(15);
        private JTextField tfdService = new JTextField(15);
        private JRadioButton btnSid = new JRadioButton();
        private JRadioButton btnService = new JRadioButton();
        private ButtonGroup group = new ButtonGroup();

        /**
         * Public Constructor
         */
        public BasicPanel() {
            try {
                jbInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void populateComponent(ConnectionDescriptor cd) {
            cd.put("HOSTNAME", tfdHost.getText());
            cd.put("JDBC_PORT", tfdPort.getText());
            // SID form, e.g. host "db1", port "1521", SID "orcl" gives
            // "jdbc:oracle:thin:@db1:1521:orcl".
            String url = "jdbc:oracle:thin:@" + tfdHost.getText() + ":" + tfdPort.getText();
            if (btnSid.isSelected()) {
                cd.put("SID", tfdSid.getText());
                url += ":" + tfdSid.getText();
            } else if (btnService.isSelected()) {
                cd.put("ServiceName", tfdService.getText());
                // Service form replaces the URL with the "//" style, e.g.
                // "jdbc:oracle:thin:@//db1:1521/sales"; with neither radio selected the URL is
                // host and port only.
                url = "jdbc:oracle:thin:@//" + tfdHost.getText() + ":" + tfdPort.getText() + "/" + tfdService.getText();
            }
            cd.put("URL", url);
        }

        /**
         * Initializer swing components.
         * @throws Exception
         */
        private void jbInit() throws Exception {
            // The SpringLayout set below replaces any earlier layout, so the panel is placed by
            // the constraints that follow.
            this.setSize(new Dimension(385, 266));
            gridLayout1.setColumns(2);
            gridLayout1.setRows(4);
            gridLayout1.setVgap(30);
            gridLayout1.setHgap(-200);
            ResourceUtils.resLabel(jLabel1, tfdHost, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_HOST));
            ResourceUtils.resLabel(jLabel2, tfdPort, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_PORT));
            ResourceUtils.resButton(btnSid, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_SID));
            ResourceUtils.resButton(btnService, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_SERVICE));

            //Group buttons so only one can be selected
            group.add(btnSid);
            // The ButtonGroup keeps at most one of the SID and Service radios selected.
            group.add(btnService);

            this.add(jLabel1, null);
            this.add(tfdHost, null);
            this.add(jLabel2, null);
            this.add(tfdPort, null);
            this.add(btnSid, null);
            this.add(tfdSid, null);
            this.add(btnService, null);
            this.add(tfdService, null);
            SpringLayout springLayout = new SpringLayout();
            // Labels and radios line up at the left; host, port and SID fields copy the left and
            // right edges of the service field, which starts 5 pixels right of the Service radio.
            this.setLayout(springLayout);
            springLayout.putConstraint(SpringLayout.WEST, jLabel1, 5, SpringLayout.WEST, jLabel1.getParent());
            springLayout.putConstraint(SpringLayout.NORTH, jLabel1, 10, SpringLayout.NORTH, jLabel1.getParent());
            springLayout.putConstraint(SpringLayout.NORTH, tfdHost, 0, SpringLayout.NORTH, jLabel1);
            springLayout.putConstraint(SpringLayout.EAST, tfdHost, 0, SpringLayout.EAST, tfdService);
            springLayout.putConstraint(SpringLayout.WEST, tfdHost, 0, SpringLayout.WEST, tfdService);
            springLayout.putConstraint(SpringLayout.WEST, jLabel2, 5, SpringLayout.WEST, jLabel2.getParent());
            springLayout.putConstraint(SpringLayout.NORTH, jLabel2, 10, SpringLayout.SOUTH, jLabel1);
            springLayout.putConstraint(SpringLayout.NORTH, tfdPort, 0, SpringLayout.NORTH, jLabel2);
            springLayout.putConstraint(SpringLayout.EAST, tfdPort, 0, SpringLayout.EAST, tfdService);
            springLayout.putConstraint(SpringLayout.WEST, tfdPort, 0, SpringLayout.WEST, tfdService);
            springLayout.putConstraint(SpringLayout.WEST, btnSid, 5, SpringLayout.WEST, btnSid.getParent());
            springLayout.putConstraint(SpringLayout.NORTH, btnSid, 10, SpringLayout.SOUTH, jLabel2);
            springLayout.putConstraint(SpringLayout.NORTH, tfdSid, 0, SpringLayout.NORTH, btnSid);
            springLayout.putConstraint(SpringLayout.EAST, tfdSid, 0, SpringLayout.EAST, tfdService);
            springLayout.putConstraint(SpringLayout.WEST, tfdSid, 0, SpringLayout.WEST, tfdService);
            springLayout.putConstraint(SpringLayout.WEST, btnService, 5, SpringLayout.WEST, btnService.getParent());
            springLayout.putConstraint(SpringLayout.NORTH, btnService, 5, SpringLayout.SOUTH, btnSid);
            springLayout.putConstraint(SpringLayout.WEST, tfdService, 5, SpringLayout.EAST, btnService);
            springLayout.putConstraint(SpringLayout.NORTH, tfdService, 0, SpringLayout.NORTH, btnService);
            // The panel's right edge sits 5 pixels past the service field, giving it a preferred
            // width that the tab pane copies.
            springLayout.putConstraint(SpringLayout.EAST, tfdHost.getParent(), 5, SpringLayout.EAST, tfdService);
        }
    }

    /**
     * Present user with Connection Dialog to fill in info required to make connection<br/>
     * @param connName String connection name which can be null or empty string
     * @return ConnectionDescriptor descriptor populated with user preferences
     */
    public static ConnectionDescriptor selectConnection(String connName) {
        //-----------
        //First time call, need to create the dialog
        //-----------
        if (dlg == null)
            dlg = new ConnectionDialog();
        // Reloads the history on every call; a null result from getAllConnections becomes an empty
        // list.
        List history = getAllConnections();
        if (history == null)
            history = new ArrayList();
        dlg.setHistoryData(history);
        // Selecting the named row loads it into the form before the dialog is shown.
        dlg.select(connName);

        //Also initialize TNS Connection frame and delegate
        List tnsConn = getTNSConnections();
        if (tnsConn == null)
            tnsConn = new ArrayList();

        // TNS entries are reloaded too, so changes to the TNS entries show up on the next call.
        dlg.setTNSConnectionData(tnsConn);

        //-----------
        //Display modal dialog for user input and return results
        //-----------
        return dlg.runDialog(connName);
    }

    /**
     * Register descriptor (connection) with Connection Manager
     * @param cd ConnectionDescriptor populated with user preferences
     * @throws IOException
     */
    public static void registerConnection(ConnectionDescriptor cd) throws IOException {
        // A null descriptor, as returned for a cancelled dialog, is ignored; otherwise it is
        // stored under its own connection name.
        if (cd != null) {
            ConnectionManager cm = ConnectionManager.getInstance();
            cm.putConnectionDescriptor(cd.getConnectionName(), cd);
        }
    }

    /**
     * Orders descriptors by connection name; in a TreeSet two descriptors with the same name count
     * as one and the later one is dropped.
     */
    private static class CDComparator implements Comparator {
        public int compare(final Object obj1, final Object obj2) {
            if ((obj1 instanceof ConnectionDescriptor) && (obj2 instanceof ConnectionDescriptor)) {

                final ConnectionDescriptor cn1 = (ConnectionDescriptor)obj1;
                final ConnectionDescriptor cn2 = (ConnectionDescriptor)obj2;

                // A descriptor with a null name would throw a NullPointerException here.
                return cn1.getConnectionName().compareTo(cn2.getConnectionName());
            } else {
                // Anything other than two descriptors is rejected instead of compared.
                throw new IllegalArgumentException(obj1 + " and " + obj2 + " are not comparable.");
            }
        }

        /**
         * Keeps Object identity equality.
         */
        public boolean equals(Object obj) {
            return super.equals(obj);
        }
    }

    /**
     * Get all connections known by the Connection Manager.<br/>
     * The connections are sorted by connection name.
     * @return A list ordered by connection name of all connections
     */
    private static List getAllConnections() {
        // Returns the saved descriptors sorted by name, or null when reading them throws.
        ConnectionManager cm = ConnectionManager.getInstance();
        try {
            String[] cdNames = cm.getConnectionNames();
            // Sorting and duplicate removal come from CDComparator, so names that compare equal
            // keep only the first descriptor.
            TreeSet treeSet = new TreeSet(new CDComparator());
            for (int i = 0; i < cdNames.length; i++) {
                //Populate list in sorted order
                treeSet.add(cm.getConnectionDescriptor(cdNames[i]));
            }
            //Convert to List
            return Arrays.asList(treeSet.toArray());
        } catch (Exception e) {
            // The exception is printed and null is returned; selectConnection replaces null with
            // an empty list.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Get TNS connections defined by user.   <br/>
     * 
     * @return List descriptor
     */
    private static List getTNSConnections() {
        // Turns each TNS entry into a descriptor with an empty user and password, the entry name
        // as the connection name, and its JDBC URL.
        TreeSet treeSet = new TreeSet(new CDComparator());
        ArrayList list = TNSHelper.getTNSEntries();
        for (int i = 0; i < list.size(); i++) {
            ConnectionDescriptor cd = new ConnectionDescriptor();
            cd.put("ConnectionType", "JDBC");
            cd.put("DeployPassword", "false");
            cd.put("Role", "");
            cd.put("JdbcDriver", "oracle.jdbc.driver.OracleDriver");
            cd.put("ORACLE_JDBC_TYPE", "thin");
            cd.put("user", "");
            cd.put("password", "");
            cd.put("ConnectionName", ((TCPTNSEntry)list.get(i)).getName());
            // The URL comes from the entry itself, while TNSPanel.populateComponent writes the
            // entry name as the URL instead.
            cd.put("URL", ((TCPTNSEntry)list.get(i)).getJDBCUrl());
            // Entries with the same name collapse into one through CDComparator.
            treeSet.add(cd);
        }
        // The sorted set is copied into a fixed-size list for the combo box model.
        return Arrays.asList(treeSet.toArray());
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at run time, so the cast is not checked; callers infer T as
        // RuntimeException, letting checked exceptions escape undeclared. The method never returns
        // normally; the return type only lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }

    /**
     * Pluggable Component View
     *
     */
    private interface CDComponentView {
        /**
         * Writes the tab's own settings, such as host, port and URL, into a descriptor that
         * getInput has already filled with the shared fields.
         */
        void populateComponent(ConnectionDescriptor cd);
    }
}
