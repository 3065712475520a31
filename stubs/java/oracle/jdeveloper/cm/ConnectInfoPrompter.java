// Stand-in for JDeveloper connection manager's ConnectInfoPrompter: asks the user for missing connect details.
package oracle.jdeveloper.cm;

public interface ConnectInfoPrompter
{
  /**
   * Fills in what the descriptor lacks to connect (e.g. the password), or
   * throws ConnectionCanceledException when the user cancels.
   */
  void promptUser(ConnectionDescriptor descriptor) throws CMException;
}
