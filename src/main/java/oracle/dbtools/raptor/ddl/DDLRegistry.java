/*
 * Static table that maps provider#type keys to IObjectDDL handler classes and is filled with the
 * Oracle handlers when the class loads. Callers check isSupported before offering DDL actions and
 * call getInstanceFor for a new handler per request. Every method is synchronized on the class, so
 * registration, removal and lookups never interleave.
 */
package oracle.dbtools.raptor.ddl;

import java.util.ArrayList;
import java.util.HashMap;

import oracle.dbtools.raptor.ddl.oracle.OracleApex;
import oracle.dbtools.raptor.ddl.oracle.OracleApexPage;
import oracle.dbtools.raptor.ddl.oracle.OracleConstraintDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleDataDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleDbLinkDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleFunctionDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleIndexDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleMatViewDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleMatViewLogDDL;
import oracle.dbtools.raptor.ddl.oracle.OraclePackageBodyDDL;
import oracle.dbtools.raptor.ddl.oracle.OraclePackageDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleProcedureDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleRefConstraintDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleSequenceDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleSynonymnDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTableDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTriggerDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleTypeDDL;
import oracle.dbtools.raptor.ddl.oracle.OracleViewDDL;
import oracle.dbtools.raptor.utils.DBObject;

public class DDLRegistry {
    
    /**
     * Raw Class values; registerHandler checks that each one implements IObjectDDL. Registering a
     * key again replaces the earlier class.
     */
    private static HashMap<String, Class> _registry = new HashMap<String, Class>();
    
    static {
	DDLRegistry.registerHandler("Oracle", "TABLE", OracleTableDDL.class);		  
	DDLRegistry.registerHandler("Oracle", "CONSTRAINT", OracleConstraintDDL.class);
	DDLRegistry.registerHandler("Oracle", "REFCONSTRAINT", OracleRefConstraintDDL.class);
	DDLRegistry.registerHandler("Oracle", "INDEX", OracleIndexDDL.class);
	DDLRegistry.registerHandler("Oracle", "TRIGGER", OracleTriggerDDL.class);
	DDLRegistry.registerHandler("Oracle", "MATERIALIZED_VIEW", OracleMatViewDDL.class);
	DDLRegistry.registerHandler("Oracle", "MATERIALIZED_VIEW_LOG", OracleMatViewLogDDL.class);
	DDLRegistry.registerHandler("Oracle", "VIEW", OracleViewDDL.class);	  
	DDLRegistry.registerHandler("Oracle", "FUNCTION", OracleFunctionDDL.class);
	DDLRegistry.registerHandler("Oracle", "PACKAGE", OraclePackageDDL.class);
	DDLRegistry.registerHandler("Oracle", "PACKAGE_BODY", OraclePackageBodyDDL.class);
	DDLRegistry.registerHandler("Oracle", "PROCEDURE", OracleProcedureDDL.class);
	DDLRegistry.registerHandler("Oracle", "DATABASE_LINK", OracleDbLinkDDL.class);
	DDLRegistry.registerHandler("Oracle", "SEQUENCE", OracleSequenceDDL.class);
	DDLRegistry.registerHandler("Oracle", "TYPE", OracleTypeDDL.class);
	DDLRegistry.registerHandler("Oracle", "SYNONYM", OracleSynonymnDDL.class);
        // Type names use underscores, matching the keys DDLGenerator.getKey produces from names
        // that contain spaces.
        DDLRegistry.registerHandler("Oracle", "DATA", OracleDataDDL.class);
	DDLRegistry.registerHandler("Oracle", "APEX", OracleApex.class);
	DDLRegistry.registerHandler("Oracle", "APEX_PAGE", OracleApexPage.class);
    }
    
    /**
     * Returns the text after the first '#' of each key, in hash-map order, so Oracle#TABLE yields
     * TABLE. Each key must contain a '#'.
     */
    public static synchronized ArrayList<String> getTypes() {
	ArrayList<String> types = new ArrayList<String>();
	
	for (String key:_registry.keySet()) {
	    types.add(key.split("#")[1]);
	}
	
	return types;
    }
    
    public static synchronized void registerHandler(String provider, String objectType, Class idg)
    {
	// Rejects any class that does not implement IObjectDDL, which keeps the cast in getInstanceFor
	// from failing.
	if(IObjectDDL.class.isAssignableFrom(idg)){
	    _registry.put(DBObject.getKey(provider, objectType), idg);
	}
	else{
	    throw new IllegalArgumentException("Class must be instance of IDdlGenerator");
	}
    }
    
    public static synchronized void unregisterHandler(String key)
    {
	_registry.remove(key);
    }
    
    /**
     * Creates a new handler through the no-arg constructor on each call. Returns null for an
     * unknown key, or when instantiation fails after printing the stack trace.
     */
    public static synchronized IObjectDDL getInstanceFor(String key)
    {
	IObjectDDL rv = null;
	if(_registry.get(key) != null){
	    try{
		rv = (IObjectDDL)_registry.get(key).newInstance();
	    }
	    catch(Exception e){
		e.printStackTrace();	
	    }
	}
	return rv;
    }
    
    /**
     * Expects a key already normalized the way DDLGenerator.getKey does it, e.g. Oracle#SYNONYM
     * rather than Oracle#PUBLIC SYNONYM.
     */
    public static synchronized boolean isSupported(String key) {
	if(_registry.get(key) != null){
	    return true;
	}
	
	return false;
    }
}
