// Stand-in for the Oracle IDE's error raised where there is no Windows registry.
package oracle.ide.natives.registry;

public class RegistryNotAvailableException extends RegistryException
{
  public RegistryNotAvailableException(String message)
  {
    super(message);
  }
}
