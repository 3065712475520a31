/*
 * Shows a chain of DBExceptions, one at a time, in the SQL error dialog layout. setError follows
 * getNextException to flatten the chain into a list, picks a singular or plural heading, and hands
 * the list to the base class. The base class pages through the list and calls
 * updateExceptionComponent for the current entry. Each page shows the object the exception refers
 * to, with its type icon and fully qualified name, above the message text.
 */
package oracle.ide.db.dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.UIArb;
import oracle.ide.util.FastStringBuffer;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBUtil;

public class DBExceptionDialog
  extends SQLErrorDialog {
  private JMultiLineLabel _label;
  private JPanel          _panel;
  private JLabel          _desc;
  private JLabel          _object;

  private void initFields() {
    _label = new JMultiLineLabel();
    _panel = new JPanel();
    _desc = new JLabel();
    _object = new JLabel();
  }

  protected DBExceptionDialog() {
    initFields();
  }

  /**
   * The heading depends on the count: more than one exception uses resource 70, and any other
   * count, including an empty chain, uses 71.
   */
  private void setError(DBException ex) {
    List list = new ArrayList();
    while (ex != null) {
      list.add(ex);
      ex = ex.getNextException();
    }
    if (list.size() > 1)
      _desc.setText(UIArb.getString(70));
    else 
      _desc.setText(UIArb.getString(71));
    setErrors(list);
  }

  /**
   * Called by the base class layout in place of its plain label. The heading, the object and the
   * message are stacked in one column, each row stretched horizontally with a 15-pixel gap below
   * it.
   */
  protected Component getExceptionComponent() {
    _panel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0);
    _panel.add(_desc, gbc);
    ++gbc.gridy;
    _panel.add(_object, gbc);
    ++gbc.gridy;
    _label.setPreferredAspectRatio(5f);
    _panel.add(_label, gbc);
    return _panel;
  }
  
  /**
   * Clears the icon and text when the exception names no object, so the object from an earlier
   * page does not linger.
   */
  protected void updateExceptionComponent(Exception x) {
    FastStringBuffer fsb = new FastStringBuffer();
    DBObject obj = ((DBException)x).getObject();
    if (obj != null) {
      _object.setIcon(DBTypeDisplayRegistry.getNodeIcon(obj.getType()));
      _object.setText(DBUtil.getFullyQualifiedName(obj));
    }
    else {
      _object.setIcon(null);
      _object.setText(null);
    }
    fsb.append(x.getMessage());
    _label.setText(fsb.toString());
  }

  public static void showErrorDialog(Component parent, String title,
                                     DBException err) {
    DBExceptionDialog ex = new DBExceptionDialog();
    ex.setError(err);
    ex.runErrorDialog(parent, title, null);
  }

  public static boolean showConfirmDialog(Component parent, String title,
                                          DBException err) {
    // Shorthand that passes no continue option.
    return showConfirmDialog(parent, title, null, err);
  }

  public static boolean showConfirmDialog(Component parent, String title,
                                          String continueOption,
                                          DBException err) {
    DBExceptionDialog ex = new DBExceptionDialog();
    ex.setError(err);
    return ex.runConfirmDialog(parent, title, continueOption);
  }
}
