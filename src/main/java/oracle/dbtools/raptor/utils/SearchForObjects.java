/*
 * Searches one named connection for database objects and database links whose owner and name match
 * a user filter, and returns a navigator URL for each match. doWork first probes whether the DBA
 * dictionary views can be read and whether a RECYCLEBIN object exists. It then builds two parallel
 * SELECTs, one for objects and one for links, with the same WHERE conditions and bind variables,
 * unions them and runs the result under a connection lock. On 10.0+ databases a slash-delimited
 * filter is treated as a regular expression; any other filter is an OWNER.NAME or NAME LIKE
 * pattern, and setTypes can limit the object types.
 */
package oracle.dbtools.raptor.utils;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.controls.progress.IDelayedProgressRunnable;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.javatools.util.Version;

public abstract class SearchForObjects implements IDelayedProgressRunnable {

	/**
	 * Set by cancel and tested after each rs.next(), so the query itself runs on and at most one
	 * fetched row is dropped.
	 */
	private boolean _isCanceled = false;
	private String _filter;
	private String _connName;

	private Logger logger = Logger.getLogger(this.getClass().getName());

	public SearchForObjects(final String connName, String contains, String filter) {
		this._filter = filter;
		this._connName = connName;
	}

    public void cancel() {
		_isCanceled = true;
	}


	public Object doWork() {
		ArrayList<URL> nodes = new ArrayList<URL>();
		Map<String, String> bindVariables = new HashMap<String, String>();
		
		bindVariables.put("OWNER", "SYS");
        bindVariables.put("OBJECT_NAME", "DBA_OBJECTS");
        DBUtil dbUtil = DBUtil.getInstance();
		// Errors are turned off only for this probe, because a user without DBA view access gets
		// an error; a null or "0" result then falls back to the ALL_ views.
		dbUtil.setRaiseError(false);
        String hasDbaObjects = dbUtil.executeOracleReturnOneCol(_connName,
        								"select 1 from sys.dba_objects where rownum = 1",
        								bindVariables);
		dbUtil.setRaiseError(true);
        
        bindVariables.clear();
        bindVariables.put("OBJECT_NAME", "RECYCLEBIN");
		// Counts visible objects named RECYCLEBIN; a result of exactly "1" later adds the
		// recyclebin exclusion.
		String hasRecycleBin = DBUtil.getInstance().executeOracleReturnOneCol(_connName,
								"select count(1) from sys.all_objects where object_name = :OBJECT_NAME",
								bindVariables);

        StringBuilder objects = new StringBuilder(" select object_name,owner,object_type from ");
        StringBuilder database_links = new StringBuilder("select db_link object_name ,owner,'DATABASE LINK' object_type from ");

        if (hasDbaObjects == null || hasDbaObjects.equals("0")) {
        	objects.append(" sys.all_objects");
        	database_links.append(" sys.all_db_links");
        } else {
        	objects.append(" sys.dba_objects");
        	database_links.append(" sys.dba_db_links");
        }

		bindVariables.clear();

		try {
			// Check filter for Regular Expression pattern
			if (DBUtil.checkVersion(_connName, new Version("10.0"), null) &&
				_filter.startsWith("/") &&
				(_filter.endsWith("/")
				|| _filter.substring(_filter.length()-2,_filter.length()-1).startsWith("/"))) {

	            String filter=null;
				String option = null;
				if (_filter.endsWith("i")) {
					// Add Case insensitive
					objects.append(" where REGEXP_LIKE(owner || '.'|| object_name,:NAME,'i') ");
		            database_links.append(" where REGEXP_LIKE(owner || '.'|| db_link,:NAME,'i') ");
		            filter = _filter.substring(1,_filter.length()-2);
				} else {
					// just use regex
					objects.append(" where REGEXP_LIKE(owner || '.'|| object_name,:NAME) ");
					database_links.append(" where REGEXP_LIKE(owner || '.'|| db_link,:NAME) ");
		            filter = _filter.substring(1,_filter.length()-1);
				}
				bindVariables.put("NAME", filter);
				logger.info("Using regex:"+filter);
			} else {
	            // Requiring the index to be above 0 sends a filter with a leading dot to the
	            // name-only branch. Example: "hr.emp" binds OWNER "HR" and NAME "EMP".
	            if (_filter.indexOf(".") > 0) {
	                objects.append(" where owner like :OWNER");
	                database_links.append(" where owner like :OWNER");
	                objects.append(" and object_name like :NAME");
	                database_links.append(" and db_link like :NAME");
	                // Split the filter into owner and name bind variables.
	                // Anything other than exactly one dot matches any name.
	                String[] namePieces = _filter.split("\\.");
	                bindVariables.put("OWNER", scrubBind(namePieces[0]));
	
	                if (namePieces.length == 2) {
	                    bindVariables.put("NAME", scrubBind(namePieces[1]));
	                } else {
	                    bindVariables.put("NAME", "%");
	                }
	
	            } else {
	                objects.append(" where object_name like :NAME");
	                database_links.append(" where db_link like :NAME");
	                // The trailing % makes a plain name a prefix match, so "emp" matches
	                // EMPLOYEES.
	                bindVariables.put("NAME", scrubBind(_filter) + "%");
	            }
				// With this setting on, "hr.emp" gets NAME "EMP%"; a plain name becomes "EMP%%",
				// which LIKE treats the same as "EMP%".
				if (DBConfig.getInstance().getBoolean("SEARCH_AUTO_WILDCARD")) {
					bindVariables.put("NAME", bindVariables.get("NAME") + "%" ); 
				}
			}

			// Types are colon-separated and underscores become spaces, so "PACKAGE_BODY:TABLE"
			// binds TYPE0 "PACKAGE BODY" and TYPE1 "TABLE". The link query tests the literal
			// 'DATABASE LINK', so links appear only when that type is listed.
			if (_types != null) {
				String[] typeNames = _types.split(":");
				objects.append(" and object_type in (");
				database_links.append(" and 'DATABASE LINK' in (");

				for (int index = 0; index < typeNames.length; index++) {
					bindVariables.put("TYPE" + index,
							typeNames[index].replace("_", " "));
					objects.append(":TYPE" + index);
					database_links.append(":TYPE" + index);
					if (index != typeNames.length - 1) {
						objects.append(",");
						database_links.append(",");
					}
				}
				objects.append(") ");
				database_links.append(") ");
			}
		} catch (NumberFormatException nfe) {
			logger.severe("Format number failed:"+nfe.getMessage());
		}

		StringBuilder sql = new StringBuilder("select * from ( ");
		sql.append(objects.toString());
		sql.append(" union ");
		sql.append(database_links.toString());
		sql.append(" ) ");
		if (hasRecycleBin.equals("1")) {
			sql.append(" where (object_name,object_type) not in (select object_name,type from recyclebin) ");
		}
		sql.append(" order by owner,object_name");

		// Every path after this point reaches the unlock in finally, including a SQLException.
		Connections.getInstance().lock(_connName);

        ResultSet rs = DBUtil.getInstance().executeQuery(_connName, sql.toString(), bindVariables);
		try {

			while (rs.next() && !_isCanceled) {
				// The inner call builds the owner and type path, and the outer call appends the
				// object name; a null URL is skipped.
				URL url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", _connName, null,rs.getString("OWNER"), rs.getString("OBJECT_TYPE")), rs.getString("OBJECT_NAME"));
				
				if (url != null) {
					nodes.add(url);
					if (rs.getRow() % 10 == 0) {
					}
				}
			}
		} catch (SQLException s) {
			ExceptionHandler.handleException(s);

		} finally {
			if (rs != null) {
				try {
					// The statement is closed as well as the result set.
					rs.getStatement().close();
					rs.close();
				} catch (Exception un) {
				}
			}
			Connections.getInstance().unlock(_connName);
		}
		return nodes;

	}

	/**
	 * A quoted name loses its quotes and keeps its case, so "\"Emp\"" gives Emp, while unquoted
	 * emp becomes EMP. A lone quote character is only upper-cased.
	 */
	private String scrubBind(String name) {
		if (name.length() > 1 && name.charAt(0) == '"'
				&& name.charAt(name.length() - 1) == '"') {
			return name.substring(1, name.length() - 1);
		} else {
			return name.toUpperCase();
		}
	}

	/**
	 * doWork reads this value, so set it before the search runs.
	 */
	public void setFilter(String filter) {
		_filter = filter;

	}

	public String getFilter() {
		return _filter;
	}

	private String _types;

	/**
	 * Null means no type restriction.
	 */
	public void setTypes(String types) {
		_types = types;
	}

	public String getTypes() {
		return _types;
	}

}
