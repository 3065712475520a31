/*
 * Hands out one DefaultNLSProvider per JDBC Connection, caching them in a static map keyed by
 * connection. The name overload resolves the connection through Connections and delegates. The
 * Connection overload asks ConnectionTypeDetails for a provider class, creates it reflectively on
 * first request and reuses it afterwards. Null comes back when lookup or creation fails or no
 * class is configured.
 */
package oracle.dbtools.raptor.nls;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.cm.CMException;

public class NLSProvider {
    
    /**
     * Shared by all callers; nothing removes entries.
     */
    private final static HashMap<Connection,DefaultNLSProvider> providers = new HashMap<Connection,DefaultNLSProvider>();
    public void init() {
        
    }
    /**
     * Returns the NLS provider for the named connection.
     * @param userConnId
     * @return
     */
    static public DefaultNLSProvider getProvider(String userConnId) {
        try {
            return getProvider( Connections.getInstance().getConnection(userConnId));
        } catch (CMException e) {
            e.printStackTrace();
        }
        return null;
    }
    static public DefaultNLSProvider getProvider(Connection connection) {
        try {
            // The result is discarded, and a failure is only printed.
            connection.getMetaData().getDriverName();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        // With no class configured no entry is stored, so each later call repeats the lookup.
        if (providers.get(connection) == null) {
            try {
                ConnectionTypeDetails details = ConnectionTypeDetails.getTypeDetails("", connection);
                Class<?> clazz = details.getNLSProvider();
                
                if (clazz != null) {
                    // The class needs an accessible no-argument constructor and must extend
                    // DefaultNLSProvider, or the cast throws.
                    providers.put(connection,(DefaultNLSProvider) clazz.newInstance());
                }
                
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return providers.get(connection);
    }
}
