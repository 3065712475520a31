// Stand-in for the Oracle IDE's ProgressBar: a modal progress dialog that runs a Runnable in a background thread until it reports setDoneStatus() (or returns) or the user cancels.
package oracle.ide.dialogs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressBar
{
  private final Component _parent;
  private final String _title;
  private final boolean _indeterminate;
  private Runnable _runnable;
  private boolean _cancelable = true;
  private volatile boolean _userCancelled;
  private boolean _done;
  private JDialog _dialog;
  private JLabel _caption;
  private JLabel _message;
  private JProgressBar _bar;

  public ProgressBar(Component parent, String title, Runnable runnable, boolean indeterminate)
  {
    _parent = parent;
    _title = title;
    _runnable = runnable;
    _indeterminate = indeterminate;
  }

  public void setRunnable(Runnable runnable)
  {
    _runnable = runnable;
  }

  public void setCancelable(boolean cancelable)
  {
    _cancelable = cancelable;
  }

  public boolean isCancelable()
  {
    return _cancelable;
  }

  public boolean hasUserCancelled()
  {
    return _userCancelled;
  }

  /** Runs the runnable in a new thread and waits (behind a modal dialog on the event thread) until done or cancelled. */
  public void start(String caption, String message)
  {
    synchronized (this)
    {
      _done = false;
      _userCancelled = false;
    }
    Thread worker = new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          if (_runnable != null)
            _runnable.run();
        }
        finally
        {
          setDoneStatus();
        }
      }
    }, "ProgressBar: " + _title);
    worker.setDaemon(true);
    if (EventQueue.isDispatchThread() && !GraphicsEnvironment.isHeadless())
    {
      buildDialog(caption, message);
      worker.start();
      synchronized (this)
      {
        if (_done)
          return;
      }
      _dialog.setVisible(true);
      _dialog.dispose();
    }
    else
    {
      worker.start();
      waitUntilDone();
    }
  }

  private void buildDialog(String caption, String message)
  {
    Window owner = _parent instanceof Window ? (Window) _parent
        : _parent != null ? SwingUtilities.getWindowAncestor(_parent) : null;
    _dialog = new JDialog(owner, _title, JDialog.DEFAULT_MODALITY_TYPE);
    _dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    JPanel p = new JPanel(new BorderLayout(0, 6));
    p.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    JPanel labels = new JPanel(new BorderLayout());
    _caption = new JLabel(caption != null ? caption : "");
    _message = new JLabel(message != null ? message : " ");
    labels.add(_caption, BorderLayout.NORTH);
    labels.add(_message, BorderLayout.SOUTH);
    p.add(labels, BorderLayout.NORTH);
    _bar = new JProgressBar(0, 100);
    _bar.setIndeterminate(_indeterminate);
    _bar.setPreferredSize(new Dimension(320, 18));
    p.add(_bar, BorderLayout.CENTER);
    if (_cancelable)
    {
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          _userCancelled = true;
          _dialog.setVisible(false);
        }
      });
      JPanel south = new JPanel();
      south.add(cancel);
      p.add(south, BorderLayout.SOUTH);
    }
    _dialog.setContentPane(p);
    _dialog.pack();
    _dialog.setLocationRelativeTo(owner);
  }

  public void updateProgress(final int percent, final String caption, final String message)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if (_bar != null)
        {
          _bar.setIndeterminate(false);
          _bar.setValue(percent);
        }
        setLabels(caption, message);
      }
    });
  }

  public void updateProgress(final String caption, final String message)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        setLabels(caption, message);
      }
    });
  }

  private void setLabels(String caption, String message)
  {
    if (_caption != null && caption != null)
      _caption.setText(caption);
    if (_message != null && message != null)
      _message.setText(message);
  }

  /** The work is done: closes the dialog and wakes waiters. */
  public void setDoneStatus()
  {
    synchronized (this)
    {
      _done = true;
      notifyAll();
    }
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if (_dialog != null)
          _dialog.setVisible(false);
      }
    });
  }

  public synchronized void waitUntilDone()
  {
    while (!_done && !_userCancelled)
    {
      try
      {
        wait(100);
      }
      catch (InterruptedException e)
      {
        return;
      }
    }
  }

  /** Gives the event thread a moment to repaint the dialog. */
  public void sleepForUIToRepaint()
  {
    try
    {
      Thread.sleep(50);
    }
    catch (InterruptedException e)
    {
      Thread.currentThread().interrupt();
    }
  }
}
