// Stand-in for the Oracle IDE's AddinManager: the addins the host started, and the command classes declared for command ids.
package oracle.ide;

import oracle.ideimpl.extension.AddinManagerImpl;

public abstract class AddinManager
{
  private static AddinManager s_manager;

  public static synchronized AddinManager getAddinManager()
  {
    if (s_manager == null)
    {
      s_manager = AddinManagerImpl.createInstance();
    }
    return s_manager;
  }

  public static synchronized void setAddinManager(AddinManager manager)
  {
    s_manager = manager;
  }

  /** The started addin of the class (or a subclass), or null. */
  public abstract Addin getAddin(Class addinClass);

  /** The id of the extension that declared the addin class. */
  public abstract String getExtensionIDForAddin(Class addinClass);

  /** The command class declared for the command (by id or name), or null when none was declared. */
  public abstract String getCommand(int cmdId, String cmdName);
}
