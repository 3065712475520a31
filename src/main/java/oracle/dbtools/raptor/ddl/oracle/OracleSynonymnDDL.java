/*
 * Produces the DDL for one synonym, either as plain text or as a script section with a banner.
 * Each method calls getQueries to load the statement for the connection from SynonymnSql.xml,
 * binds owner and object name, and joins the first column of every row. When executeQuery returns
 * null or throws SQLException, OracleDDLGenerator supplies the DDL instead, after a comment line.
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
import oracle.javatools.db.ora.OracleDDLGenerator;

/**
 * Generate DDL for Oracle Synomymn Objects
 * 
 *
 */
public class OracleSynonymnDDL extends OracleObjectDDL {

	/**
	 * Statement text shared by both methods; it stays null until getQueries runs, which each
	 * method does first.
	 */
	private String syn_ddl;
	/**
	 * Platform line separator that ends the banner lines and the fallback comment line.
	 */
	private String _EOL = System.getProperty("line.separator");
	
	/**
	 * Runs on each call because getQuery receives the connection, and the SQL may differ per
	 * connection.
	 */
	private void getQueries(Connection conn) {
                
		QueryXMLSupport xmlsql = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/SynonymnSql.xml");
	    syn_ddl = xmlsql.getQuery("syn_ddl", conn).getSql();
	}
	

	/**
	 * Row values are joined with no separator. No rows and no fallback give an empty string.
	 */
	@Override
	public String doGetDDL(DBObject dbobject) {
		
		getQueries(dbobject.getConnection());
		StringBuilder sb = new StringBuilder();
        HashMap mapBinds = new HashMap();
        ResultSet rs = null;

        mapBinds.clear();
        // OWNER and NAME must match the bind names in the statement text.
        mapBinds.put("OWNER",dbobject.getSchemaName());
        mapBinds.put("NAME", dbobject.getObjectName());
        
        try {
            rs = DBUtil.getInstance().executeQuery(dbobject.getConnection(), syn_ddl, mapBinds);
            if (rs != null) {
                while (rs.next()) {
                    sb.append(rs.getString(1));
                }
            } else {
                // With a Database available, the internal generator builds the DDL; a null
                // database or empty generated DDL leaves the result empty.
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
            // Starts a fresh builder so rows read before the failure are not mixed with the
            // fallback.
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
            // Closes the statement, then the result set. If either throws, including when there is
            // no result set, one more close is tried and its failure is ignored.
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
	 * The banner naming the synonym is written before querying, so it comes before both row output
	 * and the null-result fallback.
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
         sb.append(_EOL + "--------------------------------------------------------" + _EOL);
         sb.append("--  DDL for Synonymn " + dbobject.getObjectName() + _EOL);
         sb.append("--------------------------------------------------------" + _EOL);
         
         try {
             rs = DBUtil.getInstance().executeQuery(dbobject.getConnection(), syn_ddl, mapBinds);
             if (rs != null) {
                 while (rs.next()) {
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
             // This replaces the builder and so drops the banner: a failing query for synonym X
             // returns only the comment line and the generated DDL.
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
}
