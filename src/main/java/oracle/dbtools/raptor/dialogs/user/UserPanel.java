/*
 * Lays out the user-properties form as a two-column grid, with labels in column 0 and input
 * controls in column 1. From top to bottom it shows the user name, a separator, new and confirmed
 * password, the password-expired and account-locked checkboxes, another separator, and the default
 * and temporary tablespace combo boxes. Each input control is kept in a public field so other code
 * can fill it and read it back. The panel itself adds no listeners, puts no items in the combo
 * boxes and never compares the two password fields.
 */
package oracle.dbtools.raptor.dialogs.user;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import oracle.ide.help.HelpSystem;

///////////////////////////////////////////////////////////////////////////////
public class UserPanel extends JPanel
///////////////////////////////////////////////////////////////////////////////
{
///////////////////////////////////////////////////////////////////////////////

  private static final long serialVersionUID=1l;

///////////////////////////////////////////////////////////////////////////////
// CONSTRUCTOR
///////////////////////////////////////////////////////////////////////////////
  public UserPanel()
  ///////////////////////////////////////////////////////////////////////////////
  {
    // Links the panel to a help topic id in the IDE help system.
    HelpSystem.getHelpSystem().registerTopic(this, "f1_userdialoguser_html");

    this.setLayout(new GridBagLayout());
    // A new GridBagConstraints is created for each component, so no setting carries over from one
    // add call to the next.
    GridBagConstraints constraints;

///////////////////////////////////////////////////////////////////////////////
// USER NAME
///////////////////////////////////////////////////////////////////////////////
    JLabel jLabel1 = new JLabel();
    jLabel1.setText("User Name");
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(10, 10, 0, 0);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    // ipadx makes the label's cell 15 pixels wider than its preferred width; the password labels
    // use the same padding.
    constraints.ipadx = 15;
    constraints.gridy = 0;
    constraints.gridx = 0;
    this.add(jLabel1,constraints);

    // Column 1 holds every input control, and horizontal fill stretches each control to the full
    // width of that column.
    userName = new JTextField();
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(10, 0, 0, 0);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridy = 0;
    constraints.gridx = 1;
    this.add(userName,constraints);

    JSeparator separator = new JSeparator();
    constraints = new GridBagConstraints();
    constraints.weightx = 0.0;
    constraints.insets = new Insets(5, 0, 5, 0);
    constraints.anchor = GridBagConstraints.SOUTH;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.gridwidth = 3;
    // No component is placed in row 1, and GridBagLayout gives an empty row no height, so this
    // separator sits directly below the user name row. gridwidth 3 makes it span both used columns
    // and one more.
    constraints.gridy = 2;
    constraints.gridx = 0;
    this.add(separator,constraints);


///////////////////////////////////////////////////////////////////////////////
// NEW PASSWORD
///////////////////////////////////////////////////////////////////////////////

    JLabel jLabel5;
    jLabel5 = new JLabel();
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 10, 0, 0);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.ipadx = 15;
    constraints.gridy = 3;
    constraints.gridx = 0;
    this.add(jLabel5,constraints);
    jLabel5.setText("New Password");

    // The two password fields are independent of each other; nothing in this panel checks that
    // they match.
    userPass1 = new JPasswordField();
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 0, 2, 0);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridy = 3;
    constraints.gridx = 1;
    this.add(userPass1,constraints);

    JLabel jLabel6;
    jLabel6 = new JLabel();
    jLabel6.setText("Confirm Password");
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 10, 0, 0);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.ipadx = 15;
    constraints.gridy = 4;
    constraints.gridx = 0;
    this.add(jLabel6,constraints);

    userPass2 = new JPasswordField();
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridy = 4;
    constraints.gridx = 1;
    this.add(userPass2,constraints);

///////////////////////////////////////////////////////////////////////////////
// PASSWORD EXPIRED
///////////////////////////////////////////////////////////////////////////////
    passExpired = new JCheckBox();
    passExpired.setText("Password expired (user must change next login)");
    constraints = new GridBagConstraints();
    // The 105-pixel right inset adds width to the cell this checkbox spans across both columns.
    constraints.insets = new Insets(0, 10, 0, 105);
    constraints.anchor = GridBagConstraints.SOUTHWEST;
    // Spans the label and input columns, since the checkbox carries its own text.
    constraints.gridwidth = 2;
    constraints.gridy = 5;
    constraints.gridx = 0;
    this.add(passExpired,constraints);

///////////////////////////////////////////////////////////////////////////////
// ACCOUNT IS LOCKED
///////////////////////////////////////////////////////////////////////////////
    accountLocked = new JCheckBox();
    accountLocked.setText("Account is Locked");
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 10, 0, 0);
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridwidth = 2;
    constraints.gridy = 6;
    constraints.gridx = 0;
    this.add(accountLocked,constraints);

    separator = new JSeparator();
    constraints = new GridBagConstraints();
    // This is the only nonzero weightx in the layout, so extra horizontal space goes to the
    // columns this separator spans instead of being left as margin around the grid.
    constraints.weightx = 1.0;
    constraints.weighty = 0.0;
    constraints.insets = new Insets(5, 0, 5, 0);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridwidth = 3;
    constraints.gridy = 7;
    constraints.gridx = 0;
    this.add(separator,constraints);

///////////////////////////////////////////////////////////////////////////////
// DEFAULT TABLESPACE
///////////////////////////////////////////////////////////////////////////////
    JLabel jLabel3;
    jLabel3 = new JLabel();
    jLabel3.setText("Default Tablespace");
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 10, 0, 0);
    constraints.anchor = GridBagConstraints.WEST;
    constraints.gridy = 8;
    constraints.gridx = 0;
    this.add(jLabel3,constraints);

    defTablespace = new JComboBox();
    constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 0, 2, 0);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridy = 8;
    constraints.gridx = 1;
    this.add(defTablespace,constraints);

///////////////////////////////////////////////////////////////////////////////
// TEMPORARY TABLESPACE
///////////////////////////////////////////////////////////////////////////////
    JLabel jLabel2;
    jLabel2 = new JLabel();
    jLabel2.setText("Temporary Tablespace");
    constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.NORTH;
    // Unlike the other labels, this one has no fill or ipadx and a 10-pixel right inset; the NORTH
    // anchor and the 3-pixel top inset set its position against the combo box in the same row.
    constraints.insets = new Insets(3, 10, 0, 10);
    constraints.gridy = 9;
    constraints.gridx = 0;
    this.add(jLabel2,constraints);

    tempTablespace = new JComboBox();
    constraints = new GridBagConstraints();
    // weighty 1.0 on the last row gives it all extra vertical space, so the rows above stay packed
    // at the top instead of the whole grid being centred vertically.
    constraints.weighty = 1.0;
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.gridy = 9;
    constraints.gridx = 1;
    this.add(tempTablespace,constraints);

  }

///////////////////////////////////////////////////////////////////////////////
// FIELDS
///////////////////////////////////////////////////////////////////////////////
  public JComboBox tempTablespace;
  /**
   * Each field is public and assigned once in the constructor; no method of this class reads them
   * again.
   */
  public JComboBox defTablespace;
  public JPasswordField userPass2;
  public JPasswordField userPass1;
  public JTextField userName;
///////////////////////////////////////////////////////////////////////////////
  public JCheckBox accountLocked;
  public JCheckBox passExpired;

  ///////////////////////////////////////////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////////
}
