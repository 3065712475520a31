/*
 * Maps a connection name and its JDBC connection to the ConnectionInfo that describes them.
 */
package oracle.dbtools.raptor.navigator;

import java.sql.Connection;

public interface ConnectionRecognizer {

    public ConnectionInfo createConnectionInfo(String connectionName, Connection conn);

}
