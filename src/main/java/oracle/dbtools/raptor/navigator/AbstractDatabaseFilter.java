/*
 * A Raptor filter base whose subclasses must supply the database container instance for their
 * folder.
 */
package oracle.dbtools.raptor.navigator;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.navigator.model.DBContainerInstance;

public abstract class AbstractDatabaseFilter extends BaseRaptorFilter {
    protected AbstractDatabaseFilter() {
    }

    public abstract DBContainerInstance getFolderInstance();
}
