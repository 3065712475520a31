/*
 * Renders a table's rows as INSERT statements for a DDL script and lists tables for the navigator
 * tree. doGetDDL builds a select over the table, narrowed by the filter when one is set. It points
 * the instance's InsertFormatter at that query and at the DDLGenerator writer, writes a header
 * banner to the writer, and then lets the formatter print the rows there. Only the closing banner
 * travels back as the return value. doGetDDLScript returns exactly what doGetDDL does.
 */
package oracle.dbtools.raptor.ddl.oracle;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.format.InsertFormatter;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

public class OracleDataDDL extends OracleObjectDDL {
    /**
     * One formatter per instance; each doGetDDL call sets its table name, query and writer again.
     */
    InsertFormatter datawriter = new InsertFormatter();

    /**
     * Shared by all instances and reloaded from ObjectSql.xml on every getSchemaObjects call.
     */
    private static String LIST_OBJECTS;
    
    private String _EOL = System.getProperty("line.separator");

    private void getQueries(Connection connection) {
        QueryXMLSupport queryXMLSupport = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/ObjectSql.xml");
        LIST_OBJECTS = queryXMLSupport.getQuery("list_objects", connection).getSql();
    }
    public String doGetDDL(DBObject object) {
        DDLGenerator t = DDLGenerator.getInstance();
        StringBuilder ddl = new StringBuilder();
        // the insert statements are written straight to the generator's writer
        OutputStreamWriter w = t.getWriter();
        datawriter.setTableName(object.getObjectName());
        // Only the table name is double-quoted, which keeps its exact case. "where 1=1" lets a
        // filter be appended with " and ": filter ID > 10 on HR.EMP gives select * from HR."EMP"
        // where 1=1  and ID > 10.
        String sql = "select * from " + object.getSchemaName() + ".\"" + object.getObjectName()+"\"" + " where 1=1 ";
        String _filter = "";
        if (getFilter()!=null){
            sql +=" and "+getFilter();
            _filter = "--   FILTER = " + getFilter() + _EOL;
        }else {
            _filter = "--   FILTER = none used" + _EOL;
        }
        datawriter.setSql(object.getConnectionName(), sql);
        datawriter.setOutWriter(w);
        try {
            // The header is written before print so it comes ahead of the rows on the same writer;
            // a write failure is ignored and printing still goes ahead.
            t.getWriter().write(_EOL+"---------------------------------------------------"+_EOL);
            t.getWriter().write("--   DATA FOR TABLE "+ object.getObjectName()+_EOL);
            t.getWriter().write(_filter);
            t.getWriter().write("---------------------------------------------------"+_EOL);
        } catch (IOException e) {

        }
        datawriter.print();
        // The returned string carries only this footer; the header and row data went to the
        // writer.
        ddl.append(_EOL+"---------------------------------------------------"+_EOL);
        ddl.append("--   END DATA FOR TABLE "+ object.getObjectName()+_EOL);
        ddl.append("---------------------------------------------------"+_EOL);
        return ddl.toString();
    }
      public String doGetDDLScript(DBObject object) {
        
        return doGetDDL(object);
    }  
    /**
    * get all objects for DBTree node for schema and schemaType
    * @param conn
    * @param schemaName
    * @param schemaType
    * @return ArrayList<DBObject> 
    */
    public ArrayList<DBObject> getSchemaObjects(Connection conn, String schemaName, String schemaType)  {
        // As in the constraint listing, TYPE is fixed to TABLE and schemaType only shapes the URL;
        // an exception prints its trace and the objects collected so far are returned.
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
            while(rset.next()) {
                URL base = DBURLFormatHelper.getURL("sqldev.nav",connectionName, null, schemaName, schemaType);
                URL obj = DBURLFormatHelper.getURL(base,rset.getString(1));
                ret.add(new DBObject(obj));
            }
        } catch (Exception e) {
            e.printStackTrace();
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
