/*
 * Schema node that lists its per-type folder instances and says whether to prompt for a filter.
 */
package oracle.dbtools.raptor.navigator.model;

import java.util.List;

public interface DBSchemaInstance extends DBChildInstance{
    List<DBFolderInstance> listTypeFolders();
    boolean promptForFilter();
}
