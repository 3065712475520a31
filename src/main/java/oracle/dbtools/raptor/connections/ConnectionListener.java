/*
 * Receives connection notifications through six callbacks, one for each ConnectionEvent kind:
 * added, removed, renamed, modified, opened and closed.
 */
package oracle.dbtools.raptor.connections;

import java.util.EventListener;

public interface ConnectionListener extends EventListener {
    public void connectionAdded(ConnectionEvent event);
    public void connectionRemoved(ConnectionEvent event);
    public void connectionRenamed(ConnectionEvent event);
    public void connectionModified(ConnectionEvent event);
    
    public void connectionOpened(ConnectionEvent event);
    public void connectionClosed(ConnectionEvent event);
}
