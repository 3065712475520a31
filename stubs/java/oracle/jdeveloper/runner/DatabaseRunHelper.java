// Stand-in for JDeveloper's DatabaseRunHelper: database steps around a run (commands before/after it, their errors, waiting for a debugger).
package oracle.jdeveloper.runner;

public interface DatabaseRunHelper
{
  /** [0]: commands run before the target, [1]: after it; null for none. */
  String[][] getDatabaseCommands(Object database);

  /** commands[command][error] failed with the database error code. */
  void handleDatabaseError(String[][] commands, int command, int error, int errorCode);

  /** Blocks until the database is ready to run the target; false if it never will be. */
  boolean waitForDatabase();
}
