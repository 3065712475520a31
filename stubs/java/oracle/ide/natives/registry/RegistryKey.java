// Stand-in for the Oracle IDE's registry key (never handed out by this host's Registry).
package oracle.ide.natives.registry;

import java.util.Iterator;

public abstract class RegistryKey
{
  public abstract RegistryKey openKey(String name, long access) throws RegistryException;

  public abstract Iterator iterateSubKeys() throws RegistryException;

  public abstract String getStringValue(String name) throws RegistryException;
}
