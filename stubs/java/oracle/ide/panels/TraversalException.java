// Stand-in for the Oracle IDE's TraversalException: thrown by a page's onExit to keep the user on the page.
package oracle.ide.panels;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class TraversalException extends Exception
{
  private final String _title;

  public TraversalException(String message)
  {
    this(message, null);
  }

  public TraversalException(String message, String title)
  {
    super(message);
    _title = title;
  }

  /** With the help topic of the message (not shown by this stand-in's dialog). */
  public TraversalException(String message, String title, String helpID)
  {
    this(message, title);
  }

  /** Shows the message (if any) as an error dialog over the given component. */
  public void showMessageDialog(Component parent)
  {
    String msg = getMessage();
    if (msg == null || msg.length() == 0)
      return;
    Component owner = parent != null ? SwingUtilities.getWindowAncestor(parent) : null;
    JOptionPane.showMessageDialog(owner != null ? owner : parent, msg,
                                  _title != null ? _title : "Error",
                                  JOptionPane.ERROR_MESSAGE);
  }
}
