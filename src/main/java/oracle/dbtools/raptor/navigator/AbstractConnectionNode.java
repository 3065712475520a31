/*
 * A navigator node that opens a database Connection on demand and keeps it until the node closes.
 * Subclasses supply openConnection and closeConnection; getConnection and closeImpl both lock on
 * getLock, so a connection is not opened and cleared at once.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.sql.Connection;

import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

public abstract class AbstractConnectionNode extends Node {
    private Connection m_conn;
    private Object __LOCK__ = new Object();

    protected void openImpl() throws IOException {
    }

    protected abstract Connection openConnection() throws IOException;

    /**
     * On the first call, or after closeImpl, opens the node and caches openConnection's result; if
     * that throws, m_conn stays null and the next call tries again.
     */
    public Connection getConnection() throws IOException {
        synchronized (getLock()) {
            if (m_conn == null) {
                open();
                m_conn = openConnection();
            }
        }
        return m_conn;
    }

    public abstract String getConnectionName();

    /**
     * After the base reporting, announces this node as closed.
     */
    protected void reportOpenException(Exception e) {
        super.reportOpenException(e);
        UpdateMessage.fireObjectClosed(this);
    }

    public boolean mayHaveChildren() {
        return true;
    }

    protected void closeImpl() throws IOException {
        synchronized (getLock()) {
            closeConnection();
            m_conn = null;
        }

    }

    protected abstract void closeConnection();

    protected Object getLock() {
        return __LOCK__;
    }

    /**
     * An IOException that carries any Throwable as its cause.
     */
    public static class ExceptionWrapper extends IOException {
        public ExceptionWrapper(Throwable e) {
            initCause(e);
        }
    }

    public AbstractConnectionNode() {
    }
}
