package oracle.dbtools.raptor.navigator.dbapi;

import java.util.List;

import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;

/**
 * A DBObjectInstance implementation that wraps nodes from the data dictionary
 */
class MetadataObjectInstance extends MetadataInstance implements DBObjectInstance {

	MetadataObjectInstance(MetadataObjectFactory factory, MetadataObject desc) {
		super(factory, desc);
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBObjectInstance#listChildren(java.lang.String)
	 */
	public List<DBChildInstance> listChildren(String type) {
		// Object nodes have no children. This returns null, not an empty list.
		return null;
	}
}
