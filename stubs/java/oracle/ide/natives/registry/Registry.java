// Stand-in for the Oracle IDE's Windows registry access; this host (plain Java) cannot read the registry.
package oracle.ide.natives.registry;

public class Registry
{
  /** Always fails: there is no registry access without the IDE's native library. */
  public RegistryKey getLocalMachineKey() throws RegistryException
  {
    throw new RegistryNotAvailableException("The Windows registry is not available");
  }
}
