package oracle.dbtools.raptor.navigator.dbapi;

import oracle.dbtools.raptor.navigator.model.DBSchema;

/**
 * A DBSchema implementation backed by the Database APIs
 */
class MetadataSchema extends MetadataItem implements DBSchema {
	
	// DatabaseItem

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DatabaseItem#getType()
	 */
	public String getType() {
		// Fixed type name shared by every schema descriptor.
		return "SCHEMA";
	}
}
