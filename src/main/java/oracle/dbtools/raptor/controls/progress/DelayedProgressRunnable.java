/*
 * Runs an IDelayedProgressRunnable's work away from the event thread while an indeterminate
 * progress monitor, which pops up only after a delay, stands by. start launches the monitor, a
 * MonitorRunner thread that polls it, and a RunnerThread that runs preWork and finish on the event
 * thread through invokeAndWait and doWork on itself. Both threads share _monitor: close finishes
 * it, closes it and sets it to null under this object's lock, and that null ends the poll loop. If
 * the monitor reports cancellation, the poll thread interrupts the runner, calls cancel on the
 * task and closes. Setters that touch _monitor must be called before close.
 */
package oracle.dbtools.raptor.controls.progress;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.logging.Logger;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import oracle.ide.Ide;
import oracle.javatools.dialogs.progress.IndeterminateProgressMonitor;
import oracle.javatools.dialogs.progress.ProgressPanel;

public class DelayedProgressRunnable {
    /**
     * Read by both worker threads; set to null only in close, under the same lock that isRunning
     * and isCancelled hold.
     */
    private IndeterminateProgressMonitor _monitor;
    private JScrollPane                  _detailPane;
    private Component                    _detailComp;
    private IDelayedProgressRunnable     _run;
    /**
     * Created in start; close interrupts it without a null check, so close expects start to have
     * run.
     */
    private Thread                       _monThread;
    private Thread                       _runThread;
    private Logger                       logger = Logger.getLogger(DelayedProgressRunnable.class.getName());
    /**
     * DelayedProgressRunnable constructor with a text area as detail component.
     *
     * @param title String
     * @param message String
     * @param millisToPopup int
     * @param runnable IDelayedProgressRunnable
     */
    public DelayedProgressRunnable(String title, String message, int millisToPopup, IDelayedProgressRunnable runnable) {
        // The default detail area is an empty JTextArea, later placed in a scroll pane.
        this(title,message, millisToPopup, runnable, new JTextArea());
    }

    /**
     * DelayedProgressRunnable constructor.
     *
     * @param title String
     * @param message String
     * @param millisToPopup int
     * @param runnable IDelayedProgressRunnable
     * @param component Component
     */
    public DelayedProgressRunnable(String title, String message, int millisToPopup, IDelayedProgressRunnable runnable, Component component) {
     
        _detailComp = component;
        _run        = runnable;
      _monitor = new IndeterminateProgressMonitor(Ide.getMainWindow(), title, message, null);

      _monitor.setMillisToPopup(millisToPopup);  
      _detailPane = new JScrollPane(_detailComp);
      _detailPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      _detailPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      _monitor.setDetailContent(_detailPane);
      _monitor.setCloseOnFinish(true);
      // Cancelling is off by default; setCancellable(true) turns it on.
      _monitor.setCancellable(false);
    }

    /**
     * getProgressPanel method.
     *
     * @return ProgressPanel
     */
    public ProgressPanel getProgressPanel() {
           return _monitor.getPanel();
    }
    /**
     * getDetailComponent method.
     *
     * @return Component
     */
    public Component getDetailComponent() {
           return _detailComp;
    }


    /**
     * setCancellable method.
     *
     * @param val boolean
     */
    public void setCancellable(boolean val) {
           _monitor.setCancellable(val);
    }

    
    /**
     * close method.
     */
    public void close() {
        // close can run several times (from the runner's catch and finally, and from the poll
        // thread); the null check under this lock means only the first call finishes and nulls the
        // monitor.
        logger.info("Doing close");
        try {
            // Interrupting breaks the poll thread out of its sleep, so it leaves its loop at once.
            _monThread.interrupt();
            if ( _monitor != null ) {
                synchronized(_monitor){
                    _monitor.finish();
                    _monitor.close();
                }
            }
        } finally {
            // The cursor is hidden on the event thread because close is usually called from a
            // worker thread.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    Ide.getWaitCursor().hide();
                }
            });
            synchronized(this){
           if ( _monitor != null ) {
             _monitor.finish();
             _monitor.close();
             _monitor = null;
           }
           }
        }
    }

    /**
     * setRunnable method.
     *
     * @param runnable IDelayedProgressRunnable
     */
    public void setRunnable(IDelayedProgressRunnable runnable) {
        _run = runnable;
    }

    /**
     * setMillisToPopup method.
     *
     * @param millisToPopup int
     */
    public void setMillisToPopup(int millisToPopup) {
        _monitor.setMillisToPopup(millisToPopup);
    }
    public void setCloseOnFinish(boolean val) {
         _monitor.setCloseOnFinish(val);
    }
    /**
     * start method.
     */
    public void start() {
        // The monitor starts before either thread, so its popup delay counts from the start of the
        // work.
        _monitor.start();
        MonitorRunner   r        = new MonitorRunner();
        _monThread = new Thread(r, "MonitorThread");
        logger.info("Starting monitor thread");
        
        _monThread.start();
         _runThread = new RunnerThread();
         logger.info("Starting runner thread");
         _runThread.start();
    }

    /**
     * isRunning method.
     *
     * @return boolean
     */
    private synchronized boolean isRunning() {
        // Becomes false once close has nulled the monitor or the user has cancelled, which ends
        // the poll loop.
        return (_monitor != null && !_monitor.isCanceled());
    }

    /**
     * isCancelled method.
     *
     * @return boolean
     */
    private synchronized boolean isCancelled() {
        return (_monitor != null && _monitor.isCanceled());
    }

    class RunnerThread extends Thread {
        /**
         * RunnerThread thread.
         */
        RunnerThread() {
            super("RunnerThread");
        }
        /**
         * run method.
         */
        public void run() {
                try {
                      // invokeAndWait blocks the runner until preWork has finished on the event
                      // thread, so doWork never starts before preWork ends.
                      EventQueue.invokeAndWait(new Runnable() {
                                public void run() {
                                    Ide.getWaitCursor().show();

                                   logger.info("Doing preWork");

                                    _run.preWork();
                                }
                        });

                      logger.info("Doing doWork");
                      // doWork runs on this thread, not the event thread; its result is handed to
                      // finish.
                      final Object ret = _run.doWork();
                          EventQueue.invokeAndWait(new Runnable() {
                                public void run() {
                                    try {
                                          logger.info("Doing finish");

                                        // An exception from finish is caught here, so it never
                                        // reaches the outer catch and cancel is not called for it.
                                        _run.finish(ret);
                                    } catch (Exception e) {
                                    }
                                }
                            });
              } catch (Exception ex) {
                    // Any failure in preWork, doWork or the hand-offs, including an interrupt from
                    // the poll thread, leads to cancel and then close; finally calls close again.
                    _run.cancel();
                    close();
              } finally {
                  close();
              }
              if (_monitor != null) {
                  _monitor.close();
              }
        }
    }

    class MonitorRunner implements Runnable {
        public void run() {
            
                // Polls every 100 ms; for example, a task that takes 2 seconds costs about 20
                // wake-ups before close nulls the monitor.
                while (isRunning()) {
                    try {
                        Thread.sleep(100);
                    } catch (java.lang.InterruptedException e) {
                        break;
                    }
                }
                // Reached with the monitor still set only when the user cancelled; after close has
                // nulled it, isCancelled is false and this branch is skipped.
                if (isCancelled()) {
                    _runThread.interrupt();
                    _run.cancel();
                    _runThread.interrupt();
                    close();
                }
            if (_monitor != null) {
                _monitor.close();
            }
         
        }
    }
}
