// Stand-in for the Oracle IDE's marshalling error.
package oracle.ide.marshal.xml;

public class Object2DomException extends Exception
{
  public Object2DomException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
