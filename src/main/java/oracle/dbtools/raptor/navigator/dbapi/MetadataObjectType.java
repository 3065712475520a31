/*
 * Pairs one type name with the Database it came from. The constructor builds the single folder
 * descriptor and the single node descriptor for that type. getFolders returns a new one-element
 * array on each call, and getDBType asks the database each time.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.javatools.db.Database;

/**
 * An ObjectType implementation that wraps the object types from the data
 * dictionary via the Database APIs
 */
class MetadataObjectType implements ObjectType {
	private Database m_db;
	private String m_type;
	private DatabaseFolder m_folder;
	private DatabaseObject m_node;
	
	MetadataObjectType(Database db, String type) {
		m_db = db;
		m_type = type;
		m_folder = new MetadataFolder(this);
		m_node = new MetadataObject(this);
	}

	public DatabaseFolder[] getFolders() {
		return new DatabaseFolder[]{m_folder};
	}

	public DatabaseObject getNode() {
		return m_node;
	}

	public String getDBType() {
		return m_db.getDatabaseType();
	}

	public String getType() {
		return m_type;
	}

}
