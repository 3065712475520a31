/*
 * Produces the DDL text for a function, either alone or under a banner header. Both methods load
 * function_ddl from FunctionSql.xml for the object's connection, bind OWNER and NAME, and join the
 * first column of every returned row. When the query gives no result set or throws SQLException,
 * OracleDDLGenerator builds the CREATE statement from the object's metadata, preceded by a comment
 * line saying the internal generator was used.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.db.Database;
import oracle.javatools.db.Ddl;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ora.OracleDDLGenerator;

public class OracleFunctionDDL extends OracleObjectDDL {

    /**
     * Query text for the current connection; getQueries overwrites it on every public call.
     */
    private String function_ddl;
    private String _EOL = System.getProperty("line.separator");

    /**
     * Must run before function_ddl is read; the SQL is looked up again for the connection on each
     * call.
     */
    private void getQueries(Connection conn) {
        QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/FunctionSql.xml");
        function_ddl = qs.getQuery("function_ddl", conn).getSql();
    }

    /**
     * Returns the function DDL without a banner; the result is the empty string when the query
     * returns no rows or the fallback produces nothing.
     */
    @Override
    public String doGetDDL(DBObject dbobj) {
        getQueries(dbobj.getConnection());
        StringBuilder sb = new StringBuilder();
        HashMap<String, Object> bindVars = new HashMap<String, Object>();
        ResultSet dbResults = null;
        bindVars.clear();
        bindVars.put("OWNER", dbobj.getSchemaName());
        bindVars.put("NAME", dbobj.getObjectName());
        try {
            // Unlike OracleDbLinkDDL, this does not change DBUtil's raise-error setting before
            // running the query.
            dbResults = DBUtil.getInstance().executeQuery(dbobj.getConnection(), function_ddl, bindVars);
            if (dbResults != null) {
                while (dbResults.next()) {
                    // Rows are appended back to back, so the query's output must carry any line
                    // breaks itself.
                    sb.append(dbResults.getString(1));
                }
            } else {
                // With no result set, the DDL is built from the object's metadata instead, but
                // only if a Database is available.
                Database db = dbobj.getDatabase();
                if (db != null) {
                    OracleDDLGenerator oracleDDLGenerator  = new OracleDDLGenerator(db);
                    SchemaObject obj = dbobj.getSchemaObject();
                    Ddl getCreateDDL= oracleDDLGenerator.getCreateDDL( obj, false, false);
                    // The comment line is added only alongside non-empty generated DDL.
                    if (getCreateDDL.getDdl().length()>0){
                        sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                        sb.append(getCreateDDL.getDdl());
                    }
                    
                }
            }
        } catch (SQLException e) {
            // Rows appended before the failure are discarded before falling back.
            sb = new StringBuilder();
            Database db = dbobj.getDatabase();
            if (db != null) {
                 
                OracleDDLGenerator oracleDDLGenerator  = new OracleDDLGenerator(db);
                SchemaObject obj = dbobj.getSchemaObject();
                Ddl getCreateDDL= oracleDDLGenerator.getCreateDDL( obj, false, false);
                if (getCreateDDL.getDdl().length()>0){
                    sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                    sb.append(getCreateDDL.getDdl());
                }
            }
        } finally {
            // If no result set exists, both close attempts throw and are ignored, so the method
            // still returns.
            try {
                dbResults.getStatement().close();
                dbResults.close();
            } catch (Exception exception) {
                try {
                    dbResults.close();
                } catch (Exception ignored) {
                }
            }
        }
        return sb.toString();
    }

    /**
     * Same as doGetDDL with a banner first; for a function CALC_TAX the text begins with a blank
     * line, a dash line, "--  DDL for Function CALC_TAX" and another dash line.
     */
    @Override
    public String doGetDDLScript(DBObject dbobj) {
        getQueries(dbobj.getConnection());
        StringBuilder sb = new StringBuilder();
        HashMap<String, Object> bindVars = new HashMap<String, Object>();
        ResultSet dbResults = null;
        bindVars.clear();
        bindVars.put("OWNER", dbobj.getSchemaName());
        bindVars.put("NAME", dbobj.getObjectName());
        sb.append(_EOL + "--------------------------------------------------------" + _EOL);
        sb.append("--  DDL for Function " + dbobj.getObjectName() + _EOL);
        sb.append("--------------------------------------------------------" + _EOL);
        try {
            dbResults = DBUtil.getInstance().executeQuery(dbobj.getConnection(), function_ddl, bindVars);
            if (dbResults != null) {
                while (dbResults.next()) {
                    sb.append(dbResults.getString(1));
                }
            } else {
                Database db = dbobj.getDatabase();
                if (db != null) {
                    OracleDDLGenerator oracleDDLGenerator  = new OracleDDLGenerator(db);
                    SchemaObject obj = dbobj.getSchemaObject();
                    Ddl getCreateDDL= oracleDDLGenerator.getCreateDDL( obj, false, false);
                    if (getCreateDDL.getDdl().length()>0){
                        sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                        sb.append(getCreateDDL.getDdl());
                    }
                    
                }
            }
        } catch (SQLException e) {
            // Starting a new builder also drops the banner written above, leaving only fallback
            // text or nothing.
            sb = new StringBuilder();
            Database db = dbobj.getDatabase();
            if (db != null) {
                 
                OracleDDLGenerator oracleDDLGenerator  = new OracleDDLGenerator(db);
                SchemaObject obj = dbobj.getSchemaObject();
                Ddl getCreateDDL= oracleDDLGenerator.getCreateDDL( obj, false, false);
                if (getCreateDDL.getDdl().length()>0){
                    sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator."+_EOL);
                    sb.append(getCreateDDL.getDdl());
                }
            }
        } finally {
            try {
                dbResults.getStatement().close();
                dbResults.close();
            } catch (Exception exception) {
                try {
                    dbResults.close();
                } catch (Exception ignored) {
                }
            }
        }
        return sb.toString();
    }
}
