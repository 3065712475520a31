/*
 * Produces the DDL text for an index and lists the indexes owned by a schema. Every public method
 * first calls getQueries, which loads index_ddl and list_objects from IndexSql.xml for the
 * connection in use. The DDL is the first column of all rows returned for the OWNER and NAME
 * binds, joined together. A missing result set or a SQLException switches to OracleDDLGenerator,
 * whose output is preceded by a comment line. The listing binds only OWNER and maps each returned
 * name to a navigator URL wrapped in a DBObject.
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
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.ora.OracleDDLGenerator;

public class OracleIndexDDL extends OracleObjectDDL {

    /**
     * Index DDL query for the current connection; refreshed on each public call.
     */
    private String index_ddl;
    /**
     * Static and shared by all instances; each getSchemaObjects call reloads it just before use.
     */
    private static String LIST_OBJECTS;

    /**
     * Line separator for the fallback comment line and the banner lines.
     */
    private String _EOL = System.getProperty("line.separator");

    /**
     * Must run before either query field is read, since both are looked up for the given
     * connection.
     */
    private void getQueries(Connection conn) {
        QueryXMLSupport qs = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/IndexSql.xml");
        index_ddl = qs.getQuery("index_ddl", conn).getSql();
        LIST_OBJECTS = qs.getQuery("list_objects", conn).getSql();
    }

    /**
     * Returns the index DDL without a banner; the result is the empty string when no rows come
     * back and the fallback produces nothing.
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
            // As in OracleFunctionDDL, DBUtil's raise-error setting is left as it is.
            dbResults = DBUtil.getInstance().executeQuery(dbobj.getConnection(), index_ddl, bindVars);
            if (dbResults != null) {
                while (dbResults.next()) {
                    // Rows are concatenated with no separator between them.
                    sb.append(dbResults.getString(1));
                }
            } else {
                // A null result set leads to building the CREATE statement from the object's
                // metadata, when a Database exists.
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
            // Any rows read before the failure are dropped before the fallback runs.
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
            // When no result set exists, both close attempts throw and are ignored, so the return
            // is still reached.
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
     * Same as doGetDDL with a banner first; for an index IDX_ORDERS_DATE the text begins with a
     * blank line, a dash line, "--  DDL for Index IDX_ORDERS_DATE" and another dash line.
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
        sb.append("--  DDL for Index " + dbobj.getObjectName() + _EOL);
        sb.append("--------------------------------------------------------" + _EOL);
        try {
            dbResults = DBUtil.getInstance().executeQuery(dbobj.getConnection(), index_ddl, bindVars);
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
            // The new builder also loses the banner, so the result is only fallback text or empty.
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

    /**
     * Builds one DBObject per row of LIST_OBJECTS for the owner. A null result set makes the first
     * next() call throw inside the try, giving an empty list.
     */
    @Override
    public ArrayList<DBObject> getSchemaObjects(Connection conn, String owner, String type) {
        getQueries(conn);
        ArrayList<DBObject> list = new ArrayList<DBObject>();
        HashMap<String, Object> bindVars = new HashMap<String, Object>();
        ResultSet dbResults = null;
        // Only OWNER is bound here, unlike the database link listing, which also binds TYPE.
        bindVars.put("OWNER", owner);
        DBUtil dbUtil = DBUtil.getInstance();

        dbResults = dbUtil.executeQuery(conn, LIST_OBJECTS, bindVars);
        String connectionName = Connections.getInstance().getConnectioName(conn);
        try {
            DBObject dbobj = null;
            while (dbResults.next()) {
                // The index name is read from the first column.
                String dbName = dbResults.getString(1);
                // The schema URL is the same for every row, built from the connection name, owner
                // and the caller's type; the index name is appended to it for the object URL.
                URL schemaURL = DBURLFormatHelper.getURL("sqldev.nav", connectionName, null, owner, type);
                URL objectURL = DBURLFormatHelper.getURL(schemaURL, dbName);
                dbobj = new DBObject(objectURL);
                list.add(dbobj);
            }
        } catch (Exception e) {
            // return whatever was collected so far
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
        return list;
    }
}
