// Stand-in for the Oracle IDE's WaitCursor: shows the busy cursor on the showing windows (after an optional delay) until hide(); calls nest.
package oracle.ide.controls;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class WaitCursor
{
  private int _depth;
  private Timer _timer;

  public WaitCursor()
  {
  }

  public void show()
  {
    show(0L);
  }

  /** Shows the wait cursor once delayMillis have passed, unless hide() came first. */
  public synchronized void show(long delayMillis)
  {
    _depth++;
    if (_depth > 1)
      return;
    if (delayMillis <= 0)
    {
      apply(true);
      return;
    }
    _timer = new Timer((int) Math.min(Integer.MAX_VALUE, delayMillis), new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        synchronized (WaitCursor.this)
        {
          if (_depth > 0)
            apply(true);
        }
      }
    });
    _timer.setRepeats(false);
    _timer.start();
  }

  public synchronized void hide()
  {
    if (_depth == 0)
      return;
    _depth--;
    if (_depth == 0)
    {
      if (_timer != null)
        _timer.stop();
      _timer = null;
      apply(false);
    }
  }

  private static void apply(final boolean wait)
  {
    Runnable r = new Runnable()
    {
      public void run()
      {
        Cursor c = wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null;
        for (Window w : Window.getWindows())
          if (w.isShowing())
            w.setCursor(c);
      }
    };
    if (SwingUtilities.isEventDispatchThread())
      r.run();
    else
      SwingUtilities.invokeLater(r);
  }
}
