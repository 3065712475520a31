/*
 * Checks two things: a page given to LogPaneHandler.setLogPage receives records logged to a named
 * logger, and the script command setloglevel, run through ScriptRunner, changes that logger's
 * level so lower records then reach the page. setPage runs before each test and collects only the
 * test logger's records into got. removeHandlers runs after each test, taking any LogPaneHandler
 * off the root and test loggers and resetting the test logger's level.
 */
package oracle.dbtools.logging;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.jdbc.standin.TestDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Once a logging page is set, records of any logger reach it through the
 * handler on the root logger; the script command setloglevel changes a
 * logger's level.
 */
public class LogPaneHandlerTest
{
  /**
   * JUnit makes a new instance for each test, so each test starts with an empty list that only its
   * own page fills.
   */
  private final List<LogRecord> got = new ArrayList<LogRecord>();

  @Before
  public void setPage()
  {
    LogPaneHandler.setLogPage(new ILoggingPage()
    {
      public void log(LogRecord record)
      {
        if ("oracle.dbtools.test".equals(record.getLoggerName())) // not the other tests' background threads
          got.add(record);
      }
    });
  }

  @After
  public void removeHandlers()
  {
    // Both loggers are searched so no LogPaneHandler from this test stays on the shared, JVM-wide
    // loggers for later tests.
    for (Logger l : new Logger[] { Logger.getLogger(""), Logger.getLogger("oracle.dbtools.test") })
    {
      for (Handler h : l.getHandlers())
      {
        if (h instanceof LogPaneHandler)
          l.removeHandler(h);
      }
    }
    // A null level makes the logger inherit its parent's level again, which undoes the FINE set by
    // setloglevel.
    Logger.getLogger("oracle.dbtools.test").setLevel(null);
  }

  @Test
  public void forwardsRecordsToThePage()
  {
    Logger.getLogger("oracle.dbtools.test").log(Level.WARNING, "disk full");
    // Exactly one record: the WARNING passes the inherited level, and the page's filter drops
    // every other logger's records.
    assertEquals(1, got.size());
    assertEquals("disk full", got.get(0).getMessage());
    assertEquals(Level.WARNING, got.get(0).getLevel());
  }

  @Test
  public void setloglevelChangesTheLevel() throws Exception
  {
    // LogManager holds named loggers only weakly, so a local reference keeps the level set by the
    // script from being lost.
    Logger logger = Logger.getLogger("oracle.dbtools.test"); // held, as a class's logger is
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "log", "pw");
    ScriptRunner runner = new ScriptRunner("setloglevel oracle.dbtools.test FINE\n", conn);
    runner.setScriptRunnerContext(new ScriptRunnerContext());
    // The script's output goes to an in-memory buffer and is never read.
    runner.setOut(new BufferedOutputStream(new ByteArrayOutputStream()));
    runner.run();
    conn.close();
    assertEquals(Level.FINE, logger.getLevel());

    // Clearing first means the next count covers only the FINE record.
    got.clear();
    // FINE is below the usual inherited INFO, so reaching the page shows the level really changed.
    logger.fine("cache miss");
    assertEquals(1, got.size());
    assertEquals("cache miss", got.get(0).getMessage());
  }
}
