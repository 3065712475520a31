/*
 * Container for objects of one type. Its objects are fetched by type tags, with optional
 * recursion, and getType names the type.
 */
package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;
import java.util.List;

public interface DBFolderInstance extends DBContainerInstance {
    List<DBObjectInstance> getChildren(String[] objectTypeTags, boolean recurse) throws SQLException, AbortException;
    String getType();
}
