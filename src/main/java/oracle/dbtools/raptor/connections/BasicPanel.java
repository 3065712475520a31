/*
 * Connection dialog panel that takes a host, a port and either a SID or a service name, and turns
 * them into a thin JDBC URL. A radio group picks SID or service, and a change listener on both
 * button models makes only the chosen field editable. jbInit builds the grid and fills in
 * localhost, 1521 and xe. setDefaultPrompts restores those values, while clear empties every
 * field. populateComponent writes HOSTNAME, JDBC_PORT, either SID or ServiceName, URL and the type
 * Basic into the descriptor.
 */
package oracle.dbtools.raptor.connections;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.explorer.dt.dialog.ConnectionDialogArb;
import oracle.ide.util.ResourceUtils;
import oracle.jdeveloper.cm.ConnectionDescriptor;

class BasicPanel extends JPanel implements CDComponentView
{

    private final OracleConnectionPanel basicPanel; 

    private JLabel hostLbl = new JLabel();

    protected JTextField tfdHost = new JTextField(15);

    private JLabel portLbl = new JLabel();

    protected JTextField tfdPort = new JTextField(15);

    protected JTextField tfdSid = new JTextField(15);

    protected JTextField tfdService = new JTextField(15);

    protected JRadioButton btnSid = new JRadioButton();

    protected JRadioButton btnService = new JRadioButton();

    protected ButtonGroup group = new ButtonGroup();

    /** METHODS **/
    public BasicPanel(OracleConnectionPanel basicPanel)
    {
        super();
        this.basicPanel=basicPanel;
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void clear()
    {
        tfdHost.setText("");
        tfdPort.setText("");
        tfdSid.setText("");
        tfdService.setText("");
        // Selecting SID fires the change listener, which puts the service field back into its
        // read-only gray state.
        btnSid.setSelected(true);

    }

    /** Interface method implementations **/

    public void populateComponent(ConnectionDescriptor connDescr)
    {

        // Host and port go in as raw text, with no trimming and no check that the port is numeric.
        connDescr.put("HOSTNAME",tfdHost.getText());
        connDescr.put("JDBC_PORT",tfdPort.getText());

        // build the thin JDBC URL
        String url = "jdbc:oracle:thin:@" +tfdHost.getText() + ":" +tfdPort.getText();

        // A SID is joined with a colon and a service name with a slash. For example, localhost,
        // 1521 and SID xe give jdbc:oracle:thin:@localhost:1521:xe, while service orcl gives
        // jdbc:oracle:thin:@localhost:1521/orcl. Only the chosen key is written, and this method
        // does not remove the other one from the descriptor.
        if (btnSid.isSelected())
        {
            connDescr.put("SID",tfdSid.getText());
            url = url + ":" + tfdSid.getText();
        }
        else if (btnService.isSelected())
        {
            connDescr.put("ServiceName",tfdService.getText());
            url = url + "/" + tfdService.getText();
        }

        connDescr.put("URL",url);
        connDescr.put("OracleConnectionType","Basic");
    }

    private void jbInit() throws Exception
    {
        setLayout(new GridBagLayout());
        ResourceUtils.resLabel(hostLbl, tfdHost,
                               ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_HOST));
        ResourceUtils.resLabel(portLbl, tfdPort, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_PORT));
        ResourceUtils.resButton(btnSid, ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_SID));
        ResourceUtils.resButton(btnService,ConnectionDialogArb.getString(ConnectionDialogArb.CONNECTION_DIALOG_DETAILS_SERVICE));
        // The ButtonGroup keeps at most one of the two selected. With SID selected here, one
        // button is on from the start.
        group.add(btnSid);
        btnSid.setSelected(true);
        group.add(btnService);

        add(hostLbl, new GridBagConstraints(0,0,1,1,0.0,0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.NONE,
                                                new Insets(10,5,0,0),
                                                0,0));
        add(tfdHost, new GridBagConstraints(1,0,1,1,1.0,0.0,
                                                GridBagConstraints.NORTHWEST,
                                                GridBagConstraints.HORIZONTAL,
                                                new Insets(10,5,0,0),
                                                0,0));
        add(portLbl, new GridBagConstraints(0,1,1,1,0.0,0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(10,5,0,0),
                                               0,0));
        add(tfdPort, new GridBagConstraints(1,1,1,1,1.0,0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(10,5,0,0),
                                               0,0));
        add(btnSid,  new GridBagConstraints(0,2,1,1,0.0,0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.NONE,
                                               new Insets(10,5,0,0),
                                               0,0));
        add(tfdSid, new GridBagConstraints(1,2,1,1,1.0,0.0,
                                               GridBagConstraints.NORTHWEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(10,5,0,0),
                                               0,0));
        add(btnService,  new GridBagConstraints(0,3,1,1,0.0,0.0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(10,5,0,0),
                                                   0,0));
        add(tfdService, new GridBagConstraints(1,3,1,1,1.0,0.0,
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL,
                                                   new Insets(10,5,0,0),
                                                   0,0));
        // The glue row has weighty 1, so spare height collects below row 3 and the fields stay at
        // the top.
        add(Box.createVerticalGlue(),new GridBagConstraints(0,4,1,1,1.0,1.0,
                                                            GridBagConstraints.NORTHWEST,
                                                            GridBagConstraints.HORIZONTAL,
                                                            new Insets(10,5,0,0),
                                                            0,0));

        // The listener sits on the button models, which fire on every state change such as press
        // or rollover, not only on selection. That is harmless because toggleTextInputs sets the
        // same state each time.
        final ChangeListener radioListener = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                toggleTextInputs();
            }
        };
        btnSid.getModel().addChangeListener(radioListener);
        btnService.getModel().addChangeListener(radioListener);
        // The listeners were attached after SID was already selected, so the initial enabled and
        // gray state has to be applied by this explicit call.
        toggleTextInputs();
        tfdHost.setText("localhost");
        tfdPort.setText("1521");
        tfdSid.setText("xe");
    }

    /**
     * The inactive field is made read-only and gray but keeps its text, so switching back shows
     * the earlier value again.
     */
    private void toggleTextInputs()
    {
        if (btnSid.isSelected())
        {
            tfdService.setEditable(false);
            tfdService.setBackground(Color.LIGHT_GRAY);
            tfdSid.setEditable(true);
            tfdSid.setBackground(Color.WHITE);
        }
        else if (btnService.isSelected())
        {
            tfdService.setEditable(true);
            tfdService.setBackground(Color.WHITE);
            tfdSid.setEditable(false);
            tfdSid.setBackground(Color.LIGHT_GRAY);

        }
    }
    /**
     * Unlike clear, this leaves the service text as it is. Selecting SID makes that field
     * read-only through the change listener.
     */
    public void setDefaultPrompts()
    {
        tfdHost.setText("localhost");
        tfdPort.setText("1521");
        btnSid.setSelected(true);
        tfdSid.setText("xe");
    }
}
