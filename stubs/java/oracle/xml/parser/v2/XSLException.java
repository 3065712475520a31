// Stand-in for Oracle XDK's XSLException: an XPath/XSL expression that could not be evaluated.
package oracle.xml.parser.v2;

public class XSLException extends Exception
{
  public XSLException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
