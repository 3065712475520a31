// Stand-in for the Oracle IDE's PerformanceLogger: times named steps and logs how long they took.
package oracle.ide.performance;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PerformanceLogger
{
  private static final PerformanceLogger INSTANCE = new PerformanceLogger();
  private static final Logger LOG = Logger.getLogger(PerformanceLogger.class.getName());

  private final Map<String, Long> _starts = new HashMap<String, Long>();

  public static PerformanceLogger get()
  {
    return INSTANCE;
  }

  public synchronized void startTiming(String key)
  {
    _starts.put(key, Long.valueOf(System.nanoTime()));
  }

  /** Logs the time since startTiming(key) with the message; returns it in milliseconds (-1 if never started). */
  public synchronized long stopTiming(String key, String message)
  {
    Long start = _starts.remove(key);
    if (start == null)
    {
      return -1;
    }
    long ms = (System.nanoTime() - start.longValue()) / 1000000L;
    LOG.log(Level.FINE, key + ": " + message + " (" + ms + " ms)");
    return ms;
  }
}
