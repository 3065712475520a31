/*
 * Contract for nodes that list their child instances, with or without a progress listener, and
 * that can prompt for, report and clear a filter. Listing may fail with SQLException or
 * AbortException.
 */
package oracle.dbtools.raptor.navigator.model;

import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.raptor.query.QueryProgressListener;

public interface DBContainerInstance extends DBItemInstance {
    List<DBChildInstance> listChildren() throws SQLException, AbortException;
    List<DBChildInstance> listChildren(QueryProgressListener listener) throws SQLException, AbortException;
    boolean promptForFilter();
    boolean isFiltered();
    void clearFilter();
}
