/*
 * A connection factory that wraps the descriptor in a RaptorConnectionWrapper without opening
 * anything. The prompter and manager arguments are not consulted, and the JDBC connection is
 * opened later by the wrapper.
 */
package oracle.dbtools.raptor.conntypes;

import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectInfoPrompter;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionFactory;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.ConnectionWrapper;

public class RaptorConnectionFactory
  implements ConnectionFactory
{
  public ConnectionWrapper createConnection(ConnectionDescriptor descriptor, ConnectInfoPrompter prompter, ConnectionManager manager)
    throws CMException
  {
    return new RaptorConnectionWrapper(descriptor);
  }
}
