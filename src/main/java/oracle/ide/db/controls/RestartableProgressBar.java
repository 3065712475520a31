package oracle.ide.db.controls;

import java.awt.Component;

import oracle.ide.dialogs.ProgressBar;

/**
 * Wraps a ProgressBar so that start() can be called again while the task is
 * still running; in that case a second dialog is shown until the original
 * progress bar is done.
 */
public class RestartableProgressBar
  implements Runnable {
  private Component _parent;
  private String _dialogTitle;
  private boolean _useBusyBar;

  private ProgressBar m_progressBar;
  private ProgressBar m_dummyBar;
  /**
   * Read and written only through the synchronized accessors, because run() executes on the second
   * bar's task.
   */
  private int m_status;

  private static final int STATUS_NOT_STARTED = 0;
  private static final int STATUS_RUNNING = 1;
  private static final int STATUS_COMPLETE = 2;

  public RestartableProgressBar(Component component, String dialogTitle, Runnable thread, boolean useBusyBar) {
    _parent = component;
    _dialogTitle = dialogTitle;
    _useBusyBar = useBusyBar;
    m_progressBar = new ProgressBar(component, dialogTitle, thread, useBusyBar);
    m_status = STATUS_NOT_STARTED;
  }

  /**
   * @param arg
   * @see oracle.ide.dialogs.ProgressBar
   */
  public void setCancelable(boolean arg) {
    m_progressBar.setCancelable(arg);
  }

  /**
   * @return true if the progress bar can be cancelled
   * @see oracle.ide.dialogs.ProgressBar
   */
  public boolean isCancelable() {
    return m_progressBar.isCancelable();
  }

  public void start(String caption, String message) {
    int status = getStatus();
    if(status == STATUS_NOT_STARTED) {
      // Marked running before the bar starts, so a start() call made meanwhile takes the second
      // branch.
      setThreadComplete(false);
      m_progressBar.start(caption, message);
      if(!m_progressBar.hasUserCancelled()) {
        // After a cancel the status stays running. Once the status is complete, start() does
        // nothing.
        setDoneStatus();
      }
    } else if(STATUS_RUNNING == status) {
      // Already running: show a second progress bar that waits (see run())
      // until the original one is done.
      m_dummyBar = new ProgressBar(_parent, _dialogTitle, this, _useBusyBar);
      // The second dialog shows the caption but no message.
      m_dummyBar.start(caption, null);
      if(!m_dummyBar.hasUserCancelled()) {
        m_dummyBar.setDoneStatus();
      }
      // run() uses m_dummyBar, so it is valid only while this call is in progress.
      m_dummyBar = null;
    }
  }

  ////////////////////////////////////////////////////
  // Delegates
  //////////////////////////////////////////////////
  public void updateProgress(int current, String caption, String msg) {
    m_progressBar.updateProgress(current, caption, msg);
  }
  public void updateProgress(String caption, String msg) {
    m_progressBar.updateProgress(caption, msg);
  }
  public boolean hasUserCancelled() {
    // Reports a cancel only while running, never after completion.
    return (STATUS_RUNNING == getStatus() && m_progressBar.hasUserCancelled());
  }
  public void sleepForUIToRepaint() {
    m_progressBar.sleepForUIToRepaint();
  }
  public void waitUntilDone() {
    m_progressBar.waitUntilDone();
  }
  public void setDoneStatus() {
    m_progressBar.setDoneStatus();
    setThreadComplete(true);
  }

  /**
   * Task of the second progress bar: waits for the original progress bar,
   * then closes the second one.
   */
  public void run() {
    // Blocks the second bar's task until the original bar is done.
    m_progressBar.waitUntilDone();
    m_dummyBar.setDoneStatus();
  }


  ////////////////////////////////////////////////////////////////
  // Status
  ////////////////////////////////////////////////////////////////

   /**
    * @return an int describing state of the ProgressBar.
    */
   public synchronized int getStatus() {
      return m_status;
   }
 
   /**
    * Sets the status to complete or running.
    * @param completed true for complete, false for running
    */
   public synchronized void setThreadComplete(boolean completed) {
      m_status = completed ? STATUS_COMPLETE : STATUS_RUNNING;
   }

}
