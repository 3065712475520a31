// Stand-in for the Oracle IDE's AddinManager implementation: keeps the started addins and the declared command classes.
package oracle.ideimpl.extension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.Ide;

public class AddinManagerImpl extends AddinManager
{
  private final List<Addin> _addins = new ArrayList<Addin>();
  private final Map<Integer, String> _commands = new HashMap<Integer, String>();
  private final Map<String, String> _extensionIds = new HashMap<String, String>();

  protected AddinManagerImpl()
  {
  }

  public static AddinManager createInstance()
  {
    return new AddinManagerImpl();
  }

  /** Records an addin the host created for an extension (before its initialize). */
  public synchronized void addAddin(Addin addin, String extensionId)
  {
    _addins.add(addin);
    _extensionIds.put(addin.getClass().getName(), extensionId);
  }

  /** The declaring extension's id; for a class no extension declared, its package (the host's own addins). */
  public synchronized String getExtensionIDForAddin(Class addinClass)
  {
    String id = _extensionIds.get(addinClass.getName());
    return id != null ? id : addinClass.getPackage().getName();
  }

  public synchronized Addin getAddin(Class addinClass)
  {
    for (Addin a : _addins)
    {
      if (addinClass.isInstance(a))
      {
        return a;
      }
    }
    return null;
  }

  /** Records the command class an extension declared for a command name. */
  public synchronized void registerCommand(String cmdName, String commandClass)
  {
    _commands.put(Integer.valueOf(Ide.findOrCreateCmdID(cmdName)), commandClass);
  }

  public synchronized String getCommand(int cmdId, String cmdName)
  {
    String c = _commands.get(Integer.valueOf(cmdId));
    if (c == null && cmdName != null)
    {
      Integer id = Ide.findCmdID(cmdName);
      c = id != null ? _commands.get(id) : null;
    }
    return c;
  }
}
