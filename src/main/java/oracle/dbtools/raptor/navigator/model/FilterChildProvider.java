/*
 * Supplies the child instances of a given parent node for one type name. It may throw
 * AbortException or SQLException.
 */
package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.DatabaseNode;

public interface FilterChildProvider {
    public List<DBChildInstance> listChildren(DatabaseNode parent, String typeName) throws AbortException, SQLException;

}
