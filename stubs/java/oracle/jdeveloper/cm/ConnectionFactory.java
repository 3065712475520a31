// Stand-in for JDeveloper connection manager's ConnectionFactory: creates the wrapper that opens a connection type's connections.
package oracle.jdeveloper.cm;

public interface ConnectionFactory
{
  ConnectionWrapper createConnection(ConnectionDescriptor descriptor, ConnectInfoPrompter prompter,
                                     ConnectionManager manager) throws CMException;
}
