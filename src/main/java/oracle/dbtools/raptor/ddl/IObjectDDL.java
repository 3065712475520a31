/*
 * Contract for a per-type DDL handler: produce plain, filtered, script or copy DDL for an object,
 * take a filter, and list a schema's objects of a type.
 */
package oracle.dbtools.raptor.ddl;

import java.sql.Connection;
import java.util.ArrayList;

import oracle.dbtools.raptor.utils.DBObject;

public interface IObjectDDL {
    
    public void setFilter(String filter);
    
    public String getDDL(DBObject object) throws Exception;
    
    public String getDDL(DBObject object, String type) throws Exception;
    
    public String getScriptDDL(DBObject object) throws Exception;
    
    public String getCopyDDL(DBObject object) throws Exception;
    
    public ArrayList<DBObject> getSchemaObjects(Connection conn, String schema, String type) throws Exception;
    
    
    
}
