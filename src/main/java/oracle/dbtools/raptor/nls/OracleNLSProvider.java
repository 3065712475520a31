/*
 * Reads Oracle session NLS parameters for each JDBC connection, caches them as name/value strings
 * per connection, and uses them to turn Oracle SQL values into display text. setNlsFromPrefs
 * compares user preferences with the cached session values, issues ALTER SESSION for each
 * difference and reloads the cache when anything changed. getNLSMap loads a connection's settings
 * lazily through populateNLS on first use. The formatting methods read date and timestamp
 * patterns, language, territory, separators and time zones from that cache, and getValue picks a
 * formatter by the runtime type of a value.
 */
package oracle.dbtools.raptor.nls;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryXMLSupport;
import oracle.dbtools.raptor.utils.Connections;
import oracle.i18n.text.OraNumberFormat;
import oracle.i18n.util.OraLocaleInfo;
import oracle.ide.log.LogManager;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.util.Version;
import oracle.jdbc.OracleConnection;
import oracle.jdeveloper.cm.CMException;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

public class OracleNLSProvider extends DefaultNLSProvider {
	private static final Logger LOGGER = Logger.getLogger(OracleNLSProvider.class.getName());
	/**
	 * Cache of NLS parameter name to value, keyed by the Connection object; populateNLS fills it
	 * and some timestamp formatters write patterns back into the inner maps.
	 */
	private final HashMap<Object, HashMap<String, String>> nlsMappings = new HashMap<Object, HashMap<String, String>>();
	private String sep;

	@Override
	public void initConnection(String connection) {
		setNlsFromPrefs(connection);
	}

	/**
	 * True only when the preference is non-null, non-empty and differs from the cached session
	 * value; for example a preference of GERMAN against a session value of BINARY gives true. A
	 * parameter missing from the cache compares as null, so any non-empty preference counts as
	 * different.
	 */
	private boolean applySetting(Connection connection, String pref, String oracle) {
		String key = DBConfig.getInstance().getString(pref);
		// just need to check oracle setting against preference
		String value = getNLSMap(connection).get(oracle);

		LOGGER.fine("Checking:" + oracle + ":" + key + ":" + value);
		if (key != null && !key.equals("") && !key.equals(value)) {
			return true;
		}
		return false;
	}




	@Override
	public void setNlsFromPrefs(String connection) {
		String alter = "";
		String q = "\"";
		Connection conn = null;
		boolean reload = false;
		try {
			// If the named connection cannot be obtained, nothing is altered and the cache is left
			// as it was.
			conn = Connections.getInstance().getConnection(connection);
		} catch (CMException e1) {
			e1.printStackTrace();
			return;
		}
		Version version = DBUtil.getInstance().getDbVersion(conn);
		
		// Captured before any ALTER runs, so the numeric-characters check below compares against
		// the values loaded before this call.
		HashMap<String, String> map = getNLSMap(conn);
		// NLS_LANGUAGE
		if (applySetting(conn,"NLS_LANG","NLS_LANGUAGE")  ) {
			// Language and territory are applied before the other parameters because Oracle resets
			// derived defaults such as date language, sort, date format and currency when they
			// change; the later explicit settings then override those defaults.
			alter = "alter session set " + "NLS_LANGUAGE=" + q
					+ DBConfig.getInstance().getString("NLS_LANG") + q;
			// Statements run through the connection name rather than conn, and each value is
			// wrapped in double quotes.
			DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
			reload = true;
		}

		// NLS_TERRITORY
		if (applySetting(conn,"NLS_TERR","NLS_TERRITORY") ) {
			alter = "alter session set " + "NLS_TERRITORY=" + q
					+ DBConfig.getInstance().getString("NLS_TERR") + q;
			DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
			reload = true;
		}

		// NLS_SORT
		if (applySetting(conn,"NLS_SORT","NLS_SORT") ) {
			alter = "alter session set " + "NLS_SORT=" + q
					+ DBConfig.getInstance().getString("NLS_SORT") + q;
			DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
			reload = true;
		}

		// NLS_COMP
		if (applySetting(conn,"NLS_COMP","NLS_COMP") ) {
			// NLS_COMP depends on the server version: below 9 it is only logged as not set, from 9
			// up to but not including 10.2 it is forced to ANSI whatever the preference says (for
			// example 10.1 gives ANSI), and from 10.2 on the preference value is used.
			if (version.compareTo(new Version("9")) < 0) {
				LogManager.getIdeLogWindow().log("NLS_COMP not set"+"\n");
			} else if (version.compareTo(new Version("10.2")) < 0) {
				alter = "alter session set " + "NLS_COMP=" + q
						+ "ANSI" + q;
				LogManager.getIdeLogWindow().log("NLS_COMP set to ANSI "+"\n");
			} else {
				alter = "alter session set " + "NLS_COMP=" + q
						+ DBConfig.getInstance().getString("NLS_COMP") + q;
			}
			DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
			reload=true;
		}

		// NLS_DATE_LANGUAGE
		if (applySetting(conn,"NLS_DATE_LANG","NLS_DATE_LANGUAGE") ) {
			alter = "alter session set " + "NLS_DATE_LANGUAGE=" + q
					+ DBConfig.getInstance().getString("NLS_DATE_LANG") + q;
			DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
			reload = true;
		}

		// NLS_DATE_FORMAT
		if (applySetting(conn,"NLS_DATE_FORM","NLS_DATE_FORMAT") ) {
			alter = "alter session set " + "NLS_DATE_FORMAT=" + q
					+ DBConfig.getInstance().getString("NLS_DATE_FORM") + q;
			DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
			reload = true;
		}

		// NLS_TIMESTAMP_FORMAT
		if (applySetting(conn,"NLS_TS_FORM","NLS_TIMESTAMP_FORMAT") ) {
			alter = "alter session set " + "NLS_TIMESTAMP_FORMAT=" + q
					+ DBConfig.getInstance().getString("NLS_TS_FORM") + q;
			DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
			reload=true;
		}

		// NLS_TIMESTAMP_TZ_FORMAT
		if (applySetting(conn,"NLS_TS_TZ_FORM","NLS_TIMESTAMP_TZ_FORMAT") ) {
			alter = "alter session set " + "NLS_TIMESTAMP_TZ_FORMAT=" + q
					+ DBConfig.getInstance().getString("NLS_TS_TZ_FORM") + q;
			// Timestamp-with-time-zone formats are applied only on version 9 or later.
			if (version.compareTo(new Version("9")) < 0) {
				LogManager.getIdeLogWindow().log("NLS_TIMESTAMP_TZ_FORMAT not set"+"\n");
			} else {
				DBUtil.getInstance().execute(connection, alter,	new HashMap<String, Object>());
				reload=true;
			}
		};

		// NLS_NUMERIC_CHARACTERS - both separators are required
		String nlsNumberFormatString_DB = (map.get("NLS_NUMERIC_CHARACTERS"));

		String s1 = DBConfig.getInstance().getString("NLS_DEC_SEP");
		String s2 = DBConfig.getInstance().getString("NLS_GRP_SEP");

		// Both separators must be set, and they are compared as one two-character string; decimal
		// "," and group "." give ",." which is checked against the session's
		// NLS_NUMERIC_CHARACTERS.
		if (s1 != null && s2 != null && !s1.equals("") && !s2.equals("")
				&& !( nlsNumberFormatString_DB.equals(s1 + s2) )) {
			alter = "alter session set " + "NLS_NUMERIC_CHARACTERS=" + q
					+ DBConfig.getInstance().getString("NLS_DEC_SEP")
					+ DBConfig.getInstance().getString("NLS_GRP_SEP") + q;
			DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
			reload = true;
		}

		// NLS_CURRENCY
		if (applySetting(conn,"NLS_CURR","NLS_CURRENCY") ) {
			alter = "alter session set " + "NLS_CURRENCY=" + q
					+ DBConfig.getInstance().getString("NLS_CURR") + q;
			DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
			reload = true;
		}

		// NLS_ISO_CURRENCY
		if (applySetting(conn,"NLS_ISO_CURR","NLS_ISO_CURRENCY") ) {
			alter = "alter session set " + "NLS_ISO_CURRENCY=" + q
					+ DBConfig.getInstance().getString("NLS_ISO_CURR") + q;
			DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
			reload = true;
		};

		// NLS_LENGTH_SEMANTICS
		if (applySetting(conn,"NLS_LENGTH","NLS_LENGTH_SEMANTICS") ) {
			alter = "alter session set " + "NLS_LENGTH_SEMANTICS=" + q
					+ DBConfig.getInstance().getString("NLS_LENGTH") + q;
			// Length semantics are applied only on version 9 or later.
			if (version.compareTo(new Version("9")) < 0) {
				LogManager.getIdeLogWindow().log("NLS_COMP not set"+"\n");
			} else {
				DBUtil.getInstance().execute(connection, alter, new HashMap<String, Object>());
				reload=true;
			}
			;
		}
		// Reloading puts fresh query results into the existing cached map, so later formatters see
		// the altered session values.
		if (reload) {
			// make sure we reload _nls ...cause it has changed.
			populateNLS(conn);
		}
	}
	
	/**
	 * Runs the loadnls query from the XML resource and stores each row's first column as the name
	 * and its second as the value. An existing map is reused, so keys the query no longer returns
	 * keep their old values. On any error it only logs, and a connection that had no map yet still
	 * has none, so getNLSMap then returns null. The result set and statement are closed in that
	 * order, and close failures are ignored.
	 */
	public void populateNLS(Connection con) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			Query query = QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/utils/loadNLS.xml").getQuery("loadnls", con);
			HashMap<String,String> map = nlsMappings.get(con)==null ? new HashMap<String,String>() : nlsMappings.get(con);
			ps = con.prepareStatement(query.getSql());
			rs = ps.executeQuery();
			while(rs.next()){
				map.put(rs.getString(1), rs.getString(2));
				LOGGER.fine("Loaded:"+rs.getString(1)+"="+rs.getString(2));
			}
			nlsMappings.put(con, map);
		} catch (Exception e) {
			LOGGER.severe("Error loading nls:"+e.getMessage());
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			
			try {
				if (ps != null) {
					ps.close();
				}
			} catch (SQLException e) {
			}
		}

}
	public void populateNLS(OracleDatabase db) {
		populateNLS(db.getConnection());
	}
	/**
	 * Loads on the first request for a connection; the returned map is the cached instance, so
	 * changes made by callers persist.
	 */
	public HashMap<String,String> getNLSMap(Connection con)
	{
		// load the NLS settings for this connection on first use
		if(nlsMappings.get(con)==null){
			populateNLS(con);
		}
		return nlsMappings.get(con);
	}

	/**
	 * Falls back to DATE.stringValue when no NLS-based format can be built; a ParseException while
	 * formatting leaves the result null.
	 */
	@Override
	public String formatDate(Connection jdbcConnection, DATE date)
			throws SQLException {
		String dateStr = null;
		try {
			OraDATEFormat df = getOraDATEFormat(jdbcConnection);
			if (df == null) {
				dateStr = date.stringValue();
			} else {
				dateStr = df.format(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateStr;
	}

	/**
	 * Any failure while building the format, including missing NLS entries, yields null instead of
	 * an exception.
	 */
	public OraDATEFormat getOraDATEFormat(Connection con) throws ParseException {
		HashMap<String, String> nls = getNLSMap(con);
		try {
			return new OraDATEFormat(nls.get("NLS_DATE_FORMAT"),
					OraLocaleInfo.getInstance(nls.get("NLS_LANGUAGE"), nls.get("NLS_TERRITORY")));
		} catch (Exception e) {
			return null;
		}
	}

	 public String getDateFormat(OracleDatabase db)
	 {
		if (db == null) {
			return null;
		}		
		return getDateFormat(db.getConnection());
	 }
	 
		public String getDateFormat(Connection con) {
		if (con == null) {
			return null;
		}	
			// A null map from a failed load throws here, and the catch below turns that into null.
			HashMap<String, String> nls = getNLSMap(con);
			try {
				return nls.get("NLS_DATE_FORMAT");
			} catch (Exception e) {
				return null;
			}
		}

	  /**
	   * Get NLS_TIMESTAMP_FORMAT format string.
	   */
	public String getTimeStampFormat(Connection con) {
		if (con == null) {
			return null;
		}	
		HashMap<String,String> map = getNLSMap(con);	
		return map.get("NLS_TIMESTAMP_FORMAT");
	}
	  
	  /**
	   * Get NLS_TIMESTAMP_TZ_FORMAT format string.
	   */
public String getTimeStampTZFormat(Connection con) {
	if (con == null) {
		return null;
	}	
	HashMap<String,String> map = getNLSMap(con);	
	return map.get("NLS_TIMESTAMP_TZ_FORMAT");
}
	  

/**
 * Returns any cached NLS value by its parameter name, or null when the connection is null or the
 * lookup fails.
 */
public String getFormat(Connection con, String pref) {
	if (con == null) {
		return null;
	}		
	HashMap<String, String> nls = getNLSMap(con);
	try {
		return nls.get(pref);
	} catch (Exception e) {
		return null;
	}
}

	/**
	 * A failed lookup or a database that is not an OracleDatabase leaves db null, and the overload
	 * then returns null.
	 */
	public String getDateFormat(String connection) {
		OracleDatabase db = null;
		try {
			db = (OracleDatabase) Connections.getInstance().getDatabase(
					connection);
		} catch (Exception e) {
		}
		return getDateFormat(db);
	}

	public String formatDate(String connection, DATE date) throws SQLException {
		OracleDatabase db = null;
		try {
			db = (OracleDatabase) Connections.getInstance().getDatabase(
					connection);
		} catch (Exception e) {
		}
		// Returns null instead of formatting when the connection name cannot be resolved.
		if (db == null) return null;
		return formatDate(db.getConnection(), date);
	}

	/** TIMESTAMP, formatted with NLS_TIMESTAMP_FORMAT. */
	public String formatTIMESTAMP(Connection con, TIMESTAMP timestamp) {
		OraTIMESTAMPFormat tsf = null;
		String ret = null;
		HashMap<String, String> nls = getNLSMap(con);
		try {
			tsf = new OraTIMESTAMPFormat(
							nls.get("NLS_TIMESTAMP_FORMAT"),
							OraLocaleInfo.getInstance(
									nls.get("NLS_LANGUAGE"),
									nls.get("NLS_TERRITORY"))
							);
			// Writes the formatter's normalized pattern back into the cache, so later reads of
			// NLS_TIMESTAMP_FORMAT return that pattern. A ParseException makes the method return
			// null.
			nls.put("NLS_TIMESTAMP_FORMAT", tsf.toPattern());
			ret = tsf.format(timestamp);
		} catch (ParseException e) {} 
		return ret;
	}

	/** TIMESTAMPTZ, use the offset. */
	public String formatTIMESTAMPTZ(Connection con, TIMESTAMPTZ timestamptz) {
		OraTIMESTAMPTZFormat tstzf = null;
		String ret = null;
		HashMap<String, String> nls = getNLSMap(con);
		try {
			tstzf = new OraTIMESTAMPTZFormat(
							nls.get("NLS_TIMESTAMP_TZ_FORMAT"),
							OraLocaleInfo.getInstance(
										nls.get("NLS_LANGUAGE"),
										nls.get("NLS_TERRITORY"))
										);
			// Same write-back as for plain timestamps, here for NLS_TIMESTAMP_TZ_FORMAT.
			nls.put("NLS_TIMESTAMP_TZ_FORMAT", tstzf.toPattern());
			ret = tstzf.format(timestamptz);
		} catch (ParseException e) {}
		return ret;
	}

	public String formatTIMESTAMPLTZ(Connection con, TIMESTAMPLTZ timestampltz) {
		OraTIMESTAMPFormat tsf = null;
		String ret = null;
		HashMap<String,String> nls = getNLSMap(con);		
		try {
			// Builds the formatter with the database time zone and renders the value in the
			// session time zone, which getSessionTimeZone derives.
			tsf = new OraTIMESTAMPFormat(
							nls.get("NLS_TIMESTAMP_FORMAT"),						
							OraLocaleInfo.getInstance(nls.get("NLS_LANGUAGE"), nls.get("NLS_TERRITORY")),
							nls.get("DB_TIMEZONE"));
			ret = tsf.format(timestampltz,getSessionTimeZone(con));
		} catch (ParseException e) {}
		return ret;
	}

	public String formatNUMBER(Connection con, NUMBER num) {
		String ret = null;
		ret = num.stringValue();
		// Only values with a fractional part are reformatted; integers keep stringValue as they
		// are. toPlainString avoids exponent notation, and only the decimal point is swapped, with
		// no group separators added. For example 1234.5 with NLS_NUMERIC_CHARACTERS ",." becomes
		// 1234,5.
		if (ret.indexOf('.') != -1) {
			char separator = getDecimalSeparator(con);
			try {
				ret = num.bigDecimalValue().toPlainString();
		
				if (separator != '.') {
					ret = ret.replace('.', separator);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	public String formatBigDecimal(Connection con, BigDecimal num) {
		String ret = null;
		ret = num.toPlainString();
		if (ret.indexOf('.') != -1) {
			// The session separator is used only for Oracle connections; other connections keep
			// the plain string with '.'.
			if(con instanceof OracleConnection) {
				char separator = getDecimalSeparator(con);
				ret = num.toPlainString();
				if (separator != '.') {
					ret = ret.replace('.', separator);
				}
			}
		}
		return ret;
	}
	
	@Override
	public Object getValue(Connection con, Object val) {
		if(val==null){
			return val;
		}
		// If an exception is thrown before a branch assigns a value, the method returns this empty
		// string.
		String value = "";
		try {
			if (val instanceof Clob) {
				Clob clob = (Clob) val;
				// Reads the whole CLOB; JDBC positions start at 1, and the length is narrowed to
				// int.
				value = clob.getSubString(1, (int) clob.length());
			} else if (val instanceof OPAQUE) {
				value = ((OPAQUE) val).getSQLTypeName();
				value = value.trim();
			} else if (val instanceof TIMESTAMP && (con != null)) {
				value = formatTIMESTAMP(con, (TIMESTAMP) val);
			} else if (val instanceof TIMESTAMPTZ && (con != null)) {
				value = formatTIMESTAMPTZ(con, (TIMESTAMPTZ) val);
			} else if (val instanceof TIMESTAMPLTZ && (con != null)) {
				value = formatTIMESTAMPLTZ(con, (TIMESTAMPLTZ) val);
			} else if (val instanceof DATE && (con != null)) {
				value = formatDate(con, (DATE) val);
			} else if (val instanceof Date && (con != null)) {
				// A java.sql.Date is wrapped as an Oracle DATE so it uses the same NLS date
				// format.
				value = formatDate(con, new DATE((Date) val));
			} else if (val instanceof NUMBER && (con != null)) {
				value = formatNUMBER(con, (NUMBER) val);
			} else if (val instanceof BigDecimal && (con != null)) {
				value = formatBigDecimal(con, (BigDecimal) val);
			} else if (val instanceof INTERVALDS && (con != null)) {
				value = ((INTERVALDS) val).toString();
			} else if (val instanceof Datum) {
				value = ((Datum) val).stringValue();
			} else {
				value = val.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	@Override
	public char getDecimalSeparator(Connection con) {
		HashMap<String,String> nls = getNLSMap(con);			
		// The first character of NLS_NUMERIC_CHARACTERS is the decimal separator: ",." gives ','.
		return nls.get("NLS_NUMERIC_CHARACTERS").substring(
				0, 1).charAt(0);
	}

	@Override
	public char getGroupSeparator(Connection con) {
		HashMap<String,String> nls = getNLSMap(con);	
		// The second character is the group separator: ",." gives '.'.
		return nls.get("NLS_NUMERIC_CHARACTERS").substring(
				1, 2).charAt(0);
	}

	public TimeZone getSessionTimeZone(Connection con) {
		TimeZone tz = null;
		HashMap<String,String> nls = getNLSMap(con);
		String tzStr = nls.get("SESSION_TIMEZONE");
		// A bare offset such as +05:30 becomes GMT+05:30, which TimeZone accepts as a custom ID.
		if (tzStr.charAt(0) == '+' || tzStr.charAt(0) == '-') {
			tzStr = "GMT" + tzStr;

		}
		tz = TimeZone.getTimeZone(tzStr);
		// TimeZone.getTimeZone returns GMT for IDs it does not know, so a GMT result for input
		// other than "GMT" means the region name was not recognized; the numeric session offset is
		// tried next.
		if (tz.getID().equals("GMT") && !tzStr.equals("GMT")) {
			// last chance could be tz contains a value that is not in the
			// available using the timezone offset
			tzStr = "GMT" + nls.get("SESSION_TIMEZONE_OFFSET");

			// drop a trailing NUL byte
			byte[] bt = tzStr.getBytes();
			// A trailing zero byte would make the GMT-offset ID unrecognizable, so it is removed
			// first.
			if (bt[bt.length - 1] == 0) {
				tzStr = tzStr.substring(0, tzStr.length() - 1);
			}

			tz = TimeZone.getTimeZone(tzStr);
		}
		return tz;
	}

	/**
	 * A simple smoke test for the class.
	 * 
	 * @param args
	 *            Command-line arguments; ignored
	 */
	public static void main(String[] args) {
		
		// Builds an American number format with grouping off and fractional parsing on; no output
		// is produced.
		OraNumberFormat inf = OraNumberFormat.getNumberInstance(OraLocaleInfo
				.getInstance("AMERICAN", "AMERICA"));
		
		inf.setGroupingUsed(false);
		inf.setParseIntegerOnly(false);

		// Eighteen integer and eighteen fractional digits is more than a double can hold exactly,
		// while BigDecimal keeps them all.
		String str = "123456789123456789.987654321987654321";
		BigDecimal bd1 = new BigDecimal(str);
	}
}
