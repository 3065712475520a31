/*
 * Generates DDL scripts for queued database objects through Oracle's DBMS_METADATA package.
 * Callers queue objects with addObject, set a connection and an output stream, then call printDDL.
 * printDDL first runs setup, which sets the session transform parameters, then sorts the queue by
 * weight. For each object it runs a version-specific query from MetaDataSql and writes each
 * returned row's DDL between REM START and REM END lines, optionally with a DROP statement and
 * INSERT data. The static getDDL methods run this flow for a single object and return the text as
 * a string.
 */
package oracle.dbtools.raptor.metadata;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.format.InsertFormatter;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;

public class MetaData<T> {
	
	/**
	 * Shared by every instance; info lines are logged per queued object, and fine lines per
	 * exported row.
	 */
	public static Logger logger = Logger.getLogger(MetaData.class.toString());
	/**
	 * Supplies the query text for a database version, object type, name and schema.
	 */
	private MetaDataSql metaDataSql = new MetaDataSql();
	/**
	 * Checked before each queued object and before each result row, so setting it stops the run
	 * once the current row has been written.
	 */
	private boolean _cancel=false;
	/**
	 * The seven placeholders are bound by position in setup, 1 to 7 in this order, so any new
	 * parameter must keep both lists aligned. SESSION_TRANSFORM makes them apply to later
	 * DBMS_METADATA calls on the same session.
	 */
	private static String META_SETUP="begin " +
	  "  DBMS_METADATA.SET_TRANSFORM_PARAM(dbms_metadata.SESSION_TRANSFORM, 'SEGMENT_ATTRIBUTES', :SEGMENTS);" + 
	  "  dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'SQLTERMINATOR', :TERMINATOR);" + 
	  "  dbms_metadata.set_transform_param(dbms_metadata.SESSION_TRANSFORM,'PRETTY', :PRETTY);" +
	  "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'SIZE_BYTE_KEYWORD', :BYTE);" +
	  "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'FORCE', :FORCE);" +
	  "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'CONSTRAINTS_AS_ALTER', :ALTER);" +
	  "  DBMS_METADATA.SET_TRANSFORM_PARAM( dbms_metadata.SESSION_TRANSFORM, 'EMIT_SCHEMA', :SHOWSCHEMA);" +
	  "end;";
	
	/**
	 * Static, so it is shared across all instances. Only getDDL(DBObject, Boolean) sets it, and it
	 * puts it back to false when that call ends.
	 */
	private static boolean _usePrefs=false;
	private boolean _segments = true;
	private boolean _terminiator = true;
	private boolean _pretty = true;
	private boolean _byte = true;
	private boolean _force = true;
	private boolean _alter = false;
	private boolean _schema = true;
	
	/**
	 * These two flags are not sent to DBMS_METADATA; printDDL reads them to add DROP statements
	 * and table data.
	 */
	private boolean _data = false;
	private boolean _drop = false;
	
	public void setSegments(boolean segments) {_segments = segments;}
	public void setByte(boolean byte1) {_byte = byte1;}
	public void setforce(boolean _force) {this._force = _force;}
	public void setTerminator(boolean terminiator) {_terminiator = terminiator;}
	public void setPretty(boolean pretty) {_pretty = pretty;}
	public void setAlter(boolean alter) {_alter = alter;}
	public void setData(boolean data) {_data = data;}
	public void setDrop(boolean drop) {_drop = drop;}
	public void setShowSchema(boolean schema) {_schema = schema;}
	
	private BufferedOutputStream _out;
	private OutputStreamWriter _dataOut;
	/**
	 * All text goes through _dataOut. If UTF-8 is not supported, it falls back to the platform's
	 * default charset.
	 */
	public  void setOutputStream(OutputStream out) {
		_out = new BufferedOutputStream(out);
		try {
			_dataOut = new OutputStreamWriter(_out,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			_dataOut = new OutputStreamWriter(_out);
		}
	}
	
	/**
	 * Needs a prior setOutputStream or setup, or _out is null. When setup defaulted to System.out,
	 * this closes System.out as well.
	 */
	public void closeOutputStream() {
		try {
			_out.flush();
			_dataOut.flush();
			_out.close();
			_dataOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads _conn, so setConnection must come first. Output defaults to System.out when no stream
	 * was set.
	 */
	private void setup() {
		if(_out==null){
			setOutputStream(System.out);
		}
		CallableStatement stmt = null;
		try{
			// Major 19 and minor 3 give 19.3; this replaces the major-only value stored by
			// setConnection.
			_dbVer = Double.parseDouble(_conn.getMetaData().getDatabaseMajorVersion()+"."+_conn.getMetaData().getDatabaseMinorVersion());
			stmt = _conn.prepareCall(META_SETUP);
			// When preferences are in use, DBConfig values replace the instance setters for this
			// call.
			if(_usePrefs){
				stmt.setBoolean(1, DBConfig.getInstance().getBoolean("DDL_SEGMENTS"));
				stmt.setBoolean(2, DBConfig.getInstance().getBoolean("DDL_TERMINATOR"));
				stmt.setBoolean(3, DBConfig.getInstance().getBoolean("DDL_PRETTY"));
				stmt.setBoolean(4, DBConfig.getInstance().getBoolean("DDL_BYTE"));
				stmt.setBoolean(5, DBConfig.getInstance().getBoolean("DDL_FORCE"));
				stmt.setBoolean(6, DBConfig.getInstance().getBoolean("DDL_ALTER"));
				stmt.setBoolean(7, DBConfig.getInstance().getBoolean("DDL_SCHEMA"));
			} else{
				stmt.setBoolean(1, _segments);
				stmt.setBoolean(2, _terminiator);
				stmt.setBoolean(3, _pretty);
				stmt.setBoolean(4, _byte);
				stmt.setBoolean(5, _force);
				stmt.setBoolean(6, _alter);
				stmt.setBoolean(7, _schema);
			}
			stmt.execute();
		} catch (SQLException e) {
			// transform parameters are optional; continue with the session defaults
		} finally {
			try {if (stmt != null) stmt.close();} catch (SQLException e){}
		}
	}

	/**
	 * Stores only the major version for now; setup later refines it to major.minor. On
	 * SQLException, _dbVer keeps its previous value.
	 */
	public void setConnection(Connection conn) {
		_conn = conn;
		try {
			_dbVer = _conn.getMetaData().getDatabaseMajorVersion();
		} catch (SQLException e) {

		}
	}

	private double _dbVer;
	private Connection _conn;
	private ArrayList<MetaObject> _metaObjects = new ArrayList<MetaObject>();

	public void addObject(String owner,String objectType,String name){
		_metaObjects.add(new MetaObject(owner,objectType,name));
	}

	public void addObject(String objectType,String name){
		_metaObjects.add(new MetaObject(objectType,name));
	}

	/**
	 * Flushes after every write so that output reaches the stream as it is produced.
	 */
	private void write(String str) throws IOException {
		_dataOut.write(str);
		_dataOut.flush();
	}

	// quotes an identifier so it can be used safely inside generated SQL
	private static String quoteIdentifier(String name) {
		return "\"" + (name == null ? "" : name.replace("\"", "\"\"")) + "\"";
	}

	/**
	 * Binds OWNER, TYPE and NAME by name. A null NAME for an object marked isAll lets the query
	 * cover every object of that type. A SQLException for one queued object is printed, and the
	 * loop moves on to the next object.
	 */
	public void printDDL() throws IOException{
		setup();
		long now = System.currentTimeMillis();
		HashMap<String, String> binds=new HashMap<String, String>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Lives for the whole call, so an object returned by overlapping queue entries is written
		// only once.
		ArrayList<String> done = new ArrayList<String>();
		Comparator<java.lang.Object> c = new Comparator<java.lang.Object>() {
			@Override
			public int compare(java.lang.Object o1, java.lang.Object o2) {
				MetaObject mo1 = (MetaObject)o1;
				MetaObject mo2 = (MetaObject)o2;
				if(mo1.getWeight()<mo2.getWeight()) {
					return -1;
				} else if(mo1.getWeight()>mo2.getWeight()) {
					return 1;
				} else {
					return 0;
				}
			}
		};
		// Collections.sort is stable, so objects of equal weight keep the order in which they were
		// added.
		Collections.sort(_metaObjects, c);
		for(java.lang.Object obj : _metaObjects){
			if(_cancel)
				break;
			MetaObject mo = (MetaObject)obj;
			logger.info("Starting:"+mo.getName());
			long star = System.currentTimeMillis();
		    InsertFormatter insertFormatter = new InsertFormatter();
			binds.clear();
			try{
				binds.put("OWNER", mo.getSchema());
				binds.put("TYPE", mo.getType());
				if(!mo.isAll())
					binds.put("NAME", mo.getName());
				else
					binds.put("NAME", null);
				String sql = metaDataSql.getSelect(_dbVer,mo.getType(),mo.getName(),mo.getSchema());
				// replace all newlines with space
				sql=sql.replace("\n", " ");
				stmt = _conn.prepareStatement(sql);
				DBUtil.getInstance().bind(stmt, binds);
				rs = stmt.executeQuery();
				logger.info("--------------------------------------------------------------------------");
				logger.info(sql);
				logger.info("type - "+mo.getType() + " name -"+mo.getName()+" schema -"+mo.getSchema());
				while(rs.next()&&!_cancel){
					// Rows with no owner in column 2 or no object kind in column 4 are skipped.
					if(rs.getBytes(2)==null)
						continue;
					if(rs.getString(4)==null)
						continue;
					// Owner HR, name EMP and kind TABLE give the key HR:EMP:TABLE.
					String key =  rs.getString(2)+":"+rs.getString(3)+":"+rs.getString(4);
					key.intern();
					if(done.contains(key)){
						logger.fine("Already Exported:"+key);
						continue;
					} else {
						done.add(key);
						logger.fine("Exporting:"+key);
						write("\nREM START "+rs.getString(2)+" "+rs.getString(3)+"\n");	
						// Column 4 is the DROP keyword; with _schema the name is owner-qualified,
						// e.g. DROP TABLE "HR"."EMP";.
						if(_drop&&rs.getString(4)!=null)
							if(_schema) {
								write("  DROP "+rs.getString(4)+" \""+rs.getString(2)+"\".\""+rs.getString(3)+"\";\n");
							} else {
								write("  DROP "+rs.getString(4)+" \""+rs.getString(3)+"\";\n");
							}
						printDDL(mo.getType(),rs.getString(1));
						// insert data
						if(_data&&rs.getString(4)!=null&&(rs.getString(4).equals("TABLE")||rs.getString(4).equals("VIEW"))  ){
						    insertFormatter.setTableName(rs.getString(3));
						    String sql1 =  "select * from "+quoteIdentifier(rs.getString(2))+"."+ quoteIdentifier(rs.getString(3));
						    insertFormatter.setSql(Connections.getInstance().getConnectioName(_conn),sql1);
						    insertFormatter.setOutWriter(_dataOut);
						    insertFormatter.print();	
						}
						write("\nREM END "+rs.getString(2)+" "+rs.getString(3)+"\n");	
					}
				}
			}catch (SQLException e) {
					e.printStackTrace();
			}finally{
				// Runs once per queued object, because stmt and rs are reassigned on every pass.
				try {if (stmt != null) stmt.close(); } catch (SQLException e){}
				try {if (rs != null) rs.close();} catch (SQLException e){}
			}
			logger.info("	Finished:"+mo.getName());
			logger.info("	Elapsed:"+(System.currentTimeMillis()-star)+"ms");
		}
		// Flushes but does not close the stream; closing is left to closeOutputStream.
		_out.flush();
		logger.info("Elapsed:"+(System.currentTimeMillis()-now)+"ms");
	}
	
	private void printDDL(java.lang.String type,java.lang.String ddl) throws IOException{
		write(ddl);
	}
		
	/**
	 * The finally block restores the flag even if getDDL throws.
	 */
	public static String getDDL(DBObject object,Boolean usePrefs){
		_usePrefs=usePrefs;
		try {
			return getDDL(object);
		} finally {
			_usePrefs=false; // the preferences serve this call only
		}
	}
	
	/**
	 * Uses a fresh instance per call. An IOException from printDDL is ignored, so the result holds
	 * whatever was written, decoded as UTF-8 to match the writer. The result is null if decoding
	 * fails.
	 */
	public static String getDDL(DBObject object){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		MetaData<DBObject> metaData = new MetaData<DBObject>();
		metaData.addObject(object.getSchemaName(),object.getObjectType(),object.getObjectName());
		metaData.setConnection(object.getConnection());
		metaData.setOutputStream(out);
		try {
			metaData.printDDL();
		} catch (IOException e) {
		}
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String ddl = null;
		try {
			ddl = out.toString("utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ddl;
	}

	public int getQueuedCount() {
		return _metaObjects.size();
	}

	/**
	 * Clears only the queue; the cancel flag and option settings stay as they were.
	 */
	public void reset() {
		_metaObjects.clear();
	}

	public void setCancel(boolean b) {
		_cancel=b;		
	}	
}
