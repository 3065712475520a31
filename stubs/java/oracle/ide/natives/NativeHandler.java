// Stand-in for the Oracle IDE's NativeHandler: access to native services; this host has no Windows registry.
package oracle.ide.natives;

import oracle.ide.natives.registry.Registry;

public class NativeHandler
{
  private static final Registry REGISTRY = new Registry();

  public void initialize()
  {
  }

  public static Registry getRegistry()
  {
    return REGISTRY;
  }
}
