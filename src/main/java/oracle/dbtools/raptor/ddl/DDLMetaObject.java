/*
 * Describes a DDL target in one of two ways: a single DBObject, with schema and type taken from
 * it, or every object of a type in a schema on a given connection. isAll tells the two forms
 * apart. In the second form getName and getDbObject return null, and in the first getConn returns
 * null.
 */
package oracle.dbtools.raptor.ddl;

import java.sql.Connection;

import oracle.dbtools.raptor.utils.DBObject;

class DDLMetaObject {
    DBObject _object;
    String _schema;
    String _type;
    Connection _conn;
    boolean _all;
    
    public DDLMetaObject(DBObject object) {
	_object = object;
	_schema  = object.getSchemaName();
	_type = object.getObjectType();
	
	_all = false;
    }
    
    public DDLMetaObject(Connection conn, String schema, String type) {
	_object = null;
	_conn = conn;
	_schema  = schema;
	_type = type;
	
	_all = true;
    }

    public String getName() {
	if (null==_object) {
	    return null;
	} else {
	    return _object.getObjectName();
	}
    }
    
    public String getSchema() {
	return _schema;
    }
    
    public String getType() {
	return _type;
    }
    
    public Connection getConn() {
	return _conn;
    }
    
    public DBObject getDbObject() {
	return _object;
    }
    
    public boolean isAll() {
	return _all;
    }
}
