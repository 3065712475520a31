/*
 * Displays a list of exceptions one at a time inside a MessageDialog, with Back and Forward
 * buttons to page through them. setErrors must run before showing: it lays out the panel through
 * jbInit, stores the list, sets the index to the first entry or to -1 when the list is empty, and
 * hides the buttons unless there are at least two errors. Each button press moves _idx and calls
 * _update, which enables the buttons by position and passes the current exception to
 * updateExceptionComponent. Subclasses change what is shown by overriding getExceptionComponent
 * and updateExceptionComponent.
 */
package oracle.ide.db.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.db.UIArb;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.util.ResourceUtils;

public class SQLErrorDialog 
  extends JPanel
  implements ActionListener {
  private BorderLayout layMain;
  private JMultiLineLabel lblMsg;
  private JButton btnBack;
  private JButton btnForward;
  private JPanel pnlBottom;
  private GridBagLayout layBottom;
  private JPanel pnlButtons;
  private GridLayout layButtons;
  private Component glue;
  
  /**
   * The elements are exceptions; _idx points at the one shown, or is -1 when the list is empty.
   */
  protected List _errs;
  private int _idx;

  private final static String BACK_CMD = "BACK";
  private final static String FWD_CMD  = "FWD";
  
  private void initFields() {
    layMain     = new BorderLayout();
    lblMsg      = new JMultiLineLabel();
    btnBack     = new JButton();
    btnForward  = new JButton();
    pnlBottom   = new JPanel();
    layBottom   = new GridBagLayout();
    pnlButtons  = new JPanel();
    layButtons  = new GridLayout();
    glue = Box.createGlue();
  }

  protected SQLErrorDialog() {
    initFields();
  }

  /**
   * Follows getNextException, so a chain of three linked SQLExceptions becomes a three-entry list
   * in chain order.
   */
  private void setError(SQLException x) {
    List list = new ArrayList();
    while (x != null) {
      list.add(x);
      x = x.getNextException();
    }
    setErrors(list);
  }

  public static void showErrorDialog(Component parent, String title,
                                     SQLException err) {
    SQLErrorDialog ex = new SQLErrorDialog();
    ex.setError(err);
    ex.runErrorDialog(parent, title, null);
  }

  /**
   * continueOption goes to MessageDialog.error as given; the static helpers pass null.
   */
  protected void runErrorDialog(Component parent, String title, 
                                String continueOption) {
    MessageDialog.error(parent, this, title, continueOption);
  }

  protected boolean runConfirmDialog(Component parent, String title, 
                                     String continueOption) {
    return MessageDialog.confirm(parent, this, title, continueOption, false, "OK", "Cancel");
  }

  /**
   * A button is enabled only where a move stays in range, so _idx stays within 0 to size-1.
   */
  public void actionPerformed(ActionEvent e) {
    String action = e.getActionCommand();
    if (BACK_CMD.equals(action)) {
      _idx--;
      _update();
    }
    else if (FWD_CMD.equals(action)) {
      _idx++;
      _update();
    }
  }
  
  /**
   * The layout is built here rather than in the constructor because jbInit calls the overridable
   * getExceptionComponent, and a subclass's fields are set only after this constructor returns.
   */
  protected void setErrors(List list) {
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    _errs = list;
    _idx  = _errs.size() > 0 ? 0 : -1;
    // With one error the navigation row is hidden; with two, it shows Back disabled and Forward
    // enabled at index 0.
    pnlBottom.setVisible(_errs.size() > 1);
    _update();
  }

  private void _update() {
    btnBack.setEnabled(_idx > 0);
    // With an empty list, _idx is -1 and size-1 is -1, so both buttons are disabled and null is
    // passed on.
    btnForward.setEnabled(_idx < _errs.size()-1);
    updateExceptionComponent(_idx != -1 ? (Exception)_errs.get(_idx) : null);
  }

  protected void updateExceptionComponent(Exception err) {
    SQLException qe = (SQLException)err;
    // A trailing newline is added to the localized message if missing, then resource 66 formats it
    // with the error code; with no exception, resource 67 is shown.
    String t = (qe != null) ? qe.getLocalizedMessage() : null;
    if (t != null && !t.endsWith("\n"))
      t += '\n';
    String msg = (qe != null) ? 
      UIArb.format(66, t, Integer.toString(qe.getErrorCode())) :
      UIArb.getString(67);
    lblMsg.setText(msg);
  }

  /**
   * Called from jbInit to fill the center area; subclasses override it.
   */
  protected Component getExceptionComponent() {
    lblMsg.setPreferredAspectRatio(5f);
    return lblMsg;
  }

  /**
   * Glue in column 0 with weight 1 pushes the two equal-width buttons in column 1 to the right,
   * and the 15-pixel empty top border separates that row from the message.
   */
  private void jbInit() {
    setLayout(layMain);
    ResourceUtils.resButton(btnBack, UIArb.getString(68));
    btnBack.setActionCommand(BACK_CMD);
    btnBack.addActionListener(this);
    ResourceUtils.resButton(btnForward, UIArb.getString(69));
    btnForward.setActionCommand(FWD_CMD);
    btnForward.addActionListener(this);
    pnlBottom.setLayout(layBottom);
    pnlBottom.setBorder(BorderFactory.createEmptyBorder(15, 0, 0, 0));
    pnlButtons.setLayout(layButtons);
    layButtons.setColumns(2);
    layButtons.setHgap(5);
    add(getExceptionComponent(), BorderLayout.CENTER);
    pnlButtons.add(btnBack, null);
    pnlButtons.add(btnForward, null);
    pnlBottom.add(glue,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                         GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                         new Insets(0, 0, 0, 0),
                                         0, 0));
    pnlBottom.add(pnlButtons, 
                  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                         GridBagConstraints.EAST, GridBagConstraints.NONE,
                                         new Insets(0, 0, 0, 0),
                                         0, 0));
    add(pnlBottom, BorderLayout.SOUTH);
  }
}
