// Stand-in for javatools' ProgressPanel: the body of a progress dialog (message, indeterminate bar, optional detail content).
package oracle.javatools.dialogs.progress;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressPanel extends JPanel
{
  private final JLabel _message = new JLabel(" ");
  private final JProgressBar _bar = new JProgressBar();
  private Component _detail;

  public ProgressPanel(String message)
  {
    super(new BorderLayout(0, 8));
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    JPanel top = new JPanel(new BorderLayout(0, 5));
    _message.setText(message != null && message.length() > 0 ? message : " ");
    top.add(_message, BorderLayout.NORTH);
    _bar.setIndeterminate(true);
    _bar.setPreferredSize(new Dimension(360, 16));
    top.add(_bar, BorderLayout.SOUTH);
    add(top, BorderLayout.NORTH);
  }

  public void setMessage(final String message)
  {
    Runnable r = new Runnable()
    {
      public void run()
      {
        _message.setText(message != null && message.length() > 0 ? message : " ");
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }

  void setDetail(Component detail)
  {
    if (_detail != null)
      remove(_detail);
    _detail = detail;
    if (detail != null)
    {
      detail.setPreferredSize(new Dimension(500, 250));
      add(detail, BorderLayout.CENTER);
    }
  }

  void setFinished()
  {
    _bar.setIndeterminate(false);
    _bar.setValue(_bar.getMaximum());
  }
}
