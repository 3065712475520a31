/*
 * Fills a schema folder with its type folders through TypeContainerFilter.loadTypeFolders, taking
 * the connection name from the schema folder's URL.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;

public class SchemaFilter extends TypeContainerFilter {
    protected Object getKey(Object obj) {
        return null;
    }

    protected List<Element> loadChildrenImpl() throws IOException {
        List<Element> typeFolders = null;
        try {
            SchemaFolder schemaFolder = (SchemaFolder)getOwner().getData();
            URL inode_url = schemaFolder.getURL();
            String connName = DBURLFormatHelper.getConnectionName(inode_url);
            
            DBSchemaInstance schemaInstance = schemaFolder.getSchemaInstance();
            // Without an object factory no type folders are loaded, and an empty list is returned.
            if (schemaInstance.getObjectFactory() != null) {
                String catalog = (String)schemaInstance.getProperty("CATALOG");
                // Catalog and schema come from the instance properties first and fall back to the
                // values encoded in the folder URL.
                if (catalog == null) {
                    catalog = DBURLFormatHelper.getCatalog(inode_url);
                }
                String schema = (String)schemaInstance.getProperty("SCHEMA");
                if (schema == null) {
                    schema = DBURLFormatHelper.getSchema(inode_url);
                }
                typeFolders = loadTypeFolders(schemaInstance, connName, catalog, schema);
            }
        } catch (Exception e) {
            // Any failure becomes an IOException, which makes TypeContainerFilter.getChildren
            // close the owner node.
            throw new IOException(e.getLocalizedMessage());
        }
                
        if (typeFolders == null) {
            typeFolders = Collections.emptyList();
        }
        return typeFolders;
    }
}
