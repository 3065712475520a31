/*
 * Builds DDL for materialized view logs and lists the logs of a schema as navigator objects.
 * doGetDDL takes a log table name and first runs object_ddl to look up a name, keeping the last
 * row. It then runs script_ddl with the owner and that name. doGetDDLScript runs script_ddl
 * directly with the object's own name and puts a banner before each row. Both fall back to
 * OracleDDLGenerator when no result set comes back or a SQLException is thrown. getQueries reloads
 * the three SQL texts before every call, and LIST_OBJECTS is static, so all instances share the
 * last text loaded.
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

public class OracleMatViewLogDDL extends OracleObjectDDL {
    /**
     * Static, so each getQueries call on any instance overwrites the value every instance reads.
     */
    private static String LIST_OBJECTS;
    /**
     * Lookup query bound with LOG_TABLE; column 1 of its rows supplies the name used for
     * script_ddl in doGetDDL.
     */
    private String object_ddl;
    /**
     * DDL query bound with OWNER and NAME; column 1 of each row is DDL text.
     */
    private String script_ddl;
    private String _EOL = System.getProperty("line.separator");
    
    /**
     * Loads all three SQL texts from MatViewLogSql.xml, passing the connection to each lookup;
     * each public method calls this first.
     */
    private void getQueries(Connection conn){
        QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/MatViewLogSql.xml");
        LIST_OBJECTS = qs.getQuery("list_objects", conn).getSql();
        script_ddl = qs.getQuery("script_ddl", conn).getSql();
        object_ddl= qs.getQuery("object_ddl", conn).getSql();
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.raptor.ddl.oracle.OracleObjectDDL#doGetDDL(oracle.dbtools.raptor.utils.DBObject)
     */
    @Override
    public String doGetDDL(DBObject dbo) {
        getQueries(dbo.getConnection());
        StringBuilder sb = new StringBuilder();
        HashMap map = new HashMap();
        ResultSet rs = null;
        map.clear();
        // Only LOG_TABLE is bound for the lookup query; OWNER and NAME are added after it.
        map.put("LOG_TABLE", dbo.getObjectName());
        String mvName="";
        try {
            DBUtil dbutil = DBUtil.getInstance();
            // The flag is set on the object returned by DBUtil.getInstance(), and this method
            // never sets it back.
            dbutil.setRaiseError(false); 
            rs = dbutil.executeQuery(dbo.getConnection(),object_ddl, map);
            if (rs != null) {
            // Every row overwrites mvName, so with several rows the last one wins; with none,
            // mvName keeps its initial value.
            while (rs.next()) {
               mvName = rs.getString(1);             
            }
            // The first result set is closed here because rs is reassigned next, and the finally
            // block closes only the last one.
            try { (rs.getStatement()).close();rs.close();} catch (Exception localException3) { try { rs.close(); } catch (Exception localException4) {} }
            }
            // The same map is reused, so LOG_TABLE is still bound alongside OWNER and NAME for
            // script_ddl.
            map.put("OWNER", dbo.getSchemaName());
            map.put("NAME", mvName);
            rs = dbutil.executeQuery(dbo.getConnection(),script_ddl, map);
    //        
            // Attempt to render the DDL through DBMS_METADATA first   
            //
            if (rs !=null){
                while (rs.next()) {
                    sb.append(rs.getString(1));
                }
            }else{
                //
                // Otherwise use internal DDL Generator
                //
        Database db = dbo.getDatabase();  
            if (db != null) {
                OracleDDLGenerator oddlg = new OracleDDLGenerator(db);
                Ddl ddl = oddlg.getCreateDDL(dbo.getSchemaObject(), false, false);
                // Empty generator text leaves the builder empty, and an empty string is returned.
                if (ddl.getDdl().length() > 0) {
                    sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                    sb.append(ddl.getDdl());
                }
            }
        }
        } catch (SQLException e) {
            // A fresh builder drops any text read before the failure, so only fallback output is
            // returned.
            sb = new StringBuilder();
            Database db = dbo.getDatabase(); 
            if (db != null) {
                OracleDDLGenerator oddlg = new OracleDDLGenerator(db);
                Ddl ddl = oddlg.getCreateDDL(dbo.getSchemaObject(), false, false);
                if (ddl.getDdl().length() > 0) {
                    sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                    sb.append(ddl.getDdl());
                }
            }
        } finally
        {
            // If rs is null, the NullPointerException from getStatement() and the failing inner
            // close are both swallowed.
            try { (rs.getStatement()).close();rs.close();} catch (Exception localException1) { try { rs.close(); } catch (Exception localException2) {} }
        }
        return sb.toString();
    }
    /* (non-Javadoc)
     * @see oracle.dbtools.raptor.ddl.oracle.OracleObjectDDL#doGetDDLScript(oracle.dbtools.raptor.utils.DBObject)
     */
    @Override
    public String doGetDDLScript(DBObject dbo) {
        getQueries(dbo.getConnection());
        StringBuilder sb = new StringBuilder();
        HashMap map = new HashMap();
        ResultSet rs = null;
        map.clear();
        // Unlike doGetDDL, NAME here is the object's own name; there is no lookup through
        // object_ddl.
        map.put("OWNER", dbo.getSchemaName());
        map.put("NAME", dbo.getObjectName());

        try {
            DBUtil dbutil = DBUtil.getInstance();
            dbutil.setRaiseError(false); 

            rs = dbutil.executeQuery(dbo.getConnection(),script_ddl, map);
    //      
            // Attempt to render the DDL through DBMS_METADATA first
    //
            if (rs !=null){
                while (rs.next()) {
                    // The banner sits inside the loop, so a result with two rows yields two
                    // banners, each followed by its row's text.
                    sb.append(_EOL+"--------------------------------------------------------"+_EOL);
                    sb.append("--  DDL for MATERIALIZED_VIEW_LOG "+dbo.getObjectName()+_EOL);
                    sb.append("--------------------------------------------------------"+_EOL);
                    sb.append(rs.getString(1));
                }
            }else{
                //
                // Otherwise use internal DDL Generator
                //
        Database db = dbo.getDatabase();  
            if (db != null) {
                OracleDDLGenerator oddlg = new OracleDDLGenerator(db);
                Ddl ddl = oddlg.getCreateDDL(dbo.getSchemaObject(), false, false);
                if (ddl.getDdl().length() > 0) {
                    sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                    sb.append(ddl.getDdl());
                }
            }
        }
        } catch (SQLException e) {
            // Replacing the builder drops any banners and rows appended before the exception.
            sb = new StringBuilder();
            Database db = dbo.getDatabase(); 
            if (db != null) {
                OracleDDLGenerator oddlg = new OracleDDLGenerator(db);
                Ddl ddl = oddlg.getCreateDDL(dbo.getSchemaObject(), false, false);
                if (ddl.getDdl().length() > 0) {
                    sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                    sb.append(ddl.getDdl());
                }
            }
        } finally
        {
            try { (rs.getStatement()).close();rs.close();} catch (Exception localException1) { try { rs.close(); } catch (Exception localException2) {} }
        }
        return sb.toString();
    }

    /* (non-Javadoc)
     * @see oracle.dbtools.raptor.ddl.oracle.OracleObjectDDL#getSchemaObjects(java.sql.Connection, java.lang.String, java.lang.String)
     */
    @Override
    public ArrayList<DBObject> getSchemaObjects(Connection conn, String schema, String objectType) {
        getQueries(conn);
        ArrayList<DBObject> list = new ArrayList<DBObject>();
        HashMap map = new HashMap();
        ResultSet rs = null;
        URL url;
        map.put("OWNER", schema);
        // TYPE is always bound to the fixed log type, while the objectType argument is still used
        // to build each URL below.
        map.put("TYPE","MATERIALIZED_VIEW_LOG");
        // A null result makes rs.next() throw inside the try; the catch below swallows it, and an
        // empty list is returned.
        rs= DBUtil.getInstance().executeQuery(conn, LIST_OBJECTS,map);
        String connName = Connections.getInstance().getConnectioName(conn);
        try{
            while (rs.next()) {
             // The base URL is rebuilt on each row from the same inputs; the row's name is then
             // added to it to address one log.
             URL base = DBURLFormatHelper.getURL("sqldev.nav", connName, null, schema, objectType);
              String cname= rs.getString(1);
              url = DBURLFormatHelper.getURL(base, cname);
              list.add(new DBObject(url));
            }
        } catch (Exception e) {
          //cannot list, return what was collected so far
        } finally {
            try {(rs.getStatement()).close();rs.close();} catch (Exception localException5) 
                {
                try {rs.close();} catch (Exception localException6) {}
                }
        }
        return list;

    }
}
