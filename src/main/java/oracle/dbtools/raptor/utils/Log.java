package oracle.dbtools.raptor.utils;

import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Ide;

/**
 * Log and status-bar messages of the grids, formatters and dialogs.
 */
public class Log
{
  private static final Logger LOGGER = Logger.getLogger(Log.class.getName());

  public static void log(String msg)
  {
    LOGGER.log(Level.FINE, msg);
  }

  /**
   * Shows the message in the IDE's status bar, when there is one, and logs it.
   */
  public static void status(String msg)
  {
    LOGGER.log(Level.INFO, msg);
    if (Ide.getStatusBar() != null)
    {
      Ide.getStatusBar().setText(msg);
    }
  }
}
