/*
 * Node descriptor for one object type. It takes its type string from the wrapped ObjectType and
 * its node icon from the display registry, and it declares no child types, child descriptors or
 * child providers.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.ide.db.DBTypeDisplayRegistry;

class MetadataObject implements DatabaseObject {
	private ObjectType m_type;
	
	MetadataObject(ObjectType type) {
		m_type = type;
	}

	public String[] getChildTypes() {
		return new String[0];
	}
	
	public DatabaseItem getChildType(String type) {
		return null;
	}

	public Icon getIcon() {
		return DBTypeDisplayRegistry.getNodeIcon(getType());
	}

	public String getType() {
		return m_type.getType();
	}

	public Class getImplementationClass() {
		return null;
	}

	public Class getChildProvider(String type) {
		return null;
	}
}
