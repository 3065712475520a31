/*
 * Runs SQL and PL/SQL through JDBC for the IDE's named connections, with helpers for bind
 * handling, database version checks, DBMS_OUTPUT retrieval, parse-error offsets and object name
 * resolution. Most entry points take a connection name, look up the Connection through the shared
 * Connections instance, and pass it to a Connection overload that prepares the statement, binds
 * values and runs it. Oracle connections bind by placeholder name. Other drivers have their :NAME
 * placeholders rewritten to positional ? markers, or substituted into the text through
 * MessageFormat. Failures are reported to ExceptionHandler or only logged, depending on the static
 * _raiseError flag.
 */
package oracle.dbtools.db;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.DBDevExtensionResource;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Parser;
import oracle.dbtools.raptor.scriptrunner.utils.ScriptUtils;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.util.Debug;
import oracle.ide.log.LogManager;
import oracle.javatools.db.DBException;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdeveloper.cm.CMException;
import oracle.sql.CLOB;

public class DBUtil {

	/**
	 * Sentinel value callers put in a bind map or list to bind SQL NULL typed as VARCHAR. It is
	 * matched by identity in both bind methods.
	 */
	public static final Object NULL_VALUE = new Object();

	private static Connections conns = Connections.getInstance();

	/**
	 * Lazily created shared instance. getInstance is synchronized so that only one instance is
	 * built.
	 */
	private static DBUtil _dbUtilInstance = null;

	/**
	 * PL/SQL blocks that set the session's module and action through dbms_application_info. Values
	 * are bound by position.
	 */
	private static final String MODULE = "begin dbms_application_info.set_module(?,?); end;";

	private static final String ACTION = "begin dbms_application_info.set_action(?); end;";

	// returns the parse error position of a statement, -2 if it parses, -1 if it is not checked
	private static final String ERR_SQL = " declare  l_theCursor     integer default dbms_sql.open_cursor;  l_status        integer default -1 ;  insqlsix        VARCHAR2(6);  begin    insqlsix:=upper(substr(ltrim(?),1,6));   if ((insqlsix  in ( 'CREATE' ,'INSERT', 'UPDATE', 'DELETE', 'SELECT') )     OR(substr(insqlsix,1,5)='MERGE')      OR(substr(insqlsix,1,4)='WITH') OR (substr(insqlsix,1,1)='(')) then      begin      l_status := -2;      dbms_sql.parse(  l_theCursor, ?, dbms_sql.native );      exception           when others then             l_status := dbms_sql.last_error_position;      end;    end if;     dbms_sql.close_cursor( l_theCursor );     ? := l_status;   end;";

	/**
	 * Product name read from the resource bundle and passed as the module name in
	 * setDBModuleAction.
	 */
	private static final String PRDNAME = DBDevExtensionResource.getBundle("oracle.dbtools.raptor.DBDevExtensionResource")
			.getString("EXTENSION_NAME");

	/**
	 * Reused argument list for setDBAction and setDBModuleAction. It is cleared before each call
	 * so only that call's values are bound.
	 */
	private List _internalBinds = new ArrayList();

	private static int _currentErrorNum = 0;

	/**
	 * Last error message stored by executeUpdate(String, String, Map) when errors are not raised.
	 * Nothing in this class resets it.
	 */
	private static String _currentErrorString = null;

	/**
	 * Static, so it is shared by every caller. When true, failures go to ExceptionHandler; when
	 * false, they are only logged.
	 */
	private static boolean _raiseError;

	/**
	 * Caches each connection's parsed version after the first successful metadata lookup. Nothing
	 * in this class removes entries.
	 */
	private static final HashMap<Connection, Version> VERSION_CACHE = new HashMap();

	private static Logger logger = Logger.getLogger(DBUtil.class.getName());

	/**
	 * Matches the first run of digits followed by a dot and further digits or dots. For example,
	 * "Release 19.0.0.0.0" yields "19.0.0.0.0" and "8.0.0" yields "8.0.0".
	 */
	private static final String VERSION_PATTERN = "[0-9]+\\.[0-9.]*";

	/**
	 * Every call sets _raiseError back to true, so a caller that earlier chose logging-only errors
	 * gets raised errors again after fetching the instance.
	 */
	public static synchronized DBUtil getInstance() {
		if (_dbUtilInstance == null) {
			_dbUtilInstance = new DBUtil();
		}
		_dbUtilInstance.setRaiseError(true);
		return _dbUtilInstance;
	}

	/**
	 * A null action is sent as an empty string, so the PL/SQL call always receives a value.
	 */
	public void setDBAction(String connName, String action) {
		_internalBinds.clear();
		_internalBinds.add(action == null ? "" : action);
		this.execute(connName, ACTION, _internalBinds);
	}

	/**
	 * Binds the product name as the module, followed by the action, in that order, to match the
	 * two ? markers in MODULE.
	 */
	public void setDBModuleAction(String connName, String action) {
		_internalBinds.clear();
		_internalBinds.add(PRDNAME);
		_internalBinds.add(action == null ? "" : action);
		this.execute(connName, MODULE, _internalBinds);
	}

	/**
	 * Chooses named Oracle binding or positional rewriting depending on whether the named
	 * connection is an Oracle connection.
	 */
	public String executeReturnOneCol(String connName, String sql, Map values) {
		if (Connections.getInstance().isOracle(connName)) {
			return executeOracleReturnOneCol(connName, sql, values);
		} else {
			return executeNonOracleReturnOneCol(connName, sql, values);
		}
	}
	
	/**
	 * Rewrites :NAME placeholders to ? and looks up each value by name, so the parameter order
	 * matches the order in which the parser reports the binds. Returns the first column of the
	 * first row, or null on failure.
	 */
	private String executeNonOracleReturnOneCol(String connName, String sql, Map values) {
		String retval = null;
		List<Bind> binds = Parser.getInstance().getBinds(sql, true);
		List pvals = new ArrayList();
		ResultSet rs = null;
		PreparedStatement ps = null;
		//transform SQL with binds to use ? not :name
		String psql = sql;
		// For example, "select x from t where a = :A and b = :B" with {A=1, B=2} becomes "select x
		// from t where a = ? and b = ?" with the values [1, 2]. Each replaceFirst call takes the
		// earliest remaining occurrence of that name.
		for (Bind b : binds) {
			pvals.add(values.get(b.getName()));
			psql = psql.replaceFirst(":" + b.getName(), "?");
		}
		psql.replaceAll("\n", " ");
		try {
			Connection c = Connections.getInstance().getConnection(connName);
			ps = c.prepareStatement(psql);
			logger.info("Prepared:" + psql);
			bind(ps, pvals);
			rs = ps.executeQuery();
			// With no row, getString throws and the handler below reports the error, so retval
			// stays null.
			rs.next();
			retval = (rs.getString(1));
		} catch (Exception e) {
			// Error routing used throughout the class: with _raiseError set, the exception goes to
			// ExceptionHandler; otherwise only its message is logged.
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		} finally {
			try {
				if (rs != null)
					rs.close();
			} catch (SQLException ignored) {
			}
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException ignored) {
			}
		}
		return retval;
		
	}
	
	
	/**
	 * Binds by name through bind(sql, ps, values), which drops map entries that the SQL does not
	 * reference. Returns null when the query yields no row.
	 */
	public String executeOracleReturnOneCol(String connName, String sql, Map values) {
		String retval = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			Connection c = conns.getConnection(connName);
			ps = c.prepareCall(sql);
			logger.info("Prepared:" + sql);
			bind(sql, ps, values);
			rs = ps.executeQuery();
			// Only the first column of the first row is read; any further rows are ignored.
			if (rs.next()) {
				retval = (rs.getString(1));
			}
		} catch (Exception e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.fine(e.getMessage());
			}

		} finally {
			// rs or ps can still be null if an earlier step failed. The NullPointerException from
			// close is caught by these catch-all blocks.
			try {
				rs.close();
			} catch (Exception ignored) {
			}
			try {
				ps.close();
			} catch (Exception ignored) {
			}
		}
		return retval;
	}

	/**
	 * Delegates the whole stream to ScriptUtils and returns its result string unchanged.
	 */
	public String executeScript(InputStream is, String connection) {
		return ScriptUtils.runAsScript(is, connection);
	}

	/**
	 * A failure to obtain the connection is reported here. Query failures are reported inside the
	 * Connection overload, and both cases return null.
	 */
	public String executeReturnOneCol(String connName, String sql, List values) {
		String retval = null;

		try {
			Connection c = conns.getConnection(connName);
			retval = executeReturnOneCol(c, sql, values);
		} catch (Exception e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		}

		return retval;
	}

	/**
	 * Binds values by position, starting at index 1, and returns the first column of the first row
	 * as a string.
	 */
	public String executeReturnOneCol(Connection c, String sql, List values) {
		String retval = null;
		CallableStatement ps = null;
		ResultSet rs = null;

		try {
			ps = c.prepareCall(sql);
			logger.info("Prepared:" + sql);
			bind(ps, values);
			rs = ps.executeQuery();
			rs.next();
			retval = (rs.getString(1));
		} catch (Exception e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		} finally {
			try {
				rs.close();
			} catch (Exception ignored) {
			}
			try {
				ps.close();
			} catch (Exception ignored) {
			}
		}
		return retval;
	}

	/**
	 * Returns the driver's update count, or 0 when preparation, binding or execution fails.
	 * Binding is skipped when values is null.
	 */
	public int executeUpdate(String connName, String sql, List values) {
		int retval = 0;
		CallableStatement ps = null;

		try {
			Connection conn = conns.getConnection(connName);
			ps = conn.prepareCall(sql);
			logger.info("Prepared:" + sql);
			if (values != null)
				bind(ps, values);
			retval = ps.executeUpdate();
		} catch (Exception e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		} finally {
			try {
				ps.close();
			} catch (Exception ignored) {
			}
		}
		return retval;
	}

	/**
	 * Unlike the other methods, this one always logs the message and, when errors are not raised,
	 * also records it for getCurrentError.
	 */
	public int executeUpdate(String connName, String sql, Map values) {
		int retval = 0;
		CallableStatement ps = null;

		try {
			Connection conn = conns.getConnection(connName);
			ps = conn.prepareCall(sql);
			logger.info("Prepared:" + sql);
			bind(ps, values);
			retval = ps.executeUpdate();
		} catch (Exception e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				_currentErrorString = e.getMessage();
			}
			logger.severe(e.getMessage());
		} finally {
			try {
				ps.close();
			} catch (Exception ignored) {
			}
		}
		return retval;
	}

	/**
	 * Returns true only when execute completed without an exception. Whether the statement
	 * produced rows or counts is not reported.
	 */
	public boolean execute(String connName, String sql, List values) {
		boolean retval = false;
		CallableStatement ps = null;

		try {
			Connection conn = conns.getConnection(connName);
			ps = conn.prepareCall(sql);
			logger.info("Prepared:" + sql);
			if (values != null)
				bind(ps, values);
			ps.execute();
			retval = true;
		} catch (Exception e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		} finally {
			try {
				ps.close();
			} catch (Exception ignored) {
			}
		}

		return retval;
	}

	/**
	 * Leaves the bound statement open and unexecuted. The caller owns it, and must execute it and
	 * close it.
	 */
	public PreparedStatement prepareExecute(String connName, String sql, Map<String, Object> values) {
		PreparedStatement ps = null;
		try {
			Connection conn = conns.getConnection(connName);
			ps = conn.prepareCall(sql);
			logger.info("Prepared:" + sql);
			if (values != null)
				bind(ps, values);

		} catch (Exception e) {
			try {
				if (ps != null)
				ps.close();
			} catch (SQLException ignored) {

			}
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		}
		return ps;

	}

	/**
	 * Executes and closes the statement built by prepareExecute, returning true only on success.
	 */
	public boolean execute(String connName, String sql, Map<String, Object> values) {
		boolean retval = false;
		PreparedStatement ps = prepareExecute(connName, sql, values);
		logger.info("Prepared:" + sql);
		
		try {
			ps.execute();
			retval = true;
		} catch (Exception e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		} finally {
			try {
				ps.close();
			} catch (Exception ignored) { 
			}
		}

		return retval;
	}

	/**
	 * The returned ResultSet keeps its statement open; callers close both, for example through
	 * rs.getStatement().close() and rs.close().
	 */
	public ResultSet executeQuery(String connName, String sql, Map values) {
		ResultSet retval = null;

		try {
			Connection conn = conns.getConnection(connName);
			retval = executeQuery(conn, sql, values);
		} catch (Exception e) {
			try {
				if (retval != null && retval.getStatement() != null)
					retval.getStatement().close();
			} catch (SQLException ignored) {
			}
			try {
				if (retval != null)
					retval.close();
			} catch (SQLException ignored) {
			}
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		}

		return retval;
	}

	/**
	 * Named binding is applied only when values is non-null. The returned ResultSet's statement
	 * stays open for the caller to close.
	 */
	public ResultSet executeOracleQuery(Connection conn, String sql, Map values) {
		ResultSet retval = null;
		// checkConnectionInUse always returns false and its result is not used here.
		checkConnectionInUse(conn);
		PreparedStatement ps = null;
		try {
			ps = conn.prepareCall(sql);
			logger.info("Prepared:" + sql);
			if (values != null)
				bind(sql, ps, values);
			retval = ps.executeQuery();
		} catch (Exception e) {
			try {
				if (retval != null && retval.getStatement() != null)
					retval.getStatement().close();
			} catch (SQLException ignored) {
			}
			try {
				if (retval != null)
					retval.close();
			} catch (SQLException ignored) {
			}
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		}

		return retval;
	}

	/**
	 * The driver type of the Connection object, not the connection name, decides between named
	 * Oracle binding and the rewritten positional or MessageFormat forms.
	 */
	public ResultSet executeQuery(Connection conn, String sql, Map values) {
		
		if (conn instanceof OracleConnection) {
			return executeOracleQuery(conn, sql, values);
		} else {
			return executeNonOracleQuery(conn, sql, values);
		}
	}

	/**
	 * Runs a plain Statement on text whose values were substituted directly by
	 * prepareNonOracleSqlMsgFormat, so nothing is bound at execution time.
	 */
	private ResultSet executeNonOracleQueryUsingMessageFormat(Connection conn, String sql, Map values) {
		ResultSet retval = null;
		String psql = prepareNonOracleSqlMsgFormat(conn, sql, values);

			try {
				Statement ps = conn.createStatement();
				logger.info("Executing:" + psql);
				retval = ps.executeQuery(psql);
			} catch (Exception e) {
				try {
					if (retval != null && retval.getStatement() != null)
						retval.getStatement().close();
				} catch (SQLException ignored) {
				}
				try {
					if (retval != null)
						retval.close();
				} catch (SQLException ignored) {
				}
				if (_raiseError) {
					ExceptionHandler.handleException(e);
				} else {
					logger.severe(e.getMessage());
				}
			}
			return retval;

	}

	/**
	 * SQL containing "{:" takes the MessageFormat path; all other SQL has its named binds
	 * rewritten to ? and bound by position.
	 */
	private ResultSet executeNonOracleQuery(Connection conn, String sql, Map values) {

		if (sql.contains("{:")) {
			return executeNonOracleQueryUsingMessageFormat(conn, sql, values);
		}
		
		List<Bind> binds = Parser.getInstance().getBinds(sql, true);
		List pvals = new ArrayList();
		ResultSet rs = null;
		PreparedStatement ps = null;
		//transform SQL with binds to use ? not :name
		String psql = sql;
		// Values are read from values by name. A name missing from the map adds null, which bind
		// later sets as a VARCHAR NULL.
		for (Bind b : binds) {
			pvals.add(values.get(b.getName()));
			psql = psql.replaceFirst(":" + b.getName(), "?");
		}

		try {
			ps = conn.prepareStatement(psql);
			logger.info("Prepared:" + psql);

			if (Connections.getInstance().isTimesTen(conn)) 
				// TimesTen: commit pending work before running the query
				conn.commit();
			
			bind(ps, pvals);
			rs = ps.executeQuery();
		} catch (Exception e) {
			try {
				if (rs != null && rs.getStatement() != null)
					rs.getStatement().close();
			} catch (SQLException ignored) {
			}

			try {
				if (rs != null)
					rs.close();
			} catch (SQLException ignored) {
			}
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		}

		// rs is null after a failure. On success, the caller must close both the result set and
		// its statement.
		return rs;
	}

	/**
	 * Builds bind values for the standard object placeholders from obj. A key is added only when
	 * its placeholder's index in sql is above zero.
	 */
	public Map getObjectBinds(String sql, DBObject obj) {
		Map bindMap = new HashMap();

		if (sql.indexOf(":OBJECT_NAME") > 0)
			bindMap.put("OBJECT_NAME", obj.getObjectName());
		if (sql.indexOf(":OBJECT_OWNER") > 0)
			bindMap.put("OBJECT_OWNER", obj.getSchemaName());
		if (sql.indexOf(":OBJECT_ID") > 0)
			bindMap.put("OBJECT_ID", obj.getObjectId());
		if (sql.indexOf(":OBJECT_TYPE") > 0)
			bindMap.put("OBJECT_TYPE", obj.getObjectType());

		return bindMap;
	}

	public ResultSet executeQuery(String connName, String sql, DBObject obj) {
		return executeQuery(connName, sql, getObjectBinds(sql, obj));
	}

	/**
	 * Only CMException from the connection lookup is handled here; the Connection overload handles
	 * query failures itself.
	 */
	public ResultSet executeQuery(String connName, String sql, List values) {
		try {
			Connection conn = conns.getConnection(connName);
			return executeQuery(conn, sql, values);
		} catch (CMException e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
			return null;
		}
	}

	/**
	 * Binds by position with bind(ps, values) for both Oracle and other drivers, so the list order
	 * must match the placeholder order.
	 */
	public ResultSet executeQuery(Connection conn, String sql, List values) {
		ResultSet retval = null;
		PreparedStatement ps = null;
		try {
			ps = conn.prepareCall(sql);
			logger.info("Prepared:" + sql);
			if (values != null)
				bind(ps, values);
			retval = ps.executeQuery();
		} catch (Exception e) {
			try {
				if (retval != null && retval.getStatement() != null)
					retval.getStatement().close();
			} catch (SQLException ignored) {
			}
			try {
				if (retval != null)
					retval.close();
			} catch (SQLException ignored) {
			}
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		}
		return retval;
	}

	/**
	 * A CMException from the connection lookup propagates to the caller instead of being reported.
	 */
	public List<Map> executeReturnArrayList(String connName, String sql, Map values) throws Exception {
		return executeReturnArrayList(conns.getConnection(connName), sql, values);
	}

	/**
	 * Each row becomes a HashMap from column name to value, and rows keep the order of the result
	 * set. A null result set gives an empty list.
	 */
	public List<Map> executeReturnArrayList(Connection conn, String sql, Map values) {
		List retval = new ArrayList();
		ResultSet rs = null;
		rs = executeQuery(conn, sql, values);
		try {
			while (rs != null && rs.next()) {
				Map m = new HashMap();
				// Column indexes are 1-based, hence i + 1. If two columns share a name, the later
				// one replaces the earlier in the row map.
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					m.put(rs.getMetaData().getColumnName(i + 1), rs.getObject(i + 1));

				}
				retval.add(m);
			}
		} catch (SQLException e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		} finally {
			// Closing the statement first also releases the result set. Both calls are wrapped,
			// since rs may be null.
			try {
				rs.getStatement().close();
				rs.close();
			} catch (Exception ignored) {
			}
		}
		return retval;
	}

	/**
	 * Flattens every row into one map keyed by "row.COLUMN", with rows counted from 0.
	 */
	public Map<String, Object> executeReturnHashMap(String connName, String sql, Map values) {
		Map retval = new HashMap();
		ResultSet rs = executeQuery(connName, sql, values);
		try {
			int rowNum = 0;
			while (rs != null && rs.next()) {
				for (int i = 0; i < rs.getMetaData().getColumnCount(); i++) {
					// For example, a two-row result with an OWNER column gives the keys "0.OWNER"
					// and "1.OWNER".
					retval.put(rowNum + "." + rs.getMetaData().getColumnName(i + 1), rs.getObject(i + 1));

				}
				rowNum++;
			}
		} catch (SQLException e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		} finally {
			try {
				rs.getStatement().close();
				rs.close();
			} catch (Exception ignored) {
			}
		}
		return retval;
	}

	/**
	 * For Oracle statements, each map entry is bound by its key as a placeholder name. For other
	 * drivers, the map's values are bound by position in the map's iteration order.
	 */
	public void bind(PreparedStatement ps, Map values) throws SQLException {
		Object val = null;
		if (ps instanceof OraclePreparedStatement) {
			OraclePreparedStatement ops = (OraclePreparedStatement) ps;
			String key = null;
			for (Iterator it = values.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();
				val = values.get(key);
				logger.info("Bind:" + key + ":" + val);
				Debug.debug(key);
				// Errors from the setXxxAtName calls are swallowed silently, so a name not present
				// in the SQL or a type the driver rejects leaves that placeholder unset without
				// any log entry.
				if (val == NULL_VALUE) {
					try {
						ops.setNullAtName(key, Types.VARCHAR);
					} catch (Exception ignored) {
					}
				} else if (val instanceof Boolean) {
					try {
						ops.setBooleanAtName(key, (Boolean) val);
					} catch (Exception ignored) {
					}
				} else if (val instanceof String) {
					try {
						ops.setStringAtName(key, (String) val);
					} catch (Exception ignored) {
					}
				} else if (val instanceof BigDecimal) {
					try {
						ops.setBigDecimalAtName(key, (BigDecimal) val);
					} catch (Exception ignored) {
					}
				} else if (val instanceof CLOB) {
					try {
						ops.setCLOBAtName(key, (CLOB) val);
					} catch (Exception ignored) {
					}
				} else {
					try {
						ops.setObjectAtName(key, val);
					} catch (Exception ignored) {
					}
				}
			}
		} else {
			// Keys are discarded here, so parameter positions follow the map's iteration order
			// rather than the placeholders' order in the SQL.
			Iterator it = values.values().iterator();
			List binds = new ArrayList(16);
			while (it.hasNext()) {
				binds.add(it.next());
			}
			bind(ps, binds);
		}

	}

	/**
	 * Binds list entries to parameters 1..n in list order, choosing a setter by the value's
	 * runtime type.
	 */
	public void bind(PreparedStatement ps, List values) throws SQLException {
		Object val = null;
		// JDBC parameter indexes start at 1
		int index = 1;
		for (Iterator it = values.iterator(); it.hasNext();) {
			val = it.next();
			Debug.debug(val);
			// The logged index is zero-based while the JDBC index is one-based.
			logger.info("Bind:" + (index - 1) + ":" + val);
			// An empty string is bound as NULL, the same as null and NULL_VALUE. For example,
			// ["A", "", 5] gives setString(1, "A"), setNull(2, VARCHAR) and setInt(3, 5).
			if (val == NULL_VALUE || (val instanceof String && ((String) (val)).equals(""))) {
				ps.setNull(index, Types.VARCHAR);
			} else if (val instanceof String) {
				ps.setString(index, (String) val);
			} else if (val instanceof BigDecimal) {
				ps.setBigDecimal(index, (BigDecimal) val);
			} else if (val instanceof java.sql.Date) {
				ps.setDate(index, (java.sql.Date) val);
			} else if (val instanceof Integer) {
				ps.setInt(index, (Integer) val);
			} else if (val == null) {
				ps.setNull(index, Types.VARCHAR);
			} else {
				ps.setObject(index, val);
			}
			index++;
		}
	}

	/**
	 * Returns null when the connection can't be obtained. Otherwise returns the text gathered by
	 * the Connection overload.
	 */
	public String getDBMSOUTPUT(String connName) {
		String retval = null;
		try {
			Connection conn = conns.getConnection(connName);
			retval = getDBMSOUTPUT(conn);
		} catch (Exception e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		}
		return retval;
	}

	/**
	 * Uses the first two version parts. For example, 11.1 gives true, 10.2 gives true and 10.1
	 * gives false.
	 */
	private boolean largeBuffer(Connection conn) {
		boolean retval = false;
		int i[] = getDbVersion(conn).toIntArray();
		if (i[0] > 10) {
			retval = true;
		} else if (i[0] == 10) {
			if (i[1] >= 2) {
				retval = true;
			}
		}
		return retval;
	}

	/**
	 * Repeatedly runs a PL/SQL block that drains dbms_output lines into a buffer capped by the
	 * :maxbytes bind, and appends each batch until dbms_output reports that it is done.
	 */
	public String getDBMSOUTPUT(Connection conn) {
		StringBuilder retval = new StringBuilder();
		CallableStatement stmt = null;

		try {

			if (largeBuffer(conn)) {
				// The named placeholders are bound by position in order of appearance: :maxbytes
				// is 1, :done is 2, :buffer is 3 and :line is 4. The block stops before adding a
				// line that would exceed the cap, and returns that pending line separately in
				// :line.
				stmt = conn.prepareCall(
						"declare     l_line varchar2(32767);     l_done number;     l_buffer varchar2(32767) := '';    l_lengthbuffer number := 0;    l_lengthline number := 0;  begin   loop     dbms_output.get_line( l_line, l_done );     if (l_buffer is null) then       l_lengthbuffer := 0;     else       l_lengthbuffer := length(l_buffer);     end if;     if (l_line is null) then       l_lengthline := 0;     else       l_lengthline := length(l_line);     end if;     exit when l_lengthbuffer + l_lengthline > :maxbytes OR l_lengthbuffer + l_lengthline > 32767 OR l_done = 1;     l_buffer := l_buffer || l_line || chr(10);   end loop;  :done := l_done;  :buffer := l_buffer;  :line := l_line; end;");
				stmt.registerOutParameter(2, Types.INTEGER);
				stmt.registerOutParameter(3, Types.VARCHAR);
				stmt.registerOutParameter(4, Types.VARCHAR);
			} else {
				// Used for databases older than 10.2. Lines are read into 255-character variables,
				// and the block has no pending-line output, so only :done and :buffer are
				// registered.
				stmt = conn.prepareCall("declare     l_line varchar2(255);     l_done number;     l_buffer long; begin   loop     exit when length(l_buffer)+255 > :maxbytes OR l_done = 1;     dbms_output.get_line( l_line, l_done );     l_buffer := l_buffer || l_line || chr(10);   end loop;  :done := l_done;  :buffer := l_buffer; end;");
				stmt.registerOutParameter(2, Types.INTEGER);
				stmt.registerOutParameter(3, Types.VARCHAR);
			}

			// Each pass requests up to 1000 bytes, and the loop ends once the block returns :done
			// = 1.
			do {
				stmt.setInt(1, 1000);
				stmt.executeUpdate();
				// Appends the batch and then the pending line that did not fit. A newline is added
				// even when no line is pending. getDbVersion serves this check from its cache once
				// it has succeeded.
				if (largeBuffer(conn)) {
					String line = stmt.getString(3);

					if (line != null)
						retval.append(line);
					String lineText = stmt.getString(4);
					if (lineText != null) {
						retval.append(lineText + "\n");
					} else {
						retval.append("\n");
					}
				} else {
					retval.append(stmt.getString(3));
				}
			} while (stmt.getInt(2) != 1);
		} catch (SQLException e) {
			// SQL errors are only logged, and whatever text was gathered before the failure is
			// still returned.
			logger.severe("Could not get DBMS_OUTPUT" + e.getMessage());
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
			}
		}
		return retval.toString();
	}

	/**
	 * Writes only the exception's message to the IDE message log page.
	 */
	public void handleException(Exception ex) {
		String exString = ex.getMessage();
		LogManager lm = LogManager.getLogManager();
		lm.getMsgPage().log(exString);
	}

	/**
	 * A failure while closing is sent to handleException rather than thrown.
	 */
	public void close(Statement s) {
		try {
			s.close();
		} catch (Exception e) {
			handleException(e);
		}
	}

	/**
	 * Check version number against a named db connection.
	 * 
	 * @param connName
	 *            - connection name
	 * @param min
	 *            - passes if it is at most the database version; ignored if null.
	 * @param max
	 *            - passes if it is at least the database version; ignored if null.
	 * @return true if the database version is in range or unknown.
	 */
	public static boolean checkVersion(String connName, Version min, Version max) {
		// When the connection lookup throws, retval stays false.
		boolean retval = false;
		try {
			Connection conn = Connections.getInstance().getConnection(connName);
			retval = checkVersion(conn, min, max);
		} catch (Exception e) {
			if (_raiseError) {
				ExceptionHandler.handleException(e);
			} else {
				logger.severe(e.getMessage());
			}
		}
		return retval;
	}

	/**
	 * Check version number against the connection of a database object.
	 * 
	 * @param dbo
	 *            - database object
	 * @param min
	 *            - passes if it is at most the database version; ignored if null.
	 * @param max
	 *            - passes if it is at least the database version; ignored if null.
	 * @return true if the database version is in range or unknown.
	 */
	public static boolean checkVersion(DBObject dbo, Version min, Version max) {
		// Uses the connection held by the database object.
		return checkVersion(dbo.getConnection(), min, max);
	}

	/**
	 * Returns the cached Version when present. Otherwise it reads the version from the driver's
	 * metadata while holding the Connections lock for conn.
	 */
	static public Version getDbVersion(Connection conn) {
		Version version = VERSION_CACHE.get(conn);
		if (version == null) {
			String version_text = null;
			String versionStr = "";
			// With no connection, or when the lock can't be taken, this returns a version parsed
			// from "10.0" without caching it and without unlocking.
			if (conn == null || !Connections.getInstance().lock(conn)) {
				Pattern pattern = Pattern.compile(VERSION_PATTERN);
				Matcher matcher = pattern.matcher("10.0");
				version_text = matcher.find() ? matcher.group() : null;
				version = new Version(version_text);
				return version;
			}
			try {
				DatabaseMetaData m = conn.getMetaData();
				// Oracle connections report a product version string, which VERSION_PATTERN then
				// narrows to its numeric part.
				if (conn instanceof OracleConnection) {
					versionStr = m.getDatabaseProductVersion();
				} else {
					try {
						// For other drivers, the version is built as "major.minor.0", for example
						// "8.0.0".
						versionStr = m.getDatabaseMajorVersion() + "." + m.getDatabaseMinorVersion() + ".0";
					} catch (UnsupportedOperationException uoe) {
						try {
							versionStr = m.getDatabaseProductVersion();
						} catch (UnsupportedOperationException uoe2) {
							// Used when the driver supports neither metadata call.
							versionStr="1.0.0";
						}
					}

				}

				Pattern pattern = Pattern.compile(VERSION_PATTERN);
				Matcher matcher = pattern.matcher(versionStr);

				version_text = matcher.find() ? matcher.group() : null;
				version = new Version(version_text);
				// Only the write is synchronized; the cache read at the start of the method is
				// not.
				synchronized (VERSION_CACHE) {
					VERSION_CACHE.put(conn, version);
				}
			} catch (SQLException e) {
				// no dialog on connection errors
				return version;
			} finally {
				// Runs after both success and SQLException, releasing the lock taken above.
				Connections.getInstance().unlock(conn);
			}
		}
		return version;
	}

	/**
	 * Check version number against a db connection.
	 * 
	 * @param conn
	 *            - connection
	 * @param min
	 *            - passes if it is at most the database version; ignored if null.
	 * @param max
	 *            - passes if it is at least the database version; ignored if null.
	 * @return true if the database version is in range or unknown.
	 */
	public static boolean checkVersion(Connection conn, Version min, Version max) {
		boolean retval = false;
		Version version = null;
		try {
			version = getDbVersion(conn);
		} catch (UnsupportedOperationException ex) {
			version = null;
		}
		// if the version can't be determined, assume true
		if (version == null || ((max == null || max.compareTo(version) >= 0) && (min == null || min.compareTo(version) <= 0))) {
			retval = true;
		}
		return retval;

	}

	/**
	 * Never returns null; when no message has been recorded, it returns an empty string.
	 */
	public String getCurrentError() {
		if (_currentErrorString != null) {
			return _currentErrorString;
		} else {
			return "";
		}
	}

	/**
	 * Runs ERR_SQL and returns its status: -2 when the statement parses, -1 when it does not start
	 * with one of the checked keywords, otherwise the parse error position. Returns 0 when the
	 * call itself fails.
	 */
	public int getErrorOffset(Connection conn, String sql) {
		CallableStatement stmt = null;
		int retval = 0;

		try {

			stmt = conn.prepareCall(ERR_SQL);
			logger.info("Prepared:" + ERR_SQL);
			// The statement text fills two placeholders, one for the keyword check and one for
			// dbms_sql.parse; the third is the status output.
			stmt.setString(1, sql);
			stmt.setString(2, sql);
			
			stmt.registerOutParameter(3, Types.INTEGER);
			stmt.execute();
			retval = stmt.getInt(3);

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ignored) {
				}
			}
		}
		return retval;
	}

	/**
	 * Wraps s in double quotes when any character falls outside A-Z, a-z, 0-9, '_', '#' and '$'.
	 * For example, "my table" becomes "\"my table\"" and "EMP$1" is unchanged. Lowercase letters
	 * alone don't trigger quoting, and an empty string is returned as is.
	 */
	public static String enquote(String s) {
		boolean needquote = false;
		for (int i = 0; i < s.length(); i++) {
			if ((s.charAt(i) < 'A' && !(s.charAt(i) >= '0' && s.charAt(i) <= '9') && s.charAt(i) != '#' && s.charAt(i) != '$')
					|| s.charAt(i) > 'Z' && s.charAt(i) != '_' && !(s.charAt(i) >= 'a' && s.charAt(i) <= 'z'))
				needquote = true;
		}
		if (needquote) {
			return "\"" + s + "\"";
		} else {
			return s;
		}

	}

	/**
	 * Sets the static flag for every user of the class, not just this instance.
	 */
	public void setRaiseError(boolean b) {
		_raiseError = b;
	}

	/**
	 * Both getBinds overloads delegate to the Parser singleton and cast its bind-name result to a
	 * list of strings.
	 */
	public static List<String> getBinds(String sql) {
		return (List<String>) (Parser.getInstance().getBindNames(sql));
	}

	public static List<String> getBinds(String sql, boolean uniq) {
		return (List<String>) (Parser.getInstance().getBindNames(sql, uniq));
	}

	/**
	 * Keeps only entries whose key is among the statement's bind names, then binds that subset by
	 * name. A null map binds nothing.
	 */
	public void bind(String sql, PreparedStatement ps, Map values) throws SQLException {
		if (values != null) {
			Map vals = new HashMap();
			String name = null;
			Object val = null;
			Set<String> sqlBinds = new HashSet<String>(DBUtil.getBinds(sql));
			for (Iterator it = values.keySet().iterator(); it.hasNext();) {
				name = (String) it.next();
				val = values.get(name);
				if (sqlBinds.contains(name.intern())) {
					vals.put(name, values.get(name));
				}
			}
			bind(ps, vals);
		}
	}

	/**
	 * Quoted names lose all their double quotes and keep their case; unquoted names are
	 * upper-cased. For example, "\"Emp\"" gives Emp and emp gives EMP.
	 */
	public String scrubObjectName(String objectName) {
		if (objectName.indexOf("\"") > -1) {
			return (objectName.replaceAll("\"", ""));
		} else {
			return objectName.toUpperCase();
		}
	}

	public Map<String,String> resolveName(String connName, String objectName) {
		Connection conn;
		try {
			conn = conns.getConnection(connName);
			return resolveName(conn, objectName);
		} catch (CMException e) {
			logger.severe("Could not get connection:" + e.getMessage());
		}
		return null;
	}

	/**
	 * Resolves a name of the form NAME or OWNER.NAME to the first matching row from all_objects,
	 * returned as a map of OBJECT_TYPE, OWNER and OBJECT_NAME, or null when nothing matches.
	 */
	public Map<String, String> resolveName(Connection conn, String objectName) {
		String owner = null;

		String objName = null;
		// For example, "scott.emp" gives owner SCOTT and name EMP. A name with more than two
		// dotted parts is kept whole as the object name.
		String[] owner_name = objectName.split("\\.");
		if (owner_name.length == 2) {
			objName = owner_name[1];
			owner = owner_name[0];
		} else if (owner_name.length == 1) {
			objName = owner_name[0];
		} else {
			objName = objectName;
		}

		objName = scrubObjectName(objName);

		if (owner != null)
			owner = scrubObjectName(owner);

		Map retval = new HashMap();
		// Rank 0 is an object owned by the given owner, or by the current schema when the owner is
		// null. Rank 10 is a synonym owned by that schema, and rank 20 is any other synonym.
		// Results are ordered by rank, so the first row is the best match.
		String sql = "select object_type,owner,object_name,rank from (    select object_type,owner,object_name,0 rank    from all_objects    where object_name = :NAME    and UPPER(owner) = nvl(:OWNER,UPPER(sys_context('USERENV', 'CURRENT_SCHEMA')))    and object_type not in ( 'SYNONYM' )     union all    select ao.object_type,ao.owner,ao.object_name,decode(UPPER(syn.owner), nvl(:OWNER,UPPER(sys_context('USERENV', 'CURRENT_SCHEMA'))),10,20)    from all_objects ao,all_synonyms syn    where ao.owner = syn.table_owner    and   ao.object_name = syn.table_name    and   syn.synonym_name = :NAME   ) where object_type not in ('PACKAGE BODY') order by rank";
		retval.put("NAME", objName);
		retval.put("OWNER", owner);
		List ar = executeReturnArrayList(conn, sql, retval);
		// With no match and no owner given, the name is tried as a user name, and a match is
		// returned with object type SCHEMA.
		if (ar.size() == 0 && objName != null) {
			if (owner == null) {
				sql = "select 'SCHEMA' object_type , :OWNER owner , :OWNER object_name from all_users where username = :OWNER";
				retval.put("OWNER", objName);
				ar = executeReturnArrayList(conn, sql, retval);
			}
		}
		

		Object ret = null;
		if (ar.size() > 0) {
			ret = ar.get(0);
		}

		// Partition object types are reported as TABLE.
		if (ret != null && ((Map) ret).get("OBJECT_TYPE") != null && (((String) ((Map) ret).get("OBJECT_TYPE")).indexOf("TABLE PARTITION") != -1))
			((Map) ret).put("OBJECT_TYPE", "TABLE");

		return (Map<String,String>) ret;
	}

	/**
	 * Replaces each named bind, in parser order, with a ? marker and returns the rewritten SQL
	 * without any values.
	 */
	public String prepareNonOracleSql(String sql) {
		List<Bind> binds = Parser.getInstance().getBinds(sql, true);
		String psql = sql;

		for (Bind b : binds) {
			psql = psql.replaceFirst(":" + b.getName(), "?");

		}
		return psql;
	}
	
	/**
	 * SQL with "{:" past its first character is formatted with values inlined. Any other SQL only
	 * has its placeholders rewritten to ?.
	 */
	public String prepareNonOracleSql(Connection conn, String sql, Map m) {
		if (sql.indexOf("{:") > 0)
			return prepareNonOracleSqlMsgFormat(conn, sql, m);
		
		List values = null;
		List<Bind> binds = Parser.getInstance().getBinds(sql, true);
		String psql = sql;
		values = new ArrayList();
		for (Bind b : binds) {
			if (m != null)
				values.add(m.get(b.getName()));
			psql = psql.replaceFirst(":" + b.getName(), "?");
		}	
		
		return psql;
	}	

    /**
     * Turns each :NAME into a MessageFormat index and formats the values into the text. String
     * values are quoted as identifiers through addQuotes. For example, "select * from {:TAB}" with
     * TAB=emp becomes "select * from {0}" and is then formatted with the quoted name.
     */
    private String prepareNonOracleSqlMsgFormat(Connection conn, String sql, Map m) {
		int count = 0;
		String psql = null;
		List<Bind> binds = Parser.getInstance().getBinds(sql, true);
		List<Object> list = new ArrayList<Object>();
		String replace = sql;
		for (Bind b : binds) {
			if (m != null) {
				if (m.get(b.getName()) instanceof String) {
					list.add(addQuotes(conn, (String)m.get(b.getName())));
				} else {
					list.add(m.get(b.getName()));
				}
			}
			// The index counts every bind, even when m is null and no value was added to the list.
			replace = replace.replaceFirst(":" + b.getName(), Integer.toString(count++));

		}
    	psql = MessageFormat.format(replace, list.toArray());
    	return psql;
	}   
  
	/**
	 * Quotes name as an identifier using the connection's database definition.
	 */
	public String addQuotes(Connection conn, String name) {
		name.trim();
		String newName = name;
		try {
		newName = Connections.getInstance().getDatabase(conn).quoteIdentifier(newName, true);
		} catch (DBException d) {
			// Fallback quoting wraps the name in the quote string and doubles any quote inside it.
			// For example, with a double quote, a"b becomes "a""b".
			String quote = Connections.getInstance().getDatabase(conn).getIdentifierQuoteString();
			if (quote != null) newName = quote+name.replace(quote, quote+quote)+quote;
		}
		return newName;
	}
	
	/**
	 * A failed connection lookup is reported, and the method then continues with a null
	 * connection.
	 */
	public String addQuotes(String connName, String name) {
		Connection conn = null;
		try {
			conn = conns.getConnection(connName);
		} catch (CMException e) {
			ExceptionHandler.handleException(e);
		}
		return addQuotes(conn, name);
	}	
	
	 /**
	  * Always returns false without inspecting conn.
	  */
	 static public boolean checkConnectionInUse(Connection conn) {
			 return false;
		}
	
}
