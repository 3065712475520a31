/*
 * Adapter with empty bodies for the six ConnectionListener callbacks, so a subclass overrides only
 * the events it needs and ignores the rest.
 */
package oracle.dbtools.raptor.connections;

public abstract class AbstractConnectionListener implements ConnectionListener {
	public void connectionAdded(ConnectionEvent event) {

	}

	public void connectionClosed(ConnectionEvent event) {

	}

	public void connectionModified(ConnectionEvent event) {

	}

	public void connectionOpened(ConnectionEvent event) {

	}

	public void connectionRemoved(ConnectionEvent event) {

	}

	public void connectionRenamed(ConnectionEvent event) {

	}
}
