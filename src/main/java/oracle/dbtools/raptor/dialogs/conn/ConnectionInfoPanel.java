/*
 * Collects a user name and password for a connection descriptor in a one-page dialog.
 * promptForConnection builds the panel, fills the fields from the descriptor with init, and opens
 * the dialog with focus on the password field when a user name is already known. When the dialog's
 * "closed" property is about to become TRUE, a vetoable listener calls commit. A validation
 * failure shows its message and vetoes the change, so the user stays on the page. A false result
 * from running the dialog reaches the caller as a ConnectionCanceledException.
 */
package oracle.dbtools.raptor.dialogs.conn;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.help.HelpSystem;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionCanceledException;
import oracle.jdeveloper.cm.ConnectionDescriptor;

public class ConnectionInfoPanel extends DefaultTraversablePanel {
    private JPasswordField fldPwd = new JPasswordField();
    private JTextField     fldUser = new JTextField();

    /**
     * Any exception from building the layout is printed and swallowed, so construction never
     * throws. In that case the help topic is not registered either, because jbInit fails first.
     */
    public ConnectionInfoPanel() {
        try {
            jbInit();
            HelpSystem.getHelpSystem().registerTopic(this, "f1_connection_info_html");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null user name or password becomes empty text, so the fields never hold null.
     */
    public void init(ConnectionDescriptor cd) {
        String p = cd.getUsername();
        fldUser.setText((p != null) ? p : "");

        p = cd.getPassword();
        fldPwd.setText((p != null) ? p : "");
    }

    /**
     * Writes into the descriptor step by step. An empty user name throws before anything is
     * stored. The user property is set before the password is checked, so a password failure
     * leaves the new user name already in the descriptor.
     */
    public void commit(ConnectionDescriptor cd) throws TraversalException {
        String p = fldUser.getText();
        if (!ModelUtil.hasLength(p)) {
            throw new TraversalException(CreateDialogArb.getString(CreateDialogArb.CONNECT_INFO_ERROR_USERNAME));
        } else {
            cd.setProperty("user", p);
        }
        // The password is copied into a String and trimmed. A password of only spaces counts as
        // empty, and outer spaces are dropped from the stored value; for example " abc " is stored
        // as "abc".
        p = new String(fldPwd.getPassword() != null ? new String(fldPwd.getPassword()) : new String());
        p = p.trim();
        if (p.length() == 0) {
            // Wipes a whitespace-only entry from the field before the error is raised.
            fldPwd.setText("");
            throw new TraversalException(CreateDialogArb.getString(CreateDialogArb.CONNECT_INFO_ERROR_PWD));
        }
        else {
            cd.setProperty("password", p);
        }
    }

    /**
     * Sends focus to the password when a user name is already filled in, otherwise to the user
     * name.
     */
    private JTextField getInitialFocus() {
        if (ModelUtil.hasLength(fldUser.getText()))
            return fldPwd;
        else
            return fldUser;
    }

    /**
     * Lays out two rows: labels in column 0 and fields in column 1, where the fields stretch
     * horizontally. Five-pixel insets separate the rows and keep each label apart from its field.
     * resLabel receives both the label and the field it belongs to.
     */
    private void jbInit() throws Exception {
        this.setLayout(new GridBagLayout());
        JLabel userLabel = new JLabel();
        JLabel passwordLabel = new JLabel();

        ResourceUtils.resLabel(userLabel, fldUser, CreateDialogArb.getString(CreateDialogArb.CONNECT_LABEL_USERNAME));
        ResourceUtils.resLabel(passwordLabel, fldPwd, CreateDialogArb.getString(CreateDialogArb.CONNECT_LABEL_PWD));
        // Thirty columns fix the preferred width of the user field; the password field shares the
        // column and fills it horizontally.
        fldUser.setColumns(30);
        this.add(userLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 5), 0,
                                                   0));
        this.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(5, 0, 0, 5), 0,
                                                   0));
        this.add(fldPwd,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 0, 0, 0), 0, 0));
        this.add(fldUser, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.CENTER,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(0, 0, 0, 0), 0, 0));
    }

    public static void promptForConnection(final ConnectionDescriptor cd) throws CMException {
        final ConnectionInfoPanel panel = new ConnectionInfoPanel();
        panel.init(cd);
        JEWTDialog dialog =
            OnePageWizardDialogFactory.createJEWTDialog(panel,
                                                        panel.getInitialFocus(),
                                                        CreateDialogArb.getString(CreateDialogArb.CONNECT_INFO_TITLE));

        dialog.addVetoableChangeListener(new VetoableChangeListener() {
                @Override
                public void vetoableChange(final PropertyChangeEvent propertyChangeEvent) throws PropertyVetoException {
                    // Only a change of "closed" to TRUE triggers validation; every other property
                    // change passes without a check.
                    if ("closed".equals(propertyChangeEvent.getPropertyName()) &&
                       Boolean.TRUE.equals(propertyChangeEvent.getNewValue())) {
                        try {
                            panel.commit(cd);
                        } catch (TraversalException e) {
                            e.showMessageDialog(panel);
                            // The message has already been shown, and the veto keeps the dialog
                            // open so the user can correct the entry.
                            throw new PropertyVetoException("no", propertyChangeEvent);
                        }
                    }
                }
            });
        dialog.setResizable(true);
        // A false result is treated as a cancellation rather than as empty input.
        boolean result = WizardLauncher.runDialog(dialog);
        if (!result) {
            throw new ConnectionCanceledException();
        }
    }
}
