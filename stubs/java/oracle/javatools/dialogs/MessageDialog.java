// Stand-in for javatools' MessageDialog: modal information/error/confirm dialogs (JOptionPane) with an optional Help button for a help topic; headless, the message goes to stderr and the default answer is returned.
package oracle.javatools.dialogs;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.ide.help.HelpSystem;

public class MessageDialog
{
  protected MessageDialog()
  {
  }

  public static void information(Component parent, Object message, String title, String helpTopic)
  {
    show(parent, message, title, helpTopic, JOptionPane.INFORMATION_MESSAGE, new String[] { "OK" }, 0);
  }

  public static void error(Component parent, Object message, String title, String helpTopic)
  {
    show(parent, message, title != null ? title : "Error", helpTopic, JOptionPane.ERROR_MESSAGE,
         new String[] { "OK" }, 0);
  }

  public static void critical(Component parent, Object message, String title, String helpTopic)
  {
    error(parent, message, title, helpTopic);
  }

  /** Yes/No question; true for Yes. */
  public static boolean confirm(Component parent, Object message, String title, String helpTopic)
  {
    return confirm(parent, message, title, helpTopic, true);
  }

  /** Yes/No question; true for Yes. defaultYes picks the button that has the focus. */
  public static boolean confirm(Component parent, Object message, String title, String helpTopic,
                                boolean defaultYes)
  {
    return confirm(parent, message, title, helpTopic, defaultYes, "Yes", "No");
  }

  /** Question with the given button texts; true for the first (yesText). */
  public static boolean confirm(Component parent, Object message, String title, String helpTopic,
                                boolean defaultYes, String yesText, String noText)
  {
    int r = show(parent, message, title, helpTopic, JOptionPane.QUESTION_MESSAGE,
                 new String[] { yesText, noText }, defaultYes ? 0 : 1);
    return r == 0;
  }

  /** Yes/No/Cancel question: 1 for Yes, 0 for No, 2 for Cancel (or the dialog closed). */
  public static int confirmOrCancel(Component parent, Object message, String title)
  {
    int r = show(parent, message, title, null, JOptionPane.QUESTION_MESSAGE,
                 new String[] { "Yes", "No", "Cancel" }, 0);
    return r == 0 ? 1 : r == 1 ? 0 : 2;
  }

  /**
   * Shows the message with the given buttons (plus Help when a topic is
   * given) and returns the index of the button pressed, -1 if closed.
   */
  protected static int show(final Component parent, final Object message, final String title,
                            final String helpTopic, final int type, final String[] buttons,
                            final int defaultIndex)
  {
    if (GraphicsEnvironment.isHeadless())
    {
      System.err.println((title != null ? title + ": " : "") + message);
      return defaultIndex;
    }
    if (!EventQueue.isDispatchThread())
    {
      // called from a worker thread: ask on the event thread and wait for the answer
      final int[] answer = { -1 };
      try
      {
        EventQueue.invokeAndWait(new Runnable()
        {
          public void run()
          {
            answer[0] = show(parent, message, title, helpTopic, type, buttons, defaultIndex);
          }
        });
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
      }
      catch (InvocationTargetException e)
      {
        throw new IllegalStateException(e.getCause());
      }
      return answer[0];
    }
    Object[] options = buttons;
    if (helpTopic != null)
    {
      options = new Object[buttons.length + 1];
      System.arraycopy(buttons, 0, options, 0, buttons.length);
      options[buttons.length] = "Help";
    }
    Component owner = parent == null || parent instanceof Window ? parent
        : SwingUtilities.getWindowAncestor(parent);
    if (owner == null)
      owner = parent;
    while (true)
    {
      JOptionPane pane = new JOptionPane(message, type, JOptionPane.DEFAULT_OPTION, null, options,
                                         options[defaultIndex]);
      JDialog dlg = pane.createDialog(owner, title != null ? title : "");
      dlg.setResizable(true);
      dlg.setVisible(true);
      dlg.dispose();
      Object v = pane.getValue();
      if (helpTopic != null && "Help".equals(v))
      {
        HelpSystem.getHelpSystem().showTopic(helpTopic, owner);
        continue;
      }
      for (int i = 0; i < buttons.length; i++)
        if (buttons[i].equals(v))
          return i;
      return -1;
    }
  }
}
