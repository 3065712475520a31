/*
 * Resource bundle holding the runner's UI strings: column headers, dialog titles, labels and error
 * texts. Each int constant at the bottom is a position in the contents array. The static accessors
 * pass a key to the single bundle that BundleLoader loads at class initialization.
 */
package oracle.dbtools.raptor.runner;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class RunnerArb extends ArrayResourceBundle
{
  /**
   * Loaded once, using this class's name and class loader; getInstance and every static helper use
   * this object.
   */
  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle)BundleLoader.getBundle(RunnerArb.class.getName(),
                                                 RunnerArb.class.getClassLoader());

  public static final ArrayResourceBundle getInstance()
  {
    return resources;
  }

  public static String getString(int key)
  {
    return resources.getStringImpl(key);
  }

  public static char getChar(int key)
  {
    return resources.getCharImpl(key);
  }

  public static Integer getInteger(int key)
  {
    return resources.getIntegerImpl(key);
  }

  /**
   * Array order defines the keys, so a new string needs a constant equal to its index and must not
   * shift existing entries.
   */
  protected Object[] getContents()
  {
    return contents;
  }

  private static final Object[] contents =
    {
      "Parameter",
      "Data Type",
      "Mode",
      "Default Value",
      "Run PL/SQL",
      "Debug PL/SQL",
      "Profile PL/SQL",
      "&Target:",
      "&Parameters:",
      "PL/SQL &Block",
      "&Comment:",
      "PL/SQL Errors",
      "The temporary procedure could not be created. The following errors were encountered:",
      "Error ({0},{1}):{2}",
      "&Reset",
      "&From File...",
      "Invalid Program",
      "The selected program is in an invalid state for running. Recompile the program and try again.",
      "File not found: "
    };

  /**
   * The overloads pass one, two, three or an array of arguments with the key to formatImpl;
   * ERROR_FORMAT has three placeholders, {0} to {2}.
   */
  public static String format(int key, Object[] args)
  {
    return resources.formatImpl(key, args);
  }

  public static String format(int key, Object arg)
  {
    return resources.formatImpl(key, arg);
  }

  public static String format(int key, Object arg1, Object arg2)
  {
    return resources.formatImpl(key, arg1, arg2);
  }

  public static String format(int key, Object arg1, Object arg2, Object arg3)
  {
    return resources.formatImpl(key, arg1, arg2, arg3);
  }

  /**
   * Each value indexes contents, for example ERROR_FORMAT, 13, selects "Error ({0},{1}):{2}" and
   * INVALID_FILE_NOT_FOUND, 18, selects the last entry.
   */
  public static final int HEADER_PARAMETER = 0;
  public static final int HEADER_DATA_TYPE = 1;
  public static final int HEADER_MODE = 2;
  public static final int HEADER_DEFAULT = 3;
  public static final int RUN_DIALOG_TITLE = 4;
  public static final int DEBUG_DIALOG_TITLE = 5;
  public static final int PROFILE_DIALOG_TITLE = 6;
  public static final int LABEL_TARGET = 7;
  public static final int LABEL_PARAMS = 8;
  public static final int LABEL_BLOCK = 9;
  public static final int LABEL_PROFILE_COMMENT = 10;
  public static final int ERROR_MSG_TITLE = 11;
  public static final int ERROR_LABEL = 12;
  public static final int ERROR_FORMAT = 13;
  public static final int LABEL_RESET = 14;
  public static final int LABEL_FROM_FILE = 15;
  public static final int INVALID_PROGRAM_TITLE = 16;
  public static final int INVALID_PROGRAM_MSG = 17;
  public static final int INVALID_FILE_NOT_FOUND = 18;
}
