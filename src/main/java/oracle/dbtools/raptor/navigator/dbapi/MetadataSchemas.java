/*
 * Descriptor for the list of schemas, labelled "Other Users", with a null type and its own
 * MetadataSchema exposed as the per-schema descriptor.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DBSchemas;

/**
 * The DBSchemas implementation that leverages the DatabaseAPIs
 */
class MetadataSchemas extends MetadataItem implements DBSchemas {
	private DBSchema m_schemaDesc = new MetadataSchema();
	
	public DBSchema getDBSchema() {
		return m_schemaDesc;
	}

	public String getLabel() {
		return "Other Users";
	}

	public String getType() {
		return null;
	}

}
