package oracle.dbtools.raptor.connections;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.jdeveloper.cm.ConnectionDescriptor;

/**
 * Provides a dedicated Panel for {@link ConnectionDialog}/
 * <p>
 * Handles input, validation, messages (not at the same time) and links
 * {@link ConnectionDescriptor} information to the panel info.
 * <p>
 * <code>getConnectionDescriptor</code> supplies the connection option for the associated
 * connection.
 * <p>
 * <code>getDriver</code> supplies the fully qualified JDBC driver for the connection
 * <p>
 * <code>clear</code> clears the panel
 * 
 */
public abstract class IConnectionPanel extends DefaultTraversablePanel {
    /**
     * This is the same key that OracleConnectionPanel writes literally as "RaptorConnectionType"
     * in getInput.
     */
    public static final String NAVIGATOR_CONNECTION_TYPE = "RaptorConnectionType";

    protected ConnectionDescriptor _connDescr;

    protected ConnectionDialog _cd;

    /**
     * Tests the connection defined by <code>getConnectionDescriptor</code>
     * 
     * @return true if the connectio can be connection
     */
    public abstract boolean testConnection(String userName, String password);

    /** clears the contents of the panel */
    public abstract void clear();

    /**
     * {@link ConnectionDialog} assigns values to all Connection panels to reflect the Information
     * in the editted connection.
     * <p>
     * Need to be able to roundtrip connection information between the dialog panel and the
     * ConnectionDescriptor
     * 
     * @param cd the connectin to edit
     */
    public abstract void updatePrompts(ConnectionDescriptor cd);

    /** Summarize input into ConnectionDescriptor */
    public abstract ConnectionDescriptor getConnectionDescriptor();

    public abstract String getDriver();

    public abstract void setDefaultPrompts();

    /**
     * Stored as given. OracleConnectionPanel writes its input into this same object when
     * getConnectionDescriptor is called.
     */
    public void setConnectionDescriptor(ConnectionDescriptor cd) {
        _connDescr = cd;
    }

    /**
     * Must be called before any of the delegating methods below, since they all dereference _cd.
     */
    public void setDialog(ConnectionDialog cd) {
        _cd = cd;
    }

    public ConnectionDialog getDialog() {
        return _cd;
    }

    /**
     * User name, password and connection name are held by the dialog, not by this panel.
     */
    public String getUserName() {
        return _cd.getUserName();
    }

    public String getPassword() {
        return _cd.getPassword();
    }

    public String getConnectionName() {
        return _cd.getConnectionName();
    }

    public void setStatus(String msg) {
        _cd.setStatus(msg);
    }

    public void setErrorStatus(String msg) {
        _cd.setErrorStatus(msg);
    }


}
