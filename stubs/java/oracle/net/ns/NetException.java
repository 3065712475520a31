// Stand-in for Oracle Net's NetException: a failure to reach a listener, with its TNS message.
package oracle.net.ns;

import java.io.IOException;

public class NetException extends IOException
{
  public NetException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
