// Stand-in for JDeveloper connection manager's ConnectionListener: told when descriptors are added, removed or modified.
package oracle.jdeveloper.cm;

import java.util.EventListener;

public interface ConnectionListener extends EventListener
{
  void connectionAdded(ConnectionEvent event);

  void connectionRemoved(ConnectionEvent event);

  void connectionModified(ConnectionEvent event);

  void connectionOpened(ConnectionEvent event);

  void connectionClosed(ConnectionEvent event);
}
