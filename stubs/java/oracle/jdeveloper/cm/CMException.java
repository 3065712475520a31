// Stand-in for JDeveloper connection manager's CMException: a connection could not be found, opened or stored.
package oracle.jdeveloper.cm;

public class CMException extends Exception
{
  public CMException(String message)
  {
    super(message);
  }

  /**
   * Wraps another exception (e.g. the SQLException of a failed connect).
   */
  public CMException(Throwable cause)
  {
    super(cause == null ? null : cause.getMessage(), cause);
  }

  /**
   * @return true when this exception only wraps another exception.
   */
  public boolean isWrapper()
  {
    return getCause() instanceof Exception;
  }

  /**
   * @return the wrapped exception, or this exception when it wraps none.
   */
  public Exception unwrap()
  {
    return isWrapper() ? (Exception)getCause() : this;
  }
}
