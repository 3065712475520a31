// Stand-in for javatools' IndeterminateProgressMonitor: a progress dialog for work of unknown length; start() returns at once and the dialog pops up only if the work outlasts the delay; Cancel (when cancellable) marks it canceled.
package oracle.javatools.dialogs.progress;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class IndeterminateProgressMonitor
{
  private final Window _owner;
  private final String _title;
  private final ProgressPanel _panel;
  private int _millisToPopup = 500;
  private boolean _closeOnFinish = true;
  private boolean _cancellable = true;
  private volatile boolean _canceled;
  private volatile boolean _finished;
  private volatile boolean _closed;
  private Component _detail;
  private JDialog _dialog;
  private JButton _cancel;
  private Timer _timer;

  public IndeterminateProgressMonitor(Window owner, String title, String message, Icon icon)
  {
    _owner = owner;
    _title = title;
    _panel = new ProgressPanel(message);
  }

  public ProgressPanel getPanel()
  {
    return _panel;
  }

  public void setMillisToPopup(int millis)
  {
    _millisToPopup = millis;
  }

  public void setDetailContent(Component detail)
  {
    _detail = detail;
    _panel.setDetail(detail);
  }

  public void setCloseOnFinish(boolean close)
  {
    _closeOnFinish = close;
  }

  public void setCancellable(final boolean cancellable)
  {
    _cancellable = cancellable;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if (_cancel != null)
          _cancel.setEnabled(cancellable);
      }
    });
  }

  public boolean isCanceled()
  {
    return _canceled;
  }

  /** Starts the clock; the dialog shows after the popup delay unless finished or closed by then. */
  public void start()
  {
    _canceled = false;
    _finished = false;
    _closed = false;
    if (GraphicsEnvironment.isHeadless())
      return;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _timer = new Timer(Math.max(1, _millisToPopup), new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            if (!_closed && !(_finished && _closeOnFinish))
              showDialog();
          }
        });
        _timer.setRepeats(false);
        _timer.start();
      }
    });
  }

  private void showDialog()
  {
    _dialog = new JDialog(_owner, _title, JDialog.DEFAULT_MODALITY_TYPE);
    _dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    JPanel content = new JPanel(new BorderLayout());
    content.add(_panel, BorderLayout.CENTER);
    _cancel = new JButton(_detail != null ? "Cancel" : "Cancel");
    _cancel.setEnabled(_cancellable);
    _cancel.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (_finished)
          close();
        else if (_cancellable)
          _canceled = true;
      }
    });
    _dialog.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        if (_finished)
          close();
        else if (_cancellable)
          _canceled = true;
      }
    });
    JPanel south = new JPanel();
    south.add(_cancel);
    content.add(south, BorderLayout.SOUTH);
    _dialog.setContentPane(content);
    _dialog.pack();
    _dialog.setLocationRelativeTo(_owner);
    _dialog.setVisible(true);
  }

  /** The work is done: the bar stops; the dialog closes if it closes on finish, else Cancel becomes Close. */
  public void finish()
  {
    _finished = true;
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _panel.setFinished();
        if (_closeOnFinish)
          close();
        else if (_cancel != null)
        {
          _cancel.setText("Close");
          _cancel.setEnabled(true);
        }
      }
    });
  }

  public void close()
  {
    _closed = true;
    Runnable r = new Runnable()
    {
      public void run()
      {
        if (_timer != null)
          _timer.stop();
        if (_dialog != null)
        {
          _dialog.setVisible(false);
          _dialog.dispose();
          _dialog = null;
        }
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }
}
