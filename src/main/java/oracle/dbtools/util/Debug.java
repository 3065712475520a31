package oracle.dbtools.util;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Debug trace of the script runner and the database helpers, through java.util.logging.
 */
public class Debug
{
  private static final Logger LOGGER = Logger.getLogger(Debug.class.getName());

  public static void debug(Object o)
  {
    LOGGER.log(Level.FINE, String.valueOf(o));
  }

  public static void error(String msg)
  {
    LOGGER.log(Level.SEVERE, msg);
  }
}
