/*
 * Builds a modal Swing dialog for choosing, editing, testing, saving and opening database
 * connections. A two-column table on the left lists the descriptors held by ConnectionManager,
 * sorted by name. Selecting a row copies its name, user, password and save-password flag into the
 * shared fields, and switches to the tab whose panel driver matches the descriptor's JDBC driver.
 * Each connection-type panel from ConnectionTypeRegistry gets this dialog as its owner, and
 * processButtons asks it to clear, test or supply its descriptor. initDialog must run after
 * construction and before the dialog is shown; launch performs that sequence and returns the
 * active panel's descriptor, or null on cancel.
 */
package oracle.dbtools.raptor.connections;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Ide;
import oracle.ide.controls.customtab.DefaultCustomTabPage;
import oracle.ide.dialogs.DialogSizeKeeper;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;

public class ConnectionDialog extends JPanel
{
    /**
     * Each button carries one of the action-command constants below, which processButtons
     * dispatches on; initDialog attaches the shared listener and adds them to the dialog's button
     * row.
     */
    private JButton _btnTest;
    private JButton _btnSave;
    private JButton _btnClear;
    private JButton _btnConnect;
    private JTable _table;

    /**
     * One tab per registered connection type; the active tab's panel supplies the descriptor for
     * test, save and connect.
     */
    private CustomTabbedPane _tabs;
    private JSplitPane _sp;
    
    private JLabel lblUser = new JLabel();
    private JTextField tfdUser = new JTextField( 15);
    private JLabel lblPassword = new JLabel();
    private JPasswordField tfdPassword = new JPasswordField(15);
    private JCheckBox chkSavePassword = new JCheckBox();
    private JLabel lblName = new JLabel();
    private JTextField tfdConnName = new JTextField(15);
    private JLabel lblStatus = new JLabel( ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_STATUS));

    /**
     * Set by initDialog; validateInput uses it as the parent of its error message and a successful
     * connect hides and closes it.
     */
    private JEWTDialog _dlg;
    // Activate 'connect' button when 'Enter' is released.
    private KeyAdapter _enterKey;
    /**
     * processButtons compares the incoming command against these same constant instances, so every
     * caller passes these constants rather than equal strings built elsewhere.
     */
    private static final String CLEAR = "clear";
    private static final String TEST = "test";
    private static final String SAVE = "save";
    private static final String CONNECT = "connect";

    /**
     * Lays out a GridBagLayout: the scrollable table spans rows 0 to 5 of column 0, the name, user
     * and password labels and fields fill rows 0 to 2 of columns 1 and 2, the save-password box
     * sits in row 3, the type tabs fill row 5, and the status label spans row 6.
     */
    public ConnectionDialog()
    {
        super();
        setLayout(new GridBagLayout());
        // Table listing connections on left.
        _table = new JTable(new ConnectionModel());
        // Any change in table selection reloads the detail fields and active tab from the chosen
        // row.
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    tableFocusChanged();
                }
            });
        // Each button gets the command constant processButtons dispatches on, and resButton
        // applies its localized label text.
        if (_btnSave == null)
        {
            _btnSave = new JButton();
            _btnSave.setActionCommand(ConnectionDialog.SAVE);
            ResourceUtils.resButton( _btnSave, ConnectionDialogArb.getString( 33));
        }
        if (_btnTest == null)
        {
            _btnTest = new JButton();
            _btnTest.setActionCommand(ConnectionDialog.TEST);
            ResourceUtils.resButton( _btnTest, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_BUTTON_TEST));
        }

        if (_btnClear == null)
        {
            _btnClear = new JButton();
            _btnClear.setActionCommand(ConnectionDialog.CLEAR);
            ResourceUtils.resButton( _btnClear, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_BUTTON_CLEAR));
        }
        if (_btnConnect == null)
        {
            _btnConnect = new JButton();
            _btnConnect.setActionCommand(ConnectionDialog.CONNECT);
            ResourceUtils.resButton( _btnConnect, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_BUTTON_CONNECT));
        }
        // Shows the full text of the hovered cell as the table tooltip; rowAtPoint and
        // columnAtPoint map the pointer position to that cell.
        _table.addMouseMotionListener(new MouseMotionAdapter()
            {
                @Override
                public void mouseMoved(MouseEvent e)
                {
                    Point p = e.getPoint();
                    int nRow = _table.rowAtPoint(p);
                    int nCol = _table.columnAtPoint(p);
                    Object o = _table.getValueAt(nRow, nCol);
                    _table.setToolTipText(o.toString());
                }
            });
        // Activate 'connect' button when 'Enter' is released.
        _enterKey = new KeyAdapter()
            {
                public void keyReleased(KeyEvent e)
                {
                    int keyCode = e.getKeyCode();
                    e.getKeyChar();
                    // Only Enter acts, and it runs the same CONNECT path as the Connect button,
                    // including name validation and the overwrite prompt.
                    if (keyCode == KeyEvent.VK_ENTER)
                        processButtons(ConnectionDialog.CONNECT);
                }
            };
        JScrollPane scrPane = new JScrollPane(_table);
        scrPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Weights of 1.0 in both directions let the table take extra width and height when the
        // dialog grows.
        this.add(scrPane, new GridBagConstraints(0, 0, 1, 6, 1.0, 1.0, GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
        ResourceUtils.resLabel(lblUser, tfdUser, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_USER));
        ResourceUtils.resLabel(lblPassword, tfdPassword, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_PASSWORD));
        ResourceUtils.resButton(chkSavePassword, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_SAVE_PASSWORD));
        ResourceUtils.resLabel(lblName, tfdConnName, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_NAME));
        this.add(lblName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        this.add(tfdConnName, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        this.add(lblUser, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        this.add(tfdUser, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        this.add(lblPassword, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        this.add(tfdPassword, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 0), 0, 0));
        this.add(chkSavePassword, new GridBagConstraints(1, 3, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
        _tabs = new CustomTabbedPane();
        IConnectionPanel panel;
        // A type whose panel cannot be created or attached is reported in an error dialog and left
        // out, while the remaining types still load. Each panel gets a back-reference to this
        // dialog before it becomes a tab.
        for (final String curTabName : ConnectionTypeRegistry.getTabNames())
        {
            try
            {
                panel = ConnectionTypeRegistry.getPanelFor(curTabName);
                panel.setDialog( this);
                _tabs.addTab(null, curTabName, panel);
            }
            catch (final Exception e)
            {
                MessageDialog.error(Ide.getMainWindow(), "Could not load connection type:" + curTabName + "\n" + e.getMessage(), "Error", "f1_connectiontype_load_err_html");
            }
        }
        _tabs.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    _tabs.getSelectedIndex();
                }
            });

        // Spans columns 1 and 2 with full weight, so the type panel also grows with the dialog.
        this.add(_tabs, new GridBagConstraints(1, 5, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(10, 5, 0, 0), 0, 0));
        this.add( lblStatus, new GridBagConstraints(0, 6, 3, 1, 0, 0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));

        Ide.getMainWindow().getSize();
        this.setMinimumSize(new Dimension(400, 600));
    }

    /**
     * Call once with the hosting dialog before it is shown. It routes the dialog's own actions and
     * all four buttons through one listener into processButtons. It adds the buttons in Save,
     * Clear, Test, Connect order, and binds Enter in the three text fields to connect.
     */
    public void initDialog(final JEWTDialog dlg)
    {
        _dlg = dlg;
        ActionListener action = new ActionListener()
            {
                public void actionPerformed(ActionEvent actionEvent)
                {
                    processButtons(actionEvent.getActionCommand());
                }
            };
        _dlg.addActionListener(action);
        _btnSave.addActionListener(action);
        _btnTest.addActionListener(action);
        _btnClear.addActionListener(action);
        _btnConnect.addActionListener(action);
        _dlg.addCustomButton(_btnSave);
        _dlg.addCustomButton(_btnClear);
        _dlg.addCustomButton(_btnTest);
        _dlg.addCustomButton(_btnConnect);
        tfdConnName.addKeyListener(_enterKey);
        tfdPassword.addKeyListener(_enterKey);
        tfdUser.addKeyListener(_enterKey);

        // Only componentShown acts: it puts the caret in the name field each time the dialog
        // appears.
        dlg.addComponentListener(new ComponentListener()
            {
                public void componentHidden(ComponentEvent e)
                {
                }

                public void componentMoved(ComponentEvent e)
                {
                }

                public void componentResized(ComponentEvent e)
                {
                }

                public void componentShown(ComponentEvent e)
                {
                    tfdConnName.requestFocusInWindow();
                }
            });
    }

    /**
     * Adds the Enter-to-connect listener to the component and, when it is a Container, depth first
     * to every descendant. A component reached twice gets the listener twice.
     */
    public void attachEnterKey(Component component)
    {
        component.addKeyListener(_enterKey);
        if (component instanceof Container)
        {
            for (int i = 0; i < ((Container) component).getComponentCount(); ++i)
            {
                attachEnterKey(((Container) component).getComponent(i));
            }
        }
    }

    public String getUserName()
    {
        return tfdUser.getText();
    }

    public String getPassword()
    {
        return tfdPassword.getText();
    }

    /**
     * The result is whatever the selected tab's panel builds; processButtons hands that panel the
     * name, user and password flags just before each action.
     */
    public ConnectionDescriptor getConnectionDescriptor()
    {
        // the active panel fills out the descriptor
        IConnectionPanel panel = (IConnectionPanel) _tabs.getActivePanel();

        return panel.getConnectionDescriptor();
    }

    /**
     * Builds a new list with one descriptor per name known to ConnectionManager, then sorts it by
     * connection name. Any failure is printed and the list gathered so far is returned unsorted,
     * so callers never receive null.
     */
    private static ArrayList<ConnectionDescriptor> getAllConnections()
    {
        ConnectionManager conn = ConnectionManager.getInstance();
        final ArrayList<ConnectionDescriptor> data = new ArrayList<ConnectionDescriptor>();
        try
        {
            String[] names = conn.getConnectionNames();
            for( int i=0; i < names.length; i++)
            {
                ConnectionDescriptor descr = conn.getConnectionDescriptor(names[ i]);
                data.add(descr);
            }
            Collections.sort(data, new CDComparator());
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return data;
    }

    /**
     * Orders descriptors by connection name with the default-locale Collator instead of raw char
     * codes. For example, alpha and Beta sort as alpha, Beta, where String.compareTo would put
     * Beta first. Arguments that are not descriptors throw IllegalArgumentException.
     */
    private static class CDComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            if (o1 instanceof ConnectionDescriptor
                            && o2 instanceof ConnectionDescriptor)
            {
                ConnectionDescriptor first = (ConnectionDescriptor) o1;
                ConnectionDescriptor second = (ConnectionDescriptor) o2;
                return Collator.getInstance().compare(
                                first.getConnectionName(),
                                second.getConnectionName());
            }
            throw new IllegalArgumentException(o1 + " and " + o2
                        + " are not comparable.");
        }

        @Override
        public boolean equals(Object obj)
        {
            return super.equals(obj);
        }
    }

    /**
     * Table model over a descriptor list that is loaded on creation: column 0 shows the connection
     * name and column 1 a user@location summary.
     */
    private class ConnectionModel extends AbstractTableModel
    {
        ArrayList<ConnectionDescriptor> data = null;

        public ConnectionModel()
        {
            data = getAllConnections();
        }

        /**
         * Swaps the list without firing any model event. A null list is rejected only when
         * assertions are enabled.
         */
        public void setData(final ArrayList<ConnectionDescriptor> newData)
        {
            assert newData != null;
            data = newData;
        }

        /**
         * Rereads the stored connections and fires both structure and data events, so the JTable
         * rebuilds its columns and repaints every row.
         */
        public void reReadConnections()
        {
            data = getAllConnections();
            fireTableStructureChanged();
            fireTableDataChanged();
        }

        public ArrayList<ConnectionDescriptor> getData()
        {
            return data;
        }
        public String getColumnName(int column)
        {
            String ret = null;
            switch (column)
            {
            case 0:
                ret = ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_LIST_HEADER_NAME);
                break;
            case 1:
                ret = ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_LIST_HEADER_DETAIL);
                break;
            }
            return ret;
        }

        public int getRowCount()
        {
            // A null list reads as zero rows.
            return data != null ? data.size() : 0;
        }

        public int getColumnCount()
        {
            return 2;
        }

        public Object getValueAt(int rowIndex, int columnIndex)
        {
            ConnectionDescriptor cd = getRowData(rowIndex);
            String ret = null;
            switch (columnIndex)
            {
            case 0:
                ret = cd.getConnectionName();
                break;
            case 1:
                String details = null;

                if (cd.getHostname() != null)
                {
                    // host based connection: //host:port/sid-or-service
                    String port = cd.getJdbcPort();
                    String sid = cd.getSid();
                    String serviceName = (String) cd.get("ServiceName");
                    if (sid == null)
                        sid = serviceName;
                    details = "//" + cd.getHostname() + ":"
                                    + ((port != null) ? port : "1521") + "/"
                                    + sid;
                }
                else
                {
                    String url = cd.getURL();
                    // Keeps the URL text after its last '@'; with no '@', lastIndexOf gives -1 and
                    // the whole URL is kept.
                    details = url.substring(url.lastIndexOf('@') + 1);
                }
                String uName = cd.getUsername() != null ? cd.getUsername() : "";
                ret = uName + "@" + details;
                break;
            }
            return ret;
        }

        /**
         * Throws IndexOutOfBoundsException for a row outside the list.
         */
        public ConnectionDescriptor getRowData(int row)
        {
            return data.get(row);
        }
    }

    /**
     * Walks every tab and selects each one whose panel driver equals the descriptor's JDBC driver,
     * so the last match wins. Every non-matching panel is reset to its default prompts. If nothing
     * matches, the selected tab stays as it was.
     */
    public void setActivePanel(ConnectionDescriptor descr)
    {
        String type = descr.getJdbcDriver();
        DefaultListModel tabs = _tabs.getTabModel();
        for (int i = 0; i < tabs.size(); ++i)
        {
            DefaultCustomTabPage dtp = (DefaultCustomTabPage) tabs.get(i);
            IConnectionPanel panel = (IConnectionPanel) dtp.getUserObject();
            String pane_driver = panel.getDriver();
            if (pane_driver.equals(type))
            {
                _tabs.setSelectedIndex(i);
            }
            else
            {
                panel.setDefaultPrompts();
            }
        }
    }

    /**
     * Does nothing when no row is selected (index -1), as when the selection is cleared. Otherwise
     * it copies the row into the shared fields and treats a missing SavePassword property as true.
     * It then switches to the matching type tab and asks that panel to show its type-specific
     * prompts.
     */
    public void tableFocusChanged()
    {
        if (_table.getSelectedRow() > -1)
        {
            IConnectionPanel panel = (IConnectionPanel) _tabs.getActivePanel();
            ConnectionDescriptor cd = ((ConnectionModel) _table.getModel())
                            .getRowData(_table.getSelectedRow());
            tfdConnName.setText(cd.getConnectionName());
            tfdUser.setText(cd.getUsername());
            tfdPassword.setText(cd.getPassword());
            // To update Save Password checkbox
            String pref = cd.getProperty(
                    "SavePassword",
                    String.valueOf(Boolean.TRUE));
            chkSavePassword.setSelected(Boolean.parseBoolean(pref));
            setActivePanel(cd);
            // Re-read after setActivePanel, because the tab switch can change the active panel and
            // the one fetched above may no longer be it.
            panel = (IConnectionPanel) _tabs.getActivePanel();
            // To update prompts on GUI - type specific LDAP, tns_alias etc.
            panel.updatePrompts(cd);
        }
    }

    /**
     * Checks only that the connection name is non-blank; a name made only of spaces fails after
     * trim. On failure it shows an error and returns false, leaving the other fields unchecked.
     */
    public boolean validateInput()
    {
        boolean valid = true;
        if (tfdConnName.getText() == null
                || tfdConnName.getText().trim().length() == 0)
        {
            MessageDialog.error( _dlg, "Connection Name invalid.",
                    "Connection Name invalid.", null);
            valid = false;
        }
        return valid;
    }

    /**
     * Progress task base that records a user cancel. A finish handler can then tell a cancelled
     * run from a completed one: m_canceled starts false and only doCancel sets it.
     */
    private static abstract class ConnectRunnable extends ProgressRunnable
    {
        @Override
        protected void doCancel()
        {
            super.doCancel();
            m_canceled = true;
        }

        boolean isCanceled()
        {
            return m_canceled;
        }

        boolean        m_canceled;
    }

    /**
     * Dispatches every button and the Enter key. It first packs the current name, user, password
     * and save-password choice into a new descriptor, with DeployPassword always false, and hands
     * it to the active panel. CLEAR then empties the panel and fields, and TEST runs the panel's
     * connection test in a progress task. SAVE and CONNECT validate the name and confirm before
     * overwriting a different stored connection. Any other command only does the hand-off.
     */
    public void processButtons(String actionCommand)
    {
        final IConnectionPanel panel = (IConnectionPanel) _tabs.getActivePanel();
        ConnectionDescriptor cd = new ConnectionDescriptor();
        cd.put( "ConnectionName", tfdConnName.getText());
        cd.put( "user", tfdUser.getText());
        cd.put( "password", tfdPassword.getText());
        cd.put("DeployPassword", "false");
        cd.put("SavePassword",
                Boolean.toString(chkSavePassword.isSelected()));
        panel.setConnectionDescriptor( cd);
        if( actionCommand == CLEAR) {
            // we message the panel we should clear its data
            panel.clear();
            tfdConnName.setText( "");
            tfdPassword.setText( "");
            tfdUser.setText( "");
        }
        else if( actionCommand == TEST) {
            // we get the panel to do a test
            ConnectRunnable connectRunnable = new ConnectRunnable() {
                @Override
                protected Object doWork() throws Exception {
                    // The test result is dropped: TEST never stores the connection or closes the
                    // dialog.
                    panel.testConnection( getUserName(), getPassword());
                    return null;
                }
            };
            try {
                connectRunnable.setTitle("Testing Connection");
                connectRunnable.start(true);
            }
            catch( ProgressException e)  {
                // ignored
            }
        }
        else if( actionCommand == SAVE) {
            // we ask the panel to save its connection descriptor
            boolean res = validateInput();
            if (res) {
                // re-use of same name needs confirmation
                int confirm = 1;
                // Asks only when a stored connection already has this name and differs from the
                // panel's descriptor in URL or user name. Because confirm starts at 1, a new name,
                // or one matching the stored URL and user, saves without a prompt; any other reply
                // skips the save.
                if(Connections.getInstance().getConnectionInfo(getConnectionName()) != null && !equals(getConnectionDescriptor(), Connections.getInstance().getConnectionInfo(getConnectionName()))) {
                  confirm = MessageDialog.confirmOrCancel(this, "Connection Name already used. Confirm to overwrite","Connection Name in use");
                }
                if(confirm==1) {
                  try {
                    // Replaces any stored connection of this name, then rereads the table. An
                    // IOException is printed and the table is not refreshed.
                    registerConnection( panel.getConnectionDescriptor());
                    ((ConnectionModel) _table.getModel()).reReadConnections();
                  } catch (IOException e) {
                    e.printStackTrace();
                  }
               } // end confirm save over-ride
            }
        }
        else if( actionCommand == CONNECT) {
            // we ask the panel that it is time to really connect
            boolean res  = validateInput();
            if (res) {
                // re-use of same name needs confirmation
                int confirm = 1;
                // Same overwrite check as SAVE, but here the connection is stored only after the
                // test succeeds.
                if(Connections.getInstance().getConnectionInfo(getConnectionName()) != null && !equals(getConnectionDescriptor(), Connections.getInstance().getConnectionInfo(getConnectionName()))) {
                  confirm = MessageDialog.confirmOrCancel(this, "Connection Name already used. Confirm to overwrite","Connection Name in use");
                }
                if(confirm==1) {

                    ConnectRunnable connectRunnable = new ConnectRunnable() {
                        @Override
                        protected Object doWork() throws Exception {
                            // ask the panel to test the connection
                            return panel.testConnection( getUserName(), getPassword());
                        }

                        // Receives doWork's result. A cancel shows Canceled in the status label.
                        // Only Boolean TRUE stores the descriptor, refreshes the table and closes
                        // the dialog; false, null or any other value leaves the dialog open.
                        @Override
                        protected void finish(Object value) {
                            if( isCanceled())
                                setStatus( "Canceled");
                            else if( value != null && value instanceof Boolean && ((Boolean) value).booleanValue()){
                                // was success now ask to finish the connection
                                try {
                                    registerConnection( getConnectionDescriptor());
                                    ((ConnectionModel) _table.getModel()).reReadConnections();

                                    _dlg.setVisible( false);
                                    _dlg.closeDialog( false);
                                } catch (IOException e) {
                                }
                            }
                        }
                    };

                    try {
                      connectRunnable.setTitle("Testing Connection");
                      connectRunnable.start(true);
                    }
                    catch( ProgressException e)  {
                      // ignored
                    }
                } // end confirm save over-ride
            }
        }

    }

    /**
     * Compare two connection descriptors by URL and user name.
     */
    public boolean equals(ConnectionDescriptor newCD, ConnectionDescriptor oldCD)
    {

        // Interning maps equal strings to one shared instance, so == compares content; two
        // descriptors with user HR and the same URL are equal. Any null descriptor, URL or user
        // name yields false, which makes the save paths ask before overwriting.
        boolean ret = false;
        if (newCD != null && oldCD != null && newCD.getURL() != null
                        && oldCD.getURL() != null
                        && newCD.getUsername() != null
                        && oldCD.getUsername() != null)
        {
            String newURL = newCD.getURL().intern();
            String oldURL = oldCD.getURL().intern();
            String newUser = newCD.getUsername().intern();
            String oldUser = oldCD.getUsername().intern();
            ret = (newURL == oldURL && newUser == oldUser);
        }
        return ret;
    }

    /**
     * Reports whether the user field is editable, as last set by useUserName(boolean).
     */
    public boolean useUserName()
    {
        if( tfdUser.isEditable())
            return true;
        return false;
    }

    public boolean usePassword()
    {
        if( tfdPassword.isEditable())
            return true;
        return false;
    }

    /**
     * Turning user entry off also clears and greys the field, so processButtons then passes an
     * empty user name. Turning it back on restores black text but not the old value.
     */
    public void useUserName(boolean use)
    {
      tfdUser.setEditable( use);
      lblUser.setEnabled( use);
      if (use) tfdUser.setForeground(Color.BLACK);
      else {
        tfdUser.setText("");
        tfdUser.setForeground(Color.LIGHT_GRAY);
      }
    }

    /**
     * Works like useUserName for the password, and also enables or disables the save-password box
     * along with it.
     */
    public void usePassword(boolean use)
    {
      tfdPassword.setEditable( use);
      chkSavePassword.setEnabled( use);
      lblPassword.setEnabled( use);
      if (use) tfdPassword.setForeground(Color.BLACK);
      else {
        tfdPassword.setText("");
        tfdPassword.setForeground(Color.LIGHT_GRAY);
      }
    }

    /**
     * Toggles only the save-password box, independent of the password field.
     */
    public void useSavePwd(boolean use)
    {
        this.chkSavePassword.setEnabled( use);
    }

    public void chkSavePwd(boolean check)
    {
        this.chkSavePassword.setSelected(check);
    }

    /**
     * Creates the panel, preloads connName if given, and registers its help topic. It wraps the
     * panel in a modal dialog that keeps its size under a key. setVisible blocks until the dialog
     * closes; the method then returns null on cancel and the active panel's descriptor otherwise.
     * A name matching no stored connection leaves the fields empty.
     */
    public static ConnectionDescriptor launch( String connName) throws IOException
    {
        final String title = "New / Select Database Connection";

        ConnectionDialog widget = new ConnectionDialog();
        if( connName != null)
            widget.setConnectionName( connName);
        
        HelpSystem helpSys = HelpSystem.getHelpSystem();
        helpSys.registerTopic( widget, "f1_idewcxnwelcome_html");

        Dimension size = widget.getPreferredSize();
        // Adds 150 pixels of width and 100 of height, so a preferred 500 by 400 becomes 650 by
        // 500.
        size.setSize(size.getWidth() + 150, size.getHeight()+100.0);
        JEWTDialog dlg = OnePageWizardDialogFactory.createJEWTDialog( widget, null, title, 6);
        // Wires buttons and listeners into the new dialog before it is shown.
        widget.initDialog( dlg);
        dlg.setModal( true);
        dlg.pack();
        dlg.setPreferredSize( size);
        DialogSizeKeeper.attachToComponent( dlg, "connection.dialog.size");
        // Position dialog
        IdeUtil.centerWindow(Ide.getMainWindow(), dlg);
        dlg.setVisible( true);
        if( dlg.isCancelled())
            return null;
        return widget.getConnectionDescriptor();
    }
    
    public static void main( String [] args) throws IOException
    {
        // Opens the dialog with no preselected connection and discards the result.
        ConnectionDialog.launch( null);
    }
    
   /**
    * Replaces any connection stored under the descriptor's name by removing it and then storing
    * the new one; null does nothing. The table is not touched, so callers refresh it themselves.
    */
   public static void registerConnection( ConnectionDescriptor newConn) throws IOException
   {
       if( newConn != null)  {
           ConnectionManager.getInstance().removeConnectionDescriptor( newConn.getConnectionName());
           ConnectionManager.getInstance().putConnectionDescriptor( newConn.getConnectionName(), newConn);
       }
   }

   /**
    * Black text for normal messages. The accessible name is updated too, so assistive tools read
    * the new status.
    */
   public void setStatus( String text)
   {
     lblStatus.setText( text);
	 lblStatus.setForeground(Color.BLACK);
     lblStatus.getAccessibleContext().setAccessibleName( lblStatus.getText());
   }

   /**
    * Red variant of setStatus for failures.
    */
   public void setErrorStatus( String text)
   {
     lblStatus.setText(text);
     lblStatus.setForeground(Color.RED);
     lblStatus.getAccessibleContext().setAccessibleName( lblStatus.getText());
   }

   public String getConnectionName()
    {
        return tfdConnName.getText();
    }
    
    /**
     * Loads a stored connection by name into the fields and type tab, as tableFocusChanged does
     * for a row, then selects each table row with that name, so the last match wins. Selecting a
     * row fires the selection listener, which loads the same values again. An unknown name changes
     * nothing.
     */
    public void setConnectionName( String name)
    {
        IConnectionPanel panel = (IConnectionPanel) _tabs.getActivePanel();
        ConnectionDescriptor cd = Connections.getInstance().getConnectionInfo( name);
        if (cd != null) {
          tfdConnName.setText(cd.getConnectionName());
          tfdUser.setText(cd.getUsername());
          tfdPassword.setText(cd.getPassword());
          // To update Save Password checkbox
          String pref = cd.getProperty( "SavePassword", String.valueOf( Boolean.TRUE));
          chkSavePassword.setSelected( Boolean.parseBoolean( pref));
          setActivePanel(cd);
          panel = (IConnectionPanel) _tabs.getActivePanel();
          // To update prompts on GUI - type specific LDAP, tns_alias etc.
          panel.updatePrompts(cd);
          for( int i=0; i < _table.getRowCount(); i++)
          {
              _table.getValueAt( i, 0);
              if( ((String)_table.getValueAt( i, 0)).equals( name))
                  _table.setRowSelectionInterval( i, i);
          }
        }

    }
    
    
}
