/*
 * Read-only view of a custom navigator node: the object's name, schema, id, type and child name,
 * the wrapped object, and its connection, connection type, catalog and property map.
 */
package oracle.dbtools.raptor.navigator;

import java.sql.Connection;
import java.util.HashMap;

/**
 * A custom node in the database navigator.
 */
public interface CustomNode 
{
	public String getObjectName();

	public String getSchemaName();

	public String getObjectId();
	
	public String getObjectType();
	
	public String getChildName();

	public Object getObject();
	
	public Connection getConn();
		
	public String getConnectionName();

	public HashMap<String,Object> getDict();

	public String getConnType();
	
	public String getCatalog();
}
