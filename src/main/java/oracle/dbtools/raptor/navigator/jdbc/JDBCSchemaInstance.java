/*
 * A schema node that exposes one folder instance per folder of each object type the factory lists.
 * listTypeFolders builds that list on its first call, asks the factory for a folder instance for
 * each folder of each type, and copies this schema's properties onto every folder it gets back.
 * Later calls return the same cached list. The schema never asks for a filter.
 */
package oracle.dbtools.raptor.navigator.jdbc;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.xml.AbstractItemInstance;

public class JDBCSchemaInstance extends AbstractItemInstance implements DBSchemaInstance{
    private static DatabaseItem s_schemaItem = new JDBCDBFolder("/oracle/dbtools/raptor/images/schema_folder.png", "Schemas", "Schema");
    Connection _conn;
    /**
     * Stays null until the first listTypeFolders call fills it. After that the same list object is
     * returned.
     */
    ArrayList<DBFolderInstance> _typeFolders;

    public JDBCSchemaInstance(ObjectFactory objectFactory) {
        super(objectFactory);
    }

    @Override
    public List<DBFolderInstance> listTypeFolders() {
        if (_typeFolders == null) {
            _typeFolders=new ArrayList<DBFolderInstance>();
            ObjectFactory objectFactory=getObjectFactory();
            for (ObjectType type : objectFactory.listTypes()) {
                String name = type.getType();
                DatabaseFolder[] folders = type.getFolders();
                for (DatabaseFolder folder : folders) {
                  // A null from the factory means there is no folder instance for this entry, so
                  // it is skipped.
                  DBFolderInstance instance = objectFactory.createFolderInstance(name, folder);
                  if (instance != null) {
                    // Each folder receives every property of this schema before it is added.
                    for (String key : getPropertyKeys()) {
                        instance.setProperty(key, this.getProperty(key));
                    }
                    _typeFolders.add(instance);
                  }
                }
            }
        }

        return _typeFolders;
    }
    
    public boolean promptForFilter() {
        // Always false, so the schema node never asks for a filter.
        return false;
    }
    @Override
    public DatabaseItem getDescriptor() {
        return s_schemaItem;
    }

}
