/*
 * Base for every instance node here. It holds the factory that created it, the descriptor it
 * represents and a map of named properties. Subclasses pass context down the tree by copying this
 * map into their children. They reach the database through the factory.
 */
package oracle.dbtools.raptor.navigator.dbapi;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.javatools.db.Database;

class MetadataInstance implements DBItemInstance {
	/**
	 * Keys under which the Schema and SchemaObject are stored; children pick them up through
	 * property copying.
	 */
	public static final String SCHEMA_KEY = "dbapi.schema";
	public static final String SCHEMA_OBJECT_KEY = "dbapi.schemaobject";
	
	protected MetadataObjectFactory m_factory;
	private DatabaseItem m_desc;
	/**
	 * A HashMap accepts null keys and values, replaces the value on a repeated key, and keeps no
	 * key order.
	 */
	private Map<String, Object> m_props = new HashMap<String, Object>();
	
	protected MetadataInstance(MetadataObjectFactory factory, DatabaseItem desc) {
		assert (factory != null);
		assert (desc != null);
		
		m_factory = factory;
		m_desc = desc;
	}
	
	// DBItemInstance

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBItemInstance#getDescriptor()
	 */
	public DatabaseItem getDescriptor() {
		return m_desc;
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBItemInstance#setProperty(java.lang.String, java.lang.Object)
	 */
	public void setProperty(String name, Object value) {
		m_props.put(name, value);
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBItemInstance#getProperty(java.lang.String)
	 */
	public Object getProperty(String name) {
		return m_props.get(name);
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBItemInstance#getPropertyKeys()
	 */
	public Set<String> getPropertyKeys() {
		// Returns the live key view of the map, not a copy, so setting a new key on this instance
		// while iterating it is not allowed.
		return m_props.keySet();
	}

	/**
	 * @see oracle.dbtools.raptor.navigator.model.DBItemInstance#getObjectFactory()
	 */
	public ObjectFactory getObjectFactory() {
		return m_factory;
	}
	
	protected Database getDatabase() {
		return m_factory.getDatabase();
	}
}
