/*
 * Builds the navigator tree for a connection from the generic Database API. The constructor
 * fetches the connection's Database and creates one MetadataObjectType for each type it lists;
 * these types later supply the folder and node descriptors. The schema list comes from a single
 * cached schemas instance, and each schema becomes a MetadataSchemaInstance. Folders and nodes are
 * created on demand with "TYPE" and "ConnectionType" properties set. Catalogs and child levels
 * below object nodes are not provided.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.util.HashMap;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.db.Database;

public class MetadataObjectFactory extends ObjectFactory {
	/**
	 * Static descriptors shared by every factory; they hold only fixed type and label values, no
	 * per-connection state.
	 */
	private static DBSchemas s_schemasDesc = new MetadataSchemas();
	private static DBSchema s_schemaDesc = new MetadataSchema();
	
	private Database m_db;
	/**
	 * Object types keyed by type name, filled once in the constructor; if listObjectTypes repeats
	 * a name, the last type created for it is kept.
	 */
	private Map<String, ObjectType> m_types = new HashMap<String, ObjectType>();
	private DBSchemasInstance m_schemas;
	
	public MetadataObjectFactory(ConnectionInfo connInfo, ConnectionType connType) {
		super(connInfo, connType);
		
		// Get the database from the connection
		m_db = Connections.getInstance().getDatabase(connInfo.getConnectionName(),
				connInfo.getConnection());
		
		// Create the ObjectType instances
		for (String type : m_db.listObjectTypes()) {
			MetadataObjectType objType = new MetadataObjectType(m_db, type);
			m_types.put(type, objType);
		}
	}
	
	@Override
	public ObjectType[] listTypes() {
		// The order follows the HashMap, so the folders built from these types come out in no
		// fixed order.
		return m_types.values().toArray(new ObjectType[]{});
	}
	
	// ObjectFactory

	/**
	 * @see oracle.dbtools.raptor.navigator.ObjectFactory#getSchemasInstance(oracle.dbtools.raptor.navigator.model.DBCatalogInstance)
	 */
	@Override
	public DBSchemasInstance getSchemasInstance(DBCatalogInstance parent) {
		// Created on the first call and reused after that, so the parent argument is ignored and
		// every call returns the same instance.
		if (m_schemas == null) {
			m_schemas = new MetadataSchemasInstance(this, s_schemasDesc);
		}
		
		return m_schemas;
	}
	
	/**
	 * @see oracle.dbtools.raptor.navigator.ObjectFactory#getObjectDescriptor(java.lang.String)
	 */
	@Override
	public DatabaseObject getObjectDescriptor(String type) {
		DatabaseObject desc = null;
		
		// An unknown type yields null, and createNodeInstance relies on that to skip objects of
		// unregistered types.
		ObjectType objType = m_types.get(type);
		if (objType != null) {
			desc = objType.getNode();
		}
		
		return desc;
	}

	@Override
	public DBCatalogsInstance getCatalogsInstance() {
		// NO-OP
		return null;
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.ObjectFactory#createSchemaInstance(java.lang.String)
	 */
	@Override
	public DBSchemaInstance createSchemaInstance(String name) {
		return new MetadataSchemaInstance(this, s_schemaDesc, name);
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.ObjectFactory#createNodeInstance(java.lang.String)
	 */
	@Override
	public DBObjectInstance createNodeInstance(String type) {
		DBObjectInstance child = null;
		DatabaseObject desc = getObjectDescriptor(type);
		if (desc != null) {
			// The cast holds because every descriptor in m_types comes from a MetadataObjectType,
			// whose node is a MetadataObject.
			child = new MetadataObjectInstance(this, (MetadataObject)desc);
			child.setProperty("ConnectionType", getConnectionType());
			child.setProperty("TYPE", type);
		}
		return child;
	}

	@Override
	public DBFolderInstance createFolderInstance(String type,
			DatabaseFolder desc) {
		// The cast needs a MetadataFolder; the folders MetadataSchemaInstance passes in come from
		// MetadataObjectType and are of that class. Unlike createNodeInstance, this never returns
		// null.
		DBFolderInstance child = new MetadataFolderInstance(this, (MetadataFolder)desc);
		child.setProperty("TYPE", type);
		child.setProperty("ConnectionType", getConnectionType());
		return child;
	}

	@Override
	public DBChildInstance createChildInstance(String parentType, String childType) {
		// Don't support any children beyond folders
		return null;
	}

	@Override
	public DBCatalogInstance createCatalogInstance(String label) {
		// No support for custom catalog instances
		return null;
	}

	@Override
	public boolean isShowAllSchemasAtTopLevel() {
		return true;
	}

	@Override
	public boolean isSupportsCatalog() {
		return false;
	}
	
	Database getDatabase() {
		return m_db;
	}
}
