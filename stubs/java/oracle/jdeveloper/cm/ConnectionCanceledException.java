// Stand-in for JDeveloper connection manager's ConnectionCanceledException: the user cancelled a connect prompt.
package oracle.jdeveloper.cm;

public class ConnectionCanceledException extends CMException
{
  public ConnectionCanceledException()
  {
    super("Connection cancelled");
  }
}
