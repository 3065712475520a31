// Stand-in for the Oracle IDE's ProgressException: the failure of a ProgressRunnable's work, with the work's exception as cause.
package oracle.ide.dialogs;

public class ProgressException extends Exception
{
  public ProgressException(Throwable cause)
  {
    super(cause != null ? cause.getMessage() : null, cause);
  }
}
