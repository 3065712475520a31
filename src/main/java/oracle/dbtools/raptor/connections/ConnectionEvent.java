/*
 * Carries a connection lifecycle notification. The event source is the connection name, and an
 * integer id picks one of six kinds, from opened to modified. Renames also record the previous
 * name, and a mutable flag lets handlers mark that a selector was already opened.
 */
package oracle.dbtools.raptor.connections;

import java.util.EventObject;

public class ConnectionEvent extends EventObject {
    public static final int CONNECTION_OPENED   = 0;
    public static final int CONNECTION_CLOSED   = 1;
    public static final int CONNECTION_ADDED    = 2;
    public static final int CONNECTION_REMOVED  = 3;
    public static final int CONNECTION_RENAMED  = 4;
    public static final int CONNECTION_MODIFIED = 5;
    
    private final int m_id;
    private final String m_oldName;
    private boolean m_selectorOpened;
    
    public ConnectionEvent(int id, String connectionName) {
        this(id, connectionName, null);
    }
    
    /**
     * The old name stays null when the two-argument constructor is used.
     */
    public ConnectionEvent(int id, String connectionName, final String oldName) {
        super(connectionName);
        m_id = id;
        m_oldName = oldName;
    }
    
    public int getID() {
        return m_id;
    }
    
    public String getConnectionName() {
        return (String)getSource();
    }
    
    public String getOldName() {
        return m_oldName;
    }
    
    /**
     * whether the selector has already been opened.
     */
    public boolean selectorOpened() {
        return m_selectorOpened;
    }
    
    public void setSelectorOpened(boolean opened) {
        m_selectorOpened = opened;
    }
}
