/*
 * Object node whose child instances are listed by type name. Listing may fail with SQLException or
 * AbortException.
 */
package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;
import java.util.List;

public interface DBObjectInstance extends DBChildInstance {
    List<DBChildInstance> listChildren(String objectTypeName) throws SQLException, AbortException;
}
