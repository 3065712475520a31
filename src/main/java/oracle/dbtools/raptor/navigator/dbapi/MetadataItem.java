/*
 * Shared base for the schema descriptors: the icon is the folder icon registered for getType(),
 * and no implementation class is given.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.ide.db.DBTypeDisplayRegistry;

abstract class MetadataItem implements DatabaseItem {
	public Icon getIcon() {
		return DBTypeDisplayRegistry.getFolderIcon(getType());
	}

	public Class getImplementationClass() {
		return null;
	}
}
