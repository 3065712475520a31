package oracle.dbtools.logging;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Once a logging page is set, records of any logger reach it through the
 * handler on the root logger.
 */
public class LogPaneHandlerTest
{
  @After
  public void removeHandler()
  {
    for (Handler h : Logger.getLogger("").getHandlers())
    {
      if (h instanceof LogPaneHandler)
        Logger.getLogger("").removeHandler(h);
    }
  }

  @Test
  public void forwardsRecordsToThePage()
  {
    final List<LogRecord> got = new ArrayList<LogRecord>();
    LogPaneHandler.setLogPage(new ILoggingPage()
    {
      public void log(LogRecord record)
      {
        got.add(record);
      }
    });
    Logger.getLogger("oracle.dbtools.test").log(Level.WARNING, "disk full");
    assertEquals(1, got.size());
    assertEquals("disk full", got.get(0).getMessage());
    assertEquals(Level.WARNING, got.get(0).getLevel());
  }
}
