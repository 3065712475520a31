// Stand-in for JDeveloper's DebugWindowSettings: the debugger preferences.
package oracle.jdevimpl.runner.debug;

import oracle.ide.config.Preferences;

public class DebugWindowSettings
{
  private static final String PROMPT_FOR_HOST = "debugger.promptForDebuggerHostForDatabaseDebugging";

  private static final DebugWindowSettings INSTANCE = new DebugWindowSettings();

  public static DebugWindowSettings getInstance()
  {
    return INSTANCE;
  }

  /** Ask for the host the database connects back to (default: no, use the local address)? */
  public boolean isPromptForDebuggerHostForDatabaseDebugging()
  {
    return Preferences.getPreferences().getProperties().getBoolean(PROMPT_FOR_HOST, false);
  }
}
