/*
 * Folder node that lists the objects of one type in one schema. getChildren reads the Schema from
 * the SCHEMA_KEY property and the type from the "TYPE" property, then asks the Database for
 * matching objects. The factory builds a node instance for each object it returns. Every child
 * gets a copy of this folder's properties plus the SchemaObject and its name. listChildren returns
 * the same children as a new list.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.query.QueryProgressListener;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

/**
 * A DBFolderInstance implementation that wraps folders from the data dictionary
 */
class MetadataFolderInstance extends MetadataInstance implements DBFolderInstance{

	MetadataFolderInstance(MetadataObjectFactory factory, MetadataFolder desc) {
		super(factory, desc);
	}

	/**
	 * The types and filter arguments are ignored, so the query always uses this folder's own type.
	 * A DBException goes to the exception handler, and the list built so far is returned instead
	 * of an exception being thrown.
	 */
	public List<DBObjectInstance> getChildren(String[] types, boolean filter) {
		List<DBObjectInstance> children = new ArrayList<DBObjectInstance>();
		Database db = getDatabase();
		try {
			Schema schema = (Schema)getProperty(SCHEMA_KEY);
			SchemaObject[] objs = db.listObjects(new String[]{getType()}, schema);
			if (objs != null) {
				for (SchemaObject obj : objs) {
					// The factory returns null for a type with no registered descriptor, and such
					// objects are skipped.
					DBObjectInstance child = m_factory.createNodeInstance(obj.getType());
					if (child != null) {
						// Inherited properties are copied first, so the SCHEMA_OBJECT_KEY and NAME
						// values set below win over inherited entries with the same keys.
						for (String propKey : getPropertyKeys()) {
							Object prop = getProperty(propKey);
							child.setProperty(propKey, prop);
						}
						child.setProperty(SCHEMA_OBJECT_KEY, obj);
						child.setProperty("NAME", obj.getName());
						children.add(child);
					}
				}
			}
		}
		catch (DBException e) {
			ExceptionHandler.handleException(e);
		}
		return children;
	}

	public String getType() {
		return (String)getProperty("TYPE");
	}

	// DBChildInstance

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBChildInstance#listChildren()
	 */
	public List<DBChildInstance> listChildren() {
		return listChildren((QueryProgressListener)null);
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBChildInstance#listChildren(oracle.dbtools.raptor.query.QueryProgressListener)
	 */
	public List<DBChildInstance> listChildren(QueryProgressListener listener) {
		return new ArrayList<DBChildInstance>(getChildren(null, false));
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
