/*
 * Folder descriptor for one object type. Its label and folder icon are looked up in the display
 * registry by the type string it reads from the wrapped ObjectType.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.AbstractDatabaseFolder;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.ide.db.DBTypeDisplayRegistry;

class MetadataFolder extends AbstractDatabaseFolder {
	private ObjectType m_type;
	
	MetadataFolder(ObjectType type) {
		m_type = type;
	}

	@Override
	public String getLabel() {
		return DBTypeDisplayRegistry.getDisplayName(getType());
	}

	@Override
	public Icon getIcon() {
		return DBTypeDisplayRegistry.getFolderIcon(getType());
	}

	/**
	 * Delegates to the wrapped type, so a folder built with a null ObjectType fails here with a
	 * NullPointerException.
	 */
	public String getType() {
		return m_type.getType();
	}
}
