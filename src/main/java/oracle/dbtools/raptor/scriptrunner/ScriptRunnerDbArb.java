/*
 * Holds the script runner's user-facing message texts as an indexed array and exposes static
 * lookups over it. Each public int constant is a position in contents, so constant N reads
 * contents[N]. Adding or reordering a message means keeping both lists in step. Every static
 * accessor delegates to the single bundle instance loaded when the class initializes. The format
 * overloads pass the chosen entry and its arguments to formatImpl, and the entries mark their
 * argument slots as {0}, {1} and so on.
 */
package oracle.dbtools.raptor.scriptrunner;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class ScriptRunnerDbArb extends ArrayResourceBundle {
  /**
   * Loaded once through BundleLoader using this class's name and class loader; every static method
   * below reads through this instance rather than reading contents directly.
   */
  private static final ArrayResourceBundle resources = (ArrayResourceBundle)BundleLoader.getBundle(ScriptRunnerDbArb.class.getName(), ScriptRunnerDbArb.class.getClassLoader());

  /**
   * Index 0 of contents; each constant below must equal the position of its text in that array.
   */
  public static final int ACCEPT_STATEMENT_MUST_SPECIFY = 0;

  public static final int CANNOT_DESCRIBE_ERROR = 1;

  public static final int CONNECTED = 2;

  public static final int CONNECTION_FAILED = 3;

  public static final int CONNECTION_FAILED_RETRY = 4;

  public static final int DATABASE_ENTRY = 5;

  public static final int DEFINE_REQUIRES_VALUE = 6;

  public static final int ENTER_NAME = 7;

  public static final int ENTER_PASSWORD = 8;

  public static final int ENTER_SUBSTITUTION_VARIABLE = 9;

  public static final int ENTER_VALUE = 10;

  public static final int ERROR_ON = 11;

  public static final int FAILED = 12;

  public static final int FAILURE_RETRY = 13;

  public static final int INVALID_SUBSTITUTION = 14;

  public static final int IO_ERROR = 15;

  public static final int LINE_COMMAND_ERR = 16;

  public static final int MALFORMED_EXECUTE_CONTENT = 17;

  public static final int NAME_ENTRY = 18;

  public static final int PASSWORD_ENTRY = 19;

  public static final int PROMPT_STRING_NOT_FOUND = 20;

  public static final int SQLPLUS_COMMAND_SKIPPED = 21;

  public static final int SQL_COMMAND = 22;

  public static final int SQL_ERROR = 23;

  public static final int SUCCEEDED = 24;

  public static final int TNS_ADMIN_ENTRY = 25;

  public static final int UNABLE_TO_OPEN_FILE = 26;

  public static final int UNDEFINED_SYMBOL = 27;

  public static final int UNDECLARED_VARIABLE = 28;

  public static final int ILLEGAL_VARIABLE = 29;

  public static final int ILLEGAL_USAGE = 30;

  public static final int UNKNOWN_COMMAND = 31;

  public static final int UNKNOWN_COMMAND_ARG = 32;

  public static final int UNSUPPORTED_COMMAND_ARG = 33;

  public static final int WAITING_FOR_THREAD = 34;

  public static final int DISPLAY_NAME = 35;

  public static final int DISPLAY_NULL = 36;

  public static final int DISPLAY_TYPE = 37;

  public static final int DISPLAY_ARGUMENT_NAME = 38;

  public static final int DISPLAY_DEFAULT = 39;

  public static final int UNKNOWN_TABLE = 40;

  public static final int INVALID_NAME_COMMAND = 41;

  /**
   * Last index, 42, matching the 43rd and final entry; its text has five slots ({0} to {4}), more
   * than the largest fixed-arity format overload takes, so callers need the Object[] form.
   */
  public static final int LINE_COL_COMMAND_ERR = 42;
  
  public static final ArrayResourceBundle getInstance() {
    return resources;
  }

  /**
   * Returns the entry at id through the base class; id must be one of the constants above, in the
   * range 0 to 42.
   */
  public static String getString(int id) {
    return resources.getStringImpl(id);
  }

  public static char getChar(int id) {
    return resources.getCharImpl(id);
  }

  public static Integer getInteger(int id) {
    return resources.getIntegerImpl(id);
  }

  /**
   * Supplies the array that the ArrayResourceBundle base class indexes into.
   */
  protected Object[] getContents() {
    return contents;
  }

  private static final Object[] contents = new Object[] { "ACCEPT statement must specify a variable name", // NOI18N
  "ERROR: object {0} does not exist", // NOI18N
  "Connected", // NOI18N
  "Connection Failed", // NOI18N
  "Connection Failed, retry up to 3 times", // NOI18N
  "Database Entry", // NOI18N
  "DEFINE requires a value following equal sign", // NOI18N
  "Enter Name:", // NOI18N
  "Enter Password:", // NOI18N
  "Enter Substitution Variable", // NOI18N
  "Enter Value", // NOI18N
  "Error On {0}", // NOI18N
  "Failed: {0}", // NOI18N
  "FAILURE, Retry:", // NOI18N
  "Invalid substitution variable name", // NOI18N
  "IO Error: {0}", // NOI18N
  "\nError starting at line {0} in command:\n{1}\nError report:\n{2}", // NOI18N
  "Malformed EXECUTE content: {0}", // NOI18N
  "Name Entry", // NOI18N
  "Password Entry", // NOI18N
  "Prompt string expected but not found", // NOI18N
  "line {0}: SQLPLUS Command Skipped: {1}", // NOI18N
  "SQL Command: {0}", // NOI18N
  "SQL Error: {0}", // NOI18N
  "{0} succeeded.", // NOI18N
  "Enter TNS_ADMIN entry or blank for Current Worksheet Database:", // NOI18N
  "Unable to open file: \"{0}\"", // NOI18N
  "Symbol {0} is UNDEFINED", // NOI18N
  "Bind Variable \"{0}\" is NOT DECLARED", // NOI18N
  "ILLEGAL Variable Name \"{0}\"", // NOI18N
  "\nUsage: VAR[IABLE] [ <variable> [ NUMBER | CHAR | CHAR (n [CHAR|BYTE]) |\nVARCHAR2 (n [CHAR|BYTE]) | NCHAR | NCHAR (n) |\nNVARCHAR2 (n) | CLOB | NCLOB | REFCURSOR |\nBINARY_FLOAT | BINARY_DOUBLE ] ]\n", // NOI18N
  "Unknown Command", // NOI18N
  "Unknown Command: {0}", // NOI18N
  "Unsupported Command: {0}", // NOI18N
  "Waiting for previous thread to finish.", // NOI18N
  "Name", // NOI18N
  "Null", // NOI18N
  "Type", // NOI18N
  "Argument Name", // NOI18N
  "Default", // NOI18N
  "unknown_table", // NOI18N
  "Invalid \"{0}\" command", // NOI18N
  "\nError starting at line {0} in command:\n{1}\nError at Command Line:{2} Column:{3}\nError report:\n{4}", };

  /**
   * Only overload that can supply four or more placeholder values; the others cover one to three.
   */
  public static String format(int msgid, Object[] substitutions) {
    return resources.formatImpl(msgid, substitutions);
  }

  public static String format(int msgid, Object substitution0) {
    return resources.formatImpl(msgid, substitution0);
  }

  public static String format(int msgid, Object substitution0, Object substitution1) {
    return resources.formatImpl(msgid, substitution0, substitution1);
  }

  public static String format(int msgid, Object substitution0, Object substitution1, Object substitution2) {
    return resources.formatImpl(msgid, substitution0, substitution1, substitution2);
  }
}
