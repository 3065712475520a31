/*
 * Copies table data from one database connection to another, driven by a script command.
 * handleEvent recognises a command starting with "copyschema", resolves the target connection by
 * name and gathers key/value options. It then calls test, which lists the source user's objects
 * from user_objects with optional FILTER and TYPES conditions and calls move for each object. move
 * reads every row, inserts the rows in one batch on the target, and commits or rolls back. The
 * connection fields and the _out feedback stream are shared state: test sets all three before any
 * move call writes feedback.
 */
package oracle.dbtools.raptor.export.data;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.scriptrunner.CommandListener;
import oracle.dbtools.raptor.scriptrunner.SQLCommand;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdeveloper.cm.CMException;

public class DataMover extends CommandListener {

	/**
	 * Source side read by move; set by a constructor or overwritten by test before each copy run.
	 */
	private Connection _fromConn;
	private Connection _toConn;

	// initialize stuff for feedback
	private BufferedOutputStream _out;
	
	public DataMover(){
		
	}
	/**
	 * Looks both connections up by name in the Connections registry; if the lookup throws
	 * CMException, the fields stay null.
	 */
	public DataMover(String from, String to, List<DBObject> objects){
		try {
			_fromConn = Connections.getInstance().getConnection(from);
			_toConn = Connections.getInstance().getConnection(to);
		} catch (CMException e) {
		}		
	}
	public DataMover(Connection fromConnection, Connection toConnection, ArrayList<DBObject> objects){
		_fromConn = fromConnection;
		_toConn = toConnection;
	}
	public DataMover(Connection fromConnection, Connection toConnection){
		_fromConn = fromConnection;
		_toConn = toConnection;
	}
	/**
	 * Writes the message as UTF-8 bytes to _out and ignores a null message; _out must already be
	 * set, which test does.
	 */
	private synchronized void feedback(String feedback){
		try {
			if (feedback!=null)
				_out.write(feedback.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies one object's rows with "select *" on the source and a matching named-bind insert on
	 * the target, all in one batch, then commits. On any SQLException it rolls back the target and
	 * reports the error instead of throwing.
	 */
	public void move(DBObject object, boolean feedbackEnabled){
		long start = System.currentTimeMillis();
		String selectSql = "select * from "+object.getObjectName();
		String insertSql = "insert into " + object.getObjectName(); 
		// open resultset from source
		PreparedStatement pstmt = null;
		ResultSet data = null;
		OracleCallableStatement stmt = null;
		try {
			pstmt = _fromConn.prepareStatement(selectSql);
			data = pstmt.executeQuery();
			data.setFetchSize(100);
			int cols = data.getMetaData().getColumnCount();
			// build insert
			StringBuilder paramsCols = new StringBuilder();
			for (int i=1; i<=cols; i++){
				if (i!=1)
					paramsCols.append(","); 
				// The '#' marker lets one string serve two lists: for columns ID and NAME it
				// builds "#ID,#NAME", which becomes "ID,NAME" for the column list and ":ID,:NAME"
				// for the values.
				paramsCols.append("#").append(data.getMetaData().getColumnName(i));
			}
			StringBuilder insertStmt = new StringBuilder();
			insertStmt.append(insertSql).append("(").append(paramsCols.toString().replaceAll("#","")).append(")").append(" values (").append(paramsCols.toString().replaceAll("#",":")).append(")");
			// prepare insert on target with named binds
			stmt = (OracleCallableStatement) _toConn.prepareCall(insertStmt.toString());
			// Every source row is added to a single batch, so nothing reaches the target until
			// executeBatch.
			while (data.next()){
				// bind parameters for cols to insert statement
				for (int i=1; i<=cols; i++){
					// Binds by column name so each value lands in the ":NAME" placeholder built
					// above, whatever its position.
					stmt.setObjectAtName(data.getMetaData().getColumnName(i), data.getObject(i));
				}
				stmt.addBatch();
			}
			// The array has one entry per batched statement, so its length is the row count shown
			// in the feedback.
			int i[] = stmt.executeBatch();
			if (feedbackEnabled){
				feedback("inserted "+i.length+" rows into "+object.getObjectName()+" in "+(System.currentTimeMillis()-start)+"ms\n");
			}
			// Commit happens only after the whole batch succeeded; a failure anywhere jumps to the
			// rollback below.
			_toConn.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			try {
				_toConn.rollback();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			if (feedbackEnabled){
				feedback("failed to copy "+object.getObjectName()+": "+e.getMessage()+"\n");
			}
		} finally {
			// Each close has its own try so a failure closing one resource does not skip closing
			// the others.
			try {
				if (data != null) data.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (pstmt != null) pstmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Sets the feedback stream, builds the object list from user_objects on fromconn, switches
	 * this mover to the given connections, and copies each object with feedback on.
	 */
	public void test(BufferedOutputStream outstream, Connection fromconn, Connection toconn, HashMap<String, String> parameters) throws Exception  {
		//initialize outstream for feedback
		_out = outstream;
		// switch DDL format, restored at the end
		DDLFormat _saveformat = DDLGenerator.getInstance().getFormating();
		// The DDL generator is shared, so its current format is saved and put back on the last
		// line.
		DDLFormat df = new DDLFormat();
		df.setDrop(true);
		df.setSchema(false);
		df.setSegments(false);
		df.setTerminiator(true);
		DDLGenerator.getInstance().setFormating(df);
		
		StringBuilder sql = new StringBuilder("select user ,object_name,object_type from user_objects ");
		// Records whether a WHERE has been written: with both FILTER and TYPES set, the text
		// becomes "where object_name like :FILTER and instr(:TYPES,...) > 0".
		boolean first = false;
		ArrayList<DBObject> objects = new ArrayList<DBObject>();
		if(parameters.get("FILTER")!=null){
			if (first) {
				sql.append(" and object_name like :FILTER");
			} else {
				sql.append(" where object_name like :FILTER");
				first = true;
			}	
		}
		if(parameters.get("TYPES")!=null){
			if (first) {
				// Matches when the upper-cased object type occurs inside the TYPES string, e.g.
				// TYPES "TABLEVIEW" matches TABLE and VIEW; the TYPES value itself is not
				// upper-cased.
				sql.append(" and instr(:TYPES,upper(object_type)) > 0");
			} else {
				sql.append(" where instr(:TYPES,upper(object_type)) > 0");
				first = true;
			}	
		}
		ResultSet rs = DBUtil.getInstance().executeQuery(fromconn, sql.toString(), parameters);
		while (rs.next()) {
			// The inner getURL call gets the navigator key, the source connection's name, the user
			// column and the object type; the outer call adds the object name.
			objects.add(new DBObject(DBURLFormatHelper.getURL(
					DBURLFormatHelper.getURL("sqldev.nav",
							Connections.getInstance().getConnectioName(
									fromconn), null, rs
									.getString(1), rs
									.getString(3)), rs
					.getString(2))));
		}
		rs.getStatement().close();
		rs.close();	
		// move reads these fields, so they must be set before the loop.
		_fromConn = fromconn;
		_toConn = toconn;
		for(DBObject object : objects){
			move(object, true);
		}
		DDLGenerator.getInstance().setFormating(_saveformat);
	}

	@Override
	public void beginEvent(Connection connection,
			ScriptRunnerContext srunCtx, SQLCommand cmd) {

	}

	@Override
	public void endEvent(Connection connection, ScriptRunnerContext srunCtx,
			SQLCommand cmd) {

	}

	@Override
	public boolean handleEvent(Connection connection,
			ScriptRunnerContext runContext, SQLCommand cmd) {
		try{
			// For "copyschema to TARGET filter EMP", splitting on non-word characters gives
			// [copyschema, to, TARGET, filter, EMP]: index 2 names the target connection and pairs
			// from index 3 give FILTER=EMP. Characters such as % are split away.
			if(cmd.getSql().trim().toLowerCase().startsWith("copyschema")){
				String[] params = cmd.getSql().trim().split("\\W+");
				Connection toConn = Connections.getInstance().getConnection(params[2]);
				HashMap<String, String> parameters = new HashMap<String, String>();
				// The i + 1 < length test drops a trailing key that has no value.
				for(int i = 3; i + 1 < params.length; i+=2){
					parameters.put(params[i].toUpperCase(), params[i+1]);
				}
				test(runContext.getOutputStream(), connection, toConn, parameters);
				// True marks the command as handled; any exception is printed and false is
				// returned.
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
}
