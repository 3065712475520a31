package oracle.dbtools.raptor.navigator;

import java.sql.Connection;
import java.util.Collections;
import java.util.Map;

import oracle.javatools.util.Version;

/**
 * Holds the details of a database connection.
 */
public class ConnectionInfo {
    private String m_cName;
    private Connection m_conn;
    private Version m_version;
    private String m_type;
    private String m_catalog;
    private String m_schema;

    /**
     * Plain value holder. Arguments are stored as given, and none is checked for null.
     */
    public ConnectionInfo(String cName, Connection conn, Version version, String type,
                          String catalog, String schema) {
        m_cName = cName;
        m_conn = conn;
        m_version = version;
        m_type = type;
        m_catalog = catalog;
        m_schema = schema;
    }

    public String getConnectionName() {
        return m_cName;
    }

    public Connection getConnection() {
        return m_conn;
    }

    public Version getVersion() {
        return m_version;
    }

    public String getConnectionType() {
        return m_type;
    }

    public String getCatalog() {
        return m_catalog;
    }

    public String getSchema() {
        return m_schema;
    }

    /**
     * Overridable hook for the supported node types.
     * @return String array of supported nodes for the given connection, or null
     */
    public String[] getSupportedTypesForConnection() {
        return null;
    }
    
    /**
     * Returns the initial context for nodes of this connection; never null.
     */
    public Map<String, Object> getInitialContext() {
        // Collections.emptyMap() is immutable, so callers must copy it before adding entries.
        return Collections.emptyMap();
    }
}
