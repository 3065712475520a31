package oracle.dbtools.raptor.controls.progress;

/**
 * Callbacks DelayedProgressRunnable drives: preWork, doWork, finish with doWork's result, and
 * cancel.
 */
public interface IDelayedProgressRunnable {
    public void preWork();
    public Object doWork();
    public void finish(Object data);
    public void cancel();
}
