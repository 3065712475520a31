// Stand-in for javatools' SwingUtils: Swing timing helpers.
package oracle.javatools.util;

import javax.swing.SwingUtilities;

public final class SwingUtils
{
  private SwingUtils()
  {
  }

  /** Runs the task on the event thread after the events (and repaints) already queued. */
  public static void invokeAfterRepaint(final Runnable task)
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        SwingUtilities.invokeLater(task);
      }
    });
  }
}
