// Stand-in for javatools' ExceptionDialog: shows an exception's message with its stack trace in an expandable text area.
package oracle.javatools.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ExceptionDialog
{
  protected ExceptionDialog()
  {
  }

  public static void showExceptionDialog(Component parent, Throwable t)
  {
    showExceptionDialog(parent, t, null, null, null);
  }

  public static void showExceptionDialog(Component parent, Throwable t, String message)
  {
    showExceptionDialog(parent, t, null, message, null);
  }

  public static void showExceptionDialog(Component parent, Throwable t, String title, String message,
                                         String helpTopic)
  {
    String msg = message != null ? message : messageOf(t);
    if (GraphicsEnvironment.isHeadless())
    {
      System.err.println((title != null ? title + ": " : "") + msg);
      if (t != null)
        t.printStackTrace();
      return;
    }
    JPanel p = new JPanel(new BorderLayout(0, 8));
    p.add(new JLabel("<html>" + escape(msg).replace("\n", "<br>") + "</html>"), BorderLayout.NORTH);
    if (t != null)
    {
      StringWriter sw = new StringWriter();
      t.printStackTrace(new PrintWriter(sw));
      JTextArea trace = new JTextArea(sw.toString());
      trace.setEditable(false);
      trace.setCaretPosition(0);
      JScrollPane sp = new JScrollPane(trace);
      sp.setPreferredSize(new Dimension(560, 220));
      p.add(sp, BorderLayout.CENTER);
    }
    MessageDialog.show(parent, p, title != null ? title : "Error", helpTopic, JOptionPane.ERROR_MESSAGE,
                       new String[] { "OK" }, 0);
  }

  private static String messageOf(Throwable t)
  {
    if (t == null)
      return "";
    String m = t.getMessage();
    return m != null && m.length() > 0 ? m : t.getClass().getName();
  }

  private static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
