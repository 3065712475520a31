// Stand-in for the Oracle IDE's Windows registry error.
package oracle.ide.natives.registry;

public class RegistryException extends Exception
{
  public RegistryException(String message)
  {
    super(message);
  }
}
