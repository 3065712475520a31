// Stand-in for JDeveloper's Run Manager resource bundle RunMgrArb: the messages of a database run.
package oracle.jdevimpl.runner;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public final class RunMgrArb
{
  private static final Map<Integer, String> STRINGS = new HashMap<Integer, String>();
  static
  {
    STRINGS.put(86, "Database");
    STRINGS.put(87, "{0} is not a database object; it cannot be run here.");
    STRINGS.put(90, "Connecting to the database {0}.\n");   // logged as is: a line of its own
    STRINGS.put(91, "Disconnecting from the database {0}.\n");
    STRINGS.put(92, "Executing: ");
  }

  private RunMgrArb()
  {
  }

  public static String getString(int key)
  {
    String s = STRINGS.get(Integer.valueOf(key));
    return s != null ? s : "RunMgrArb " + key;
  }

  public static String format(int key, Object... args)
  {
    return MessageFormat.format(getString(key), args);
  }
}
