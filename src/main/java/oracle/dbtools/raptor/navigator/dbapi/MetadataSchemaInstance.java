/*
 * Schema node that stores its name under "SCHEMA" and lists one folder instance for each folder of
 * every type the factory knows.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.javatools.util.ModelUtil;

/**
 * The DBSchemaInstance for a particular schema
 */
class MetadataSchemaInstance extends MetadataInstance implements DBSchemaInstance {

	MetadataSchemaInstance(MetadataObjectFactory factory, DBSchema desc, String name) {
		super(factory, desc);
		
		setProperty("SCHEMA", name);
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBSchemaInstance#listTypeFolders()
	 */
	public List<DBFolderInstance> listTypeFolders() {
		List<DBFolderInstance> folders = new ArrayList<DBFolderInstance>();
		for (ObjectType type : m_factory.listTypes()) {
			String typeName = type.getType();
			for (DatabaseFolder folder : type.getFolders()) {
				// A folder marked current-schema-only is kept only when this schema's name equals
				// the factory's schema; for example, it is dropped when SCHEMA names another user.
				if (!folder.isCurrentSchemaOnly() || ModelUtil.areEqual(getProperty("SCHEMA"),m_factory.getSchema())) {
					DBFolderInstance child = m_factory.createFolderInstance(typeName, folder);
					if (child != null) {
						// Copying this schema's properties, including the SCHEMA_KEY set by the
						// schemas instance, lets each folder find its Schema when it lists
						// objects.
						for (String propKey : getPropertyKeys()) {
							Object prop = getProperty(propKey);
							child.setProperty(propKey, prop);
						}
						
						folders.add(child);
					}
				}
			}
		}
		return folders;
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBSchemaInstance#promptForFilter()
	 */
	public boolean promptForFilter() {
		return false;
	}
}
