/*
 * Produces DDL text for a table's referential constraints, and lists tables whose constraints can
 * be scripted. Every public method first calls getQueries, which loads the SQL for the given
 * connection from RefConstraintSql.xml into fields. It then binds schema and name values and runs
 * that SQL through the DBUtil singleton. The DDL methods join the first column of each returned
 * row. When no result set comes back or a SQLException is thrown, they fall back to
 * OracleDDLGenerator and put a comment line before its output. getSchemaObjects turns each listed
 * name into a DBObject addressed by a navigator URL.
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

/**
 * Generate DDL for Oracle Ref Constraint Objects
 * 
 *
 */
public class OracleRefConstraintDDL extends OracleObjectDDL {

	/**
	 * Static, so one copy is shared by all instances, and any instance's getQueries call
	 * overwrites it with the text for its connection.
	 */
	private static String LIST_OBJECTS;
	/**
	 * Query text read by both DDL methods; it is null until getQueries has run, which is why each
	 * of them loads it first.
	 */
	private String script_ddl;


	private String _EOL = System.getProperty("line.separator");
	
	/**
	 * Reloads both statements on each call because getQuery takes the connection, so the SQL may
	 * differ per connection.
	 */
	private void getQueries(Connection conn) {
                
		QueryXMLSupport xmlsql = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/RefConstraintSql.xml");
	    LIST_OBJECTS = xmlsql.getQuery("list_objects", conn).getSql();
		script_ddl = xmlsql.getQuery("script_ddl", conn).getSql();
	}
	

	/**
	 * Joins the first column of every row with nothing between them, so two rows "A" and "B" give
	 * "AB". No rows and no fallback give an empty string.
	 */
	@Override
	public String doGetDDL(DBObject dbobject) {
		
		getQueries(dbobject.getConnection());
		StringBuilder sb = new StringBuilder();
        HashMap mapBinds = new HashMap();
        ResultSet rs = null;

        mapBinds.clear();
        // The keys OWNER and NAME must match the bind names in the query text. NAME is the object
        // name, which the script header treats as the table name.
        mapBinds.put("OWNER",dbobject.getSchemaName());
        mapBinds.put("NAME", dbobject.getObjectName());
        
        try {
            DBUtil dbUtil = DBUtil.getInstance();
            // Raise-error is switched off on the shared DBUtil instance before querying; the null
            // check below covers executeQuery returning no result set.
            dbUtil.setRaiseError(false);
            rs = dbUtil.executeQuery(dbobject.getConnection(), script_ddl, mapBinds);
            if (rs != null) {
                while (rs.next()) {
                    sb.append(rs.getString(1));
                }
            } else {
                // Fallback: with a Database available, OracleDDLGenerator builds the DDL. A null
                // database or empty generated text leaves the result empty.
                Database database = dbobject.getDatabase();
                if (database != null) {
                    Ddl ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                    if (ddl.getDdl().length() > 0) { //use this if you got some ddl - maybe of limited value
                        sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                        sb.append(ddl.getDdl());
                    }
                }
            }
        } catch (SQLException e) {
            // Drops anything appended from rows read before the failure, so fallback output never
            // mixes with partial query output.
            sb = new StringBuilder();
            
            Database database = dbobject.getDatabase();
            if (database != null) {
                Ddl ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                if (ddl.getDdl().length() > 0) { //use this if you got some ddl - maybe of limited value
                    sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                    sb.append(ddl.getDdl());
                }
            }
        } finally {
            // Closes the statement before the result set. If that throws, including when no result
            // set was obtained, one more close is tried and its failure is ignored.
            try 
            {
                rs.getStatement().close();
                rs.close();
                rs = null;
            } 
            catch (Exception e) 
            {
                try 
                {
                    rs.close();
                } 
                catch (Exception e1) 
                {
                }
            }
        }
        
        return sb.toString();

	}
	
	
	/**
	 * Uses the same query and fallback as doGetDDL, but each row gets its own banner naming the
	 * table, so three rows produce three banners. Neither fallback path adds a banner.
	 */
	@Override
	public String doGetDDLScript(DBObject dbobject) {

		getQueries(dbobject.getConnection());
		StringBuilder sb = new StringBuilder();
         HashMap mapBinds = new HashMap();
         ResultSet rs = null;
        
         mapBinds.clear();
         mapBinds.put("OWNER",dbobject.getSchemaName());
         mapBinds.put("NAME", dbobject.getObjectName());
         
         try {
             DBUtil dbUtil = DBUtil.getInstance();
             dbUtil.setRaiseError(false);
             rs = dbUtil.executeQuery(dbobject.getConnection(), script_ddl, mapBinds);
             if (rs != null) {
                 while (rs.next()) {
                     sb.append(_EOL + "--------------------------------------------------------" + _EOL);
                     sb.append("--  Ref Constraints for Table " + dbobject.getObjectName() + _EOL);
                     sb.append("--------------------------------------------------------" + _EOL);
                     sb.append(rs.getString(1));
                 }
             } else {
                 Database database = dbobject.getDatabase();
                 if (database != null) {
                     Ddl ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                     if (ddl.getDdl().length() > 0) { //use this if you got some ddl - maybe of limited value
                         sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                         sb.append(ddl.getDdl());
                     }
                 }
              }
         } catch (SQLException e) {
             sb = new StringBuilder();
            
             Database database = dbobject.getDatabase();
             if (database != null) {
                 Ddl ddl = new OracleDDLGenerator(database).getCreateDDL(dbobject.getSchemaObject(), false, false);
                 if (ddl.getDdl().length() > 0) { //use this if you got some ddl - maybe of limited value
                     sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
                     sb.append(ddl.getDdl());
                 }
             }
         } finally {
             try 
             {
                 rs.getStatement().close();
                 rs.close();
                 rs = null;
             } 
             catch (Exception e) 
             {
                 try 
                 {
                     rs.close();
                 } 
                 catch (Exception e1) 
                 {
                 }
             }
         }
        
         return sb.toString();
	}
	
	
	
	@Override
	public ArrayList<DBObject> getSchemaObjects(Connection conn, String schema, String id)
	{
	
	    getQueries(conn);
	    ArrayList<DBObject> list = new ArrayList<DBObject>();
        HashMap mapBinds = new HashMap();
        ResultSet rs = null;
        URL url = null;
        URL connurl = null;
        String name = null;
        String connectionName = null;
        
        mapBinds.put("OWNER", schema);
        mapBinds.put("TYPE", "TABLE");
          
        // OWNER is the schema and TYPE is fixed to TABLE; each row's first column is used as the
        // object name.
        rs = DBUtil.getInstance().executeQuery(conn, LIST_OBJECTS, mapBinds);

        Connections conns = Connections.getInstance();
        connectionName = conns.getConnectioName(conn); 

        try
            {
            
                // Any exception while reading rows, including a null result set, is swallowed and
                // ends the loop. The list keeps the entries added before that point.
                while (rs.next())
                {
                    name = rs.getString(1);
                    // The base URL depends only on connection name, schema and id, so it is the
                    // same for every row; only the row's name changes the final URL.
                    connurl = DBURLFormatHelper.getURL("sqldev.nav", connectionName, null, schema, id);
                    url = DBURLFormatHelper.getURL(connurl, name);
                    list.add(new DBObject(url));
                    
                };
            }
        catch (Exception e)
        {
        }  finally {
            try 
            {
                rs.getStatement().close();
                rs.close();
                rs = null;
            } 
            catch (Exception e) 
            {
                try 
                {
                    rs.close();
                } 
                catch (Exception e1) 
                {
                }
            }
        }
		
		// Empty when the listing returns no rows or fails before the first row.
		return list;
	}
}
