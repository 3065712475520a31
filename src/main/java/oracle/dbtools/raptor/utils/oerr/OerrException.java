package oracle.dbtools.raptor.utils.oerr;

/**
 * Thrown when no cause and action text can be found for an error message.
 */
public class OerrException extends Exception {
  public OerrException(String message) {
    super(message);
  }
}
