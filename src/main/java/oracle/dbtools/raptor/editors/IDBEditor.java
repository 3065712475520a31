/*
 * Declares what a database editor exposes (database, JDBC connection, connection name) plus a
 * shared connection-closed command id.
 */
package oracle.dbtools.raptor.editors;

import java.sql.Connection;

import oracle.ide.Ide;
import oracle.javatools.db.Database;

public interface IDBEditor {
    
  public static final int CONN_CLOSED_CMD_ID = Ide.findOrCreateCmdID("Conn_Closed_Command");
  
  public Database getDatabase();
  
  public Connection getConnection();
    
  public String getConnectionName();
  
}
