/*
 * Builds the CREATE text for one trigger by running a SQL query loaded from TriggerSql.xml,
 * binding the trigger's owner and name, and joining the first column of every returned row. Both
 * public methods call getQueries first, because the query text lives in a field that is set only
 * there. If the query gives no result set or throws SQLException, OracleDDLGenerator builds the
 * DDL from the object's Database and a SQL comment line goes before it. The result is empty if
 * there is no Database or the generator returns empty text. doGetDDLScript does the same after
 * writing a three-line banner.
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

public class OracleTriggerDDL extends OracleObjectDDL {
	
	/**
	 * Holds the trigger query's SQL text; getQueries overwrites it on every call, so it always
	 * matches the connection of the latest call.
	 */
	private String trigger_ddl;
	private String _EOL = System.getProperty("line.separator");
	
	
	

	/**
	 * Looks up the entry keyed "trigger_ddl" in the XML resource, passing the connection along
	 * with the key.
	 */
	private void getQueries(Connection conn) {

		// Retrieve the SQL for the queries required for this connection
		QueryXMLSupport x = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/ddl/oracle/TriggerSql.xml") ;
		String q = null;
		
		q = "trigger_ddl";
		trigger_ddl = x.getQuery(q, conn).getSql() ;
		
	}
	
	@Override
	public String doGetDDL(DBObject object) {

		getQueries(object.getConnection());

		// Retrieve code that creates them
		StringBuilder sb = new StringBuilder();
		
		HashMap params = new HashMap();
		ResultSet rs = null;

		params.clear();
		params.put("OWNER",object.getSchemaName());
		params.put("NAME", object.getObjectName());
	
		try {
			try {
				rs = DBUtil.getInstance().executeQuery(object.getConnection(), trigger_ddl, params);
				if (rs != null) {
					while (rs.next()) {
						// Rows are appended with no separator, so two rows "CREATE OR REPLACE
						// TRIGGER T" and " BEFORE INSERT ON X ..." join into one continuous
						// statement.
						sb.append(rs.getString(1));
					}
				} else {
					Database db = object.getDatabase();
					if (db!=null) {
						Ddl dbObjectDdl = new OracleDDLGenerator(db).getCreateDDL( object.getSchemaObject(), false, false );
						if (dbObjectDdl.getDdl().length()>0) {
    						sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
							sb.append(dbObjectDdl.getDdl());
						}
					}
				}
			} catch (SQLException e) {
				// Cannot give error so produce code instead or nothing if cannot produce
				sb = new StringBuilder();
				// The reset above drops any rows already read, so the result holds only the
				// generator output or nothing.
				Database db = object.getDatabase();
				if (db!=null) {
					Ddl dbObjectDdl = new OracleDDLGenerator(db).getCreateDDL( object.getSchemaObject(), false, false );
					if (dbObjectDdl.getDdl().length()>0) {
						sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
						sb.append(dbObjectDdl.getDdl());
					}
				}
			}
		} finally  {
			try {
				// When rs was never assigned, these calls throw and the two catches absorb it; the
				// statement is closed here together with the result set.
				rs.getStatement().close();
				rs.close();
			} catch (final Exception e1) {
				try {
					rs.close();
				} catch (final Exception e2) {
				}
			}
		}
		
		return sb.toString();

	}
	
	@Override
	public String doGetDDLScript(DBObject object) {

		getQueries(object.getConnection());

		// Retrieve code that creates them
		StringBuilder sb = new StringBuilder();
		
		HashMap params = new HashMap();
		ResultSet rs = null;

		params.clear();
		params.put("OWNER",object.getSchemaName());
		params.put("NAME", object.getObjectName());
	
		
	    // The banner is written before the query runs, so the reset of sb on SQLException discards
	    // it as well.
	    sb.append(_EOL + "--------------------------------------------------------" + _EOL);
	    sb.append("--  DDL for Trigger " + object.getObjectName() + _EOL);
	    sb.append("--------------------------------------------------------" + _EOL);
		
		try {
			try {
				rs = DBUtil.getInstance().executeQuery(object.getConnection(), trigger_ddl, params);
				if (rs != null) {
					while (rs.next()) {
						sb.append(rs.getString(1));
					}
				} else {
					Database db = object.getDatabase();
					if (db!=null) {
						Ddl dbObjectDdl = new OracleDDLGenerator(db).getCreateDDL( object.getSchemaObject(), false, false );
						if (dbObjectDdl.getDdl().length()>0) {
    						sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
							sb.append(dbObjectDdl.getDdl());
						}
					}
				}
			} catch (SQLException e) {
				// Cannot give error so produce code instead or nothing if cannot produce
				sb = new StringBuilder();
				Database db = object.getDatabase();
				if (db!=null) {
					Ddl dbObjectDdl = new OracleDDLGenerator(db).getCreateDDL( object.getSchemaObject(), false, false );
					if (dbObjectDdl.getDdl().length()>0) {
						sb.append("-- Unable to Render DDL with DBMS_METADATA using internal generator." + _EOL);
						sb.append(dbObjectDdl.getDdl());
					}
				}
			}
		} finally  {
			try {
				rs.getStatement().close();
				rs.close();
			} catch (final Exception e1) {
				try {
					rs.close();
				} catch (final Exception e2) {
				}
			}
		}
		
		return sb.toString();

	}
	
}
