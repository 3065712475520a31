// Stand-in for the Oracle IDE's ProgressRunnable: runs doWork() in a background thread behind a modal progress dialog (or directly), then hands the result to finish(); an exception of doWork reaches the caller of start as a ProgressException.
package oracle.ide.dialogs;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import oracle.ide.util.IdeUtil;

public abstract class ProgressRunnable implements Runnable
{
  /** How long the work may take before the progress dialog shows. */
  private static final long POPUP_DELAY_MS = 400;

  private String _title = "Progress";
  private String _message;
  private boolean _cancelable = true;
  private volatile boolean _cancelled;
  private volatile boolean _done;
  private volatile Object _result;
  private volatile Throwable _error;
  private volatile Thread _worker;
  private JDialog _dialog;
  private JLabel _messageLabel;

  protected ProgressRunnable()
  {
  }

  /** The work; its result goes to finish(), its exception to the caller of start. */
  protected abstract Object doWork() throws Exception;

  /** Called with the result of doWork (null if it failed or was cancelled). */
  protected void finish(Object result)
  {
  }

  /** Called when the user cancels; interrupts the worker thread. */
  protected void doCancel()
  {
    _cancelled = true;
    Thread t = _worker;
    if (t != null)
      t.interrupt();
  }

  public void setTitle(String title)
  {
    _title = title;
  }

  public void setMessage(final String message)
  {
    _message = message;
    if (_messageLabel != null)
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          _messageLabel.setText(message);
        }
      });
  }

  public void setCancelable(boolean cancelable)
  {
    _cancelable = cancelable;
  }

  /** Runs the work in the current thread (the worker's body). */
  public void run()
  {
    try
    {
      _result = doWork();
    }
    catch (Throwable t)
    {
      _error = t;
    }
    finally
    {
      _done = true;
      closeDialog();
    }
  }

  /**
   * Runs the work and returns its result. With inThread true it runs in a
   * background thread while a modal progress dialog (with Cancel, if
   * cancelable) is shown; otherwise it runs right here.
   */
  public Object start(boolean inThread) throws ProgressException
  {
    _cancelled = false;
    _done = false;
    _result = null;
    _error = null;
    if (!inThread)
    {
      run();
    }
    else
    {
      List<Dialog> before = modalDialogs();
      Thread t = new Thread(this, "ProgressRunnable: " + _title);
      t.setDaemon(true);
      _worker = t;
      t.start();
      waitForWorker(t, before);
      _worker = null;
    }
    Object result = _cancelled ? null : _result;
    if (_error != null && !_cancelled)
    {
      finish(null);
      throw new ProgressException(_error);
    }
    finish(result);
    return result;
  }

  /** Waits for the work; a modal dialog the work opens (e.g. a password prompt) stays usable, the progress dialog comes after it. */
  private void waitForWorker(Thread t, List<Dialog> before)
  {
    try
    {
      t.join(POPUP_DELAY_MS);
      while (!_done && !_cancelled && EventQueue.isDispatchThread() && !GraphicsEnvironment.isHeadless())
      {
        Dialog d = workDialog(before);
        if (d == null)
          showDialog();
        else
        {
          pumpWhileShowing(d);
          t.join(POPUP_DELAY_MS);
        }
      }
      while (!_done && !_cancelled)
        t.join(100);
    }
    catch (InterruptedException e)
    {
      doCancel();
    }
  }

  /** The modal dialogs showing. */
  private static List<Dialog> modalDialogs()
  {
    List<Dialog> l = new ArrayList<Dialog>();
    for (Window w : Window.getWindows())
      if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing())
        l.add((Dialog) w);
    return l;
  }

  /** A modal dialog showing that did not show when the work started, or null. */
  private static Dialog workDialog(List<Dialog> before)
  {
    for (Dialog d : modalDialogs())
      if (!before.contains(d))
        return d;
    return null;
  }

  /** Dispatches events (on the event thread) while the dialog shows and the work goes on. */
  private void pumpWhileShowing(final Dialog d)
  {
    final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
    Timer timer = new Timer(100, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (_done || !d.isShowing())
          loop.exit();
      }
    });
    timer.start();
    loop.enter();
    timer.stop();
  }

  private void showDialog()
  {
    _dialog = new JDialog(IdeUtil.getMainWindow(), _title, JDialog.DEFAULT_MODALITY_TYPE);
    _dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    JPanel p = new JPanel(new BorderLayout(0, 8));
    p.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    _messageLabel = new JLabel(_message != null ? _message : _title);
    p.add(_messageLabel, BorderLayout.NORTH);
    JProgressBar bar = new JProgressBar();
    bar.setIndeterminate(true);
    bar.setPreferredSize(new Dimension(300, 18));
    p.add(bar, BorderLayout.CENTER);
    if (_cancelable)
    {
      JButton cancel = new JButton("Cancel");
      cancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          cancelFromDialog();
        }
      });
      JPanel south = new JPanel();
      south.add(cancel);
      p.add(south, BorderLayout.SOUTH);
      _dialog.addWindowListener(new WindowAdapter()
      {
        public void windowClosing(WindowEvent e)
        {
          cancelFromDialog();
        }
      });
    }
    _dialog.setContentPane(p);
    _dialog.pack();
    _dialog.setLocationRelativeTo(_dialog.getOwner());
    if (!_done)
      _dialog.setVisible(true);
    _dialog.dispose();
    _dialog = null;
    _messageLabel = null;
  }

  private void cancelFromDialog()
  {
    doCancel();
    closeDialog();
  }

  private void closeDialog()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if (_dialog != null)
          _dialog.setVisible(false);
      }
    });
  }
}
