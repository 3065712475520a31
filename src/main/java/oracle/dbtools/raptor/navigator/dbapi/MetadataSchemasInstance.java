/*
 * Top-level schemas node that lists every schema the Database reports and turns each one into a
 * schema instance. Each child gets the Schema object under SCHEMA_KEY plus every property the
 * Schema carries, and these flow on into its folders and objects. An optional progress listener is
 * told when the listing opens, once per schema, and when it closes.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.query.QueryProgressListener;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;

class MetadataSchemasInstance extends MetadataInstance implements
		DBSchemasInstance {

	MetadataSchemasInstance(MetadataObjectFactory factory, DBSchemas desc) {
		super(factory, desc);
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBChildInstance#listChildren()
	 */
	public List<DBChildInstance> listChildren() {
		// A null listener means no progress callbacks are made.
		return listChildren((QueryProgressListener)null);
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBChildInstance#listChildren(oracle.dbtools.raptor.query.QueryProgressListener)
	 */
	public List<DBChildInstance> listChildren(QueryProgressListener listener) {
		List<DBChildInstance> children = new ArrayList<DBChildInstance>();
		Database db = getDatabase();
		if (listener != null) {
			listener.rsOpened();
		}
		try {
			// On a DBException the handler is called, rsClosed is not reached, and the schemas
			// built so far are returned.
			Schema[] schemas = db.listSchemas();
			if (schemas != null) {
				for (Schema schema : schemas) {
					if (listener != null) {
						listener.rsRowFetched();
					}
					DBSchemaInstance child = m_factory.createSchemaInstance(schema.getName());
					child.setProperty(SCHEMA_KEY, schema);
					
					// Copy over the additional properties returned by
					// listSchemas
					Map props = schema.getProperties();
					if (props != null) {
						for (Object key : props.keySet()) {
							// Keys are cast to String. These copies run after SCHEMA_KEY is set,
							// so a schema property with that same key would replace the Schema
							// object.
							child.setProperty((String)key, props.get(key));
						}
					}
					
					children.add(child);
				}
			}
			if (listener != null) {
				listener.rsClosed();
			}
		}
		catch (DBException e) {
			ExceptionHandler.handleException(e);
		}
		return children;
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBChildInstance#isFiltered()
	 */
	public boolean isFiltered() {
		return false;
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBChildInstance#clearFilter()
	 */
	public void clearFilter() {
		// NO-OP
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBChildInstance#promptForFilter()
	 */
	public boolean promptForFilter() {
		return false;
	}

}
