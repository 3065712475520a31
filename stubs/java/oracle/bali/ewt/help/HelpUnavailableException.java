// Stand-in for Bali EWT's HelpUnavailableException: a HelpProvider has no help to show.
package oracle.bali.ewt.help;

public class HelpUnavailableException extends Exception
{
  public HelpUnavailableException()
  {
  }

  public HelpUnavailableException(String message)
  {
    super(message);
  }
}
