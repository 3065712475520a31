/*
 * Produces the constraint DDL for a table and lists tables under a schema for the navigator tree.
 * Each public method first loads its SQL from ConstraintSql.xml through getQueries. That call
 * resolves the text for the connection and overwrites LIST_OBJECTS, which every instance shares,
 * and script_ddl, so the query fields hold whatever the last call loaded. Both DDL methods run
 * script_ddl with the table's owner and name and join the first column of each row. When no result
 * set comes back or the query fails, they fall back to OracleDDLGenerator and mark its output with
 * a leading comment line.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.ora.OracleDDLGenerator;

public class OracleConstraintDDL extends OracleObjectDDL {
    private static String LIST_OBJECTS;
    private String script_ddl;
    
    /**
     * Line separator of the running platform, used in every banner and fallback header.
     */
    private String _EOL = System.getProperty("line.separator");

    /**
     * Must run before any query field is read; QueryXMLSupport picks the SQL that matches the
     * given connection.
     */
    private void getQueries(Connection connection) {
        QueryXMLSupport queryXMLSupport = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/ConstraintSql.xml");
        LIST_OBJECTS = queryXMLSupport.getQuery("list_objects", connection).getSql();
        script_ddl = queryXMLSupport.getQuery("script_ddl", connection).getSql();
    }
    public String doGetDDL(DBObject object) {
        getQueries(object.getConnection());
        StringBuilder ddl = new StringBuilder();
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.clear();
        m.put("OWNER", object.getSchemaName());
        m.put("NAME", object.getObjectName());
        
        ResultSet rset = null;
        try {
            DBUtil dbUtil = DBUtil.getInstance();
            // With error raising turned off, a null result set is treated as a failed query and
            // sends control to the internal generator branch.
            dbUtil.setRaiseError(false);
            rset = dbUtil.executeQuery(object.getConnection(), script_ddl, m);
            if (rset != null) {
                while (rset.next()) {
                    // Each row holds one piece of DDL in its first column; the pieces are joined
                    // with no separator.
                    ddl.append(rset.getString(1));
                }
            } else {
                Database db = object.getDatabase(); 
                if (db!=null){
                    OracleDDLGenerator generator = new OracleDDLGenerator(db);
                    // The fallback text is appended only when the generator yields non-empty DDL,
                    // so a table it cannot render leaves the result empty.
                    Ddl gen = generator.getCreateDDL(object.getSchemaObject(), false, false);
                    if (gen.getDdl().length()>0) {
                        ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                        ddl.append(gen.getDdl());
                    }
                }
            }
        } catch (SQLException e) {
            // Discards any rows already appended, so fallback output is never mixed with partial
            // query output.
            ddl = new StringBuilder();
            Database db = object.getDatabase(); 
            if (db!=null){
                OracleDDLGenerator generator = new OracleDDLGenerator(db);
                Ddl gen = generator.getCreateDDL(object.getSchemaObject(), false, false);
                if (gen.getDdl().length()>0) {
                    ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                    ddl.append(gen.getDdl());
                }
            }
        } finally {
            try {
                // Closes the statement before the result set; if rset is null the exception is
                // caught, and the second close attempt fails quietly as well.
                rset.getStatement().close();
                rset.close();
            } catch (Exception e) {
                try {
                    rset.close();
                } catch (Exception ex) {
                }
            }

        }
        // Empty string when neither the query nor the generator produced anything.
        return ddl.toString();
    }
      public String doGetDDLScript(DBObject object) {
        getQueries(object.getConnection());
        StringBuilder ddl = new StringBuilder();
        HashMap<String, Object> m = new HashMap<String, Object>();
        m.clear();
        m.put("OWNER", object.getSchemaName());
        m.put("NAME", object.getObjectName());
        
        ResultSet rset = null;
        try {
            DBUtil dbUtil = DBUtil.getInstance();
            dbUtil.setRaiseError(false);
            rset = dbUtil.executeQuery(object.getConnection(), script_ddl, m);
            if (rset != null) {
                while (rset.next()) {
                    // Every returned row gets its own banner before its DDL; for table EMP the
                    // middle line reads "--  Constraints for Table EMP".
                    ddl.append(_EOL+"--------------------------------------------------------"+_EOL);
                    ddl.append("--  Constraints for Table "+object.getObjectName()+_EOL);
                    ddl.append("--------------------------------------------------------"+_EOL);
                    ddl.append(rset.getString(1));
                }
            } else {
                Database db = object.getDatabase(); 
                if (db!=null){
                    OracleDDLGenerator generator = new OracleDDLGenerator(db);
                    Ddl gen = generator.getCreateDDL(object.getSchemaObject(), false, false);
                    if (gen.getDdl().length()>0) {
                        ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                        ddl.append(gen.getDdl());
                    }
                }
            }
        } catch (SQLException e) {
            ddl = new StringBuilder();
            Database db = object.getDatabase(); 
            if (db!=null){
                OracleDDLGenerator generator = new OracleDDLGenerator(db);
                Ddl gen = generator.getCreateDDL(object.getSchemaObject(), false, false);
                if (gen.getDdl().length()>0) {
                    ddl.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                    ddl.append(gen.getDdl());
                }
            }
        } finally {
            try {
                rset.getStatement().close();
                rset.close();
            } catch (Exception e) {
                try {
                    rset.close();
                } catch (Exception ex) {
                }
            }

        }
        return ddl.toString();
    }
  
    /**
    * get all objects for DBTree node for schema and schemaType
    * @param conn
    * @param schemaName
    * @param schemaType
    * @return ArrayList<DBObject> 
    */
    public ArrayList<DBObject> getSchemaObjects(Connection conn, String schemaName, String schemaType)  {
        // TYPE is always bound to TABLE whatever schemaType is; schemaType only goes into the
        // navigator URL.
        getQueries(conn);
        ArrayList<DBObject> ret = new ArrayList<DBObject>();
        HashMap<String, Object> m = new HashMap<String,Object>();
        ResultSet rset = null;
        DBUtil dbUtil = DBUtil.getInstance();
        m.put("OWNER",schemaName);
        m.put("TYPE", "TABLE");
        rset = dbUtil.executeQuery(conn,LIST_OBJECTS,m);
        String connectionName = Connections.getInstance().getConnectioName(conn);
        try {
            // Each row's first column becomes the last segment of a sqldev.nav URL built from the
            // connection, schema and schemaType. Any exception, including one from a null result
            // set, ends the loop silently and returns the objects gathered so far, possibly none.
            while(rset.next()) {
                URL base = DBURLFormatHelper.getURL("sqldev.nav",connectionName, null, schemaName, schemaType);
                URL obj = DBURLFormatHelper.getURL(base,rset.getString(1));
                ret.add(new DBObject(obj));
            }
        } catch (Exception e) {
        } finally {
           try { 
                rset.getStatement().close();
                rset.close();
            } catch(Exception e) {
                try {
                    rset.close();
                } catch(Exception ex) {
                }        
            }
        }

        return ret;
    }
    
}
