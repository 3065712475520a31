/*
 * Lists a catalog folder's schemas as navigator children, one SchemaFolder per schema instance
 * that the catalog's schemas instance reports. The list is built on the first getChildren call and
 * cached in m_children until closeChildren drops it. Each schema's URL combines this filter's
 * protocol with the connection and catalog names taken from the folder URL.
 */
package oracle.dbtools.raptor.navigator;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.ExceptionHandler;

public class CatalogFilter extends BaseRaptorFilter {
    protected List m_children;

    public CatalogFilter() {
    }

    protected Object getKey(Object forValue) {
        return null;
    }

    /**
     * Dropping the cache makes the next getChildren query the schemas again.
     */
    public void closeChildren() {
        if (m_children != null) {
            m_children = null;
        }
        super.closeChildren();
    }

    /**
     * A SQLException is passed to ExceptionHandler and keeps the folders added before it, while an
     * AbortException empties the list; either way that list stays cached until closeChildren.
     */
    public Iterator getChildren() {
        if (m_children == null) {
            m_children = new ArrayList();
            // The owner's data must be a CatalogFolder, or the cast throws ClassCastException.
            CatalogFolder folder = (CatalogFolder)getOwner().getData();
            DBCatalogInstance catalogInstance = folder.getCatalogInstance();
            String connectionName =
                DBURLFormatHelper.getConnectionName(folder.getURL());
            String catalogName = DBURLFormatHelper.getCatalog(folder.getURL());
            DBSchemasInstance schemasInstance =
                catalogInstance.getSchemasInstance();
            try {
                for (DBChildInstance childInstance : schemasInstance.listChildren()) {
                    DBSchemaInstance schemaInstance = (DBSchemaInstance)childInstance;
                    // The schema name comes from each instance's SCHEMA property; every child gets
                    // the same connection type from the schemas instance.
                    String schemaName =
                        (String)schemaInstance.getProperty("SCHEMA");
                    URL schemaURL =
                        DBURLFormatHelper.getURL(getURLProtocol(), connectionName,
                                                 catalogName, schemaName, null);
                    SchemaFolder schemaFolder =
                        new SchemaFolder(schemaURL, schemaInstance,
                                         (String)schemasInstance.getProperty("ConnectionType"));
                    m_children.add(schemaFolder);
                }
            } catch (SQLException e) {
                ExceptionHandler.handleException(e);
            } catch (AbortException e) {
                m_children.clear();
            }
        }
        return m_children.iterator();
    }
}
