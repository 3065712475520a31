/*
 * Turns Oracle JDBC column values into display strings and supports an editor in comparing,
 * blanking and copying them. stringValue picks a rendering by the value's runtime class, recursing
 * into collection elements and list rows. isEqual and getDuplicate build on it, while
 * isExtendedType, getEmptyExtendedType and canDuplicate classify by either the value's class or
 * its OracleTypes code. getJdbcTypeName lazily builds a shared reverse lookup of OracleTypes
 * constants, and getCLOB writes text into a session-duration temporary CLOB.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.db.ResultSetFormatter;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.ide.util.ModelUtil;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.BFILE;
import oracle.sql.CLOB;
import oracle.sql.DATE;
import oracle.sql.Datum;
import oracle.sql.INTERVALDS;
import oracle.sql.NUMBER;
import oracle.sql.OPAQUE;
import oracle.sql.RAW;
import oracle.sql.STRUCT;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;
import oracle.xdb.XMLType;

public class DataTypesUtil {

	public DataTypesUtil() {
	}

	/**
	 * The second argument is compared as-is to the first value's display string, so it must hold
	 * that string form. Outside BLOB/BFILE/extended types, a null on either side gives false, even
	 * when both are null.
	 */
	public static boolean isEqual(Object value1, Object oracleClaseString,
			Connection con, int type) {

		if (DataTypesUtil.isExtendedType(value1, type)) {
			return ModelUtil.areEqual(value1, oracleClaseString);
		} else {
			if (value1 != null && oracleClaseString != null) {
				String oracleValue1 = DataTypesUtil.stringValue(value1, con);
				if (oracleValue1 != null) {
					return oracleValue1.equals(oracleClaseString);
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns null for null input, and also when a swallowed SQLException leaves retVal unset. The
	 * specific Datum subclasses must be tested before the generic Datum branch near the end, or
	 * they would lose their NLS or type-name rendering.
	 */
	public static String stringValue(Object value, Connection con) {
		if (value == null)
			return null;
		String retVal = null;
		Object val = null;
		if (value instanceof Clob) {
			try {
				val = value;
				// Only a short preview is shown: a 25-character CLOB gives "(CLOB) " plus its
				// first 10 characters plus "...".
				retVal = Translate.translate("(CLOB) ")
						+ ((Clob) value).getSubString(1, 10);
				if ((int) ((Clob) value).length() > 10)
					retVal += "...";
			} catch (SQLException ee) {

			}
		} else if (value instanceof Blob) {
			val = value;
			retVal = Translate.translate("(BLOB)");
		} else if (value instanceof RAW) {
			val = value;
			retVal = Translate.translate("(RAW)");
		} else if (value instanceof BFILE) {
			val = value;
			retVal = Translate.translate("(BFILE)");
		} else if (value instanceof TIMESTAMPTZ) {
			retVal = (String) NLSUtils.getValue(con, (TIMESTAMPTZ) value);
		} else if (value instanceof TIMESTAMPLTZ) {
			retVal = (String) NLSUtils.getValue(con, (TIMESTAMPLTZ) value);
		} else if (value instanceof TIMESTAMP) {
			retVal = (String) NLSUtils.getValue(con, (TIMESTAMP) value);
		} else if (value instanceof oracle.sql.DATE) {
			retVal = (String) NLSUtils.getValue(con, (DATE) value);
		} else if (value instanceof java.sql.Date) {
			try {
				retVal = NLSUtils.formatDate(con, new DATE((java.sql.Date) value));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (value instanceof oracle.sql.NUMBER) {
			retVal = (String) NLSUtils.getValue(con, (NUMBER) value);
		} else if (value instanceof java.math.BigDecimal) {
			retVal = (String) NLSUtils.getValue(con, (java.math.BigDecimal) value);
		} else if (value instanceof OPAQUE) {
			try {
				retVal = ((OPAQUE) value).getSQLTypeName().trim();
				// Only SYS.XMLTYPE is expanded to its XML text; any other opaque value shows its
				// trimmed SQL type name.
				if (retVal.equals("SYS.XMLTYPE"))
					retVal = XMLType.createXML((OPAQUE) value).getStringVal();

			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (value instanceof oracle.sql.STRUCT) {
			try {
				retVal = ((oracle.sql.STRUCT) value).getSQLTypeName().trim();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (value instanceof oracle.sql.ARRAY) {
			try {
				// Elements are rendered recursively, so a NUMBER collection holding 1 and 2 gives
				// "NUMBER(1,2)". A null element becomes the text "null" through string
				// concatenation.
				retVal = ((oracle.sql.ARRAY) value).getBaseTypeName() + "(";
				Datum[] ds = ((oracle.sql.ARRAY) value).getOracleArray();
				boolean first = true;
				for (Datum datum : ds) {
					retVal += !first ? "," : "";
					retVal += DataTypesUtil.stringValue(datum, con);
					first = false;
				}
				retVal += ")";
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (value instanceof java.sql.ResultSet) {
			ResultSetFormatter res = new ResultSetFormatter();
			StringBuffer buf = new StringBuffer();
			try {
				// Renders the result set as SQL*Plus-style text; if formatting fails, whatever was
				// already buffered is returned.
				res.rset2sqlplus(((java.sql.ResultSet) value), con, buf);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			retVal = buf.toString();
		} else if (value instanceof List) {
			// first row holds the column names, the following rows the values
			String retValx = "{";
			List table = (List) value;
			int r = 0;
			// The list must hold at least the header row, since index 0 is read before any value
			// row. With [[A,B],[1,2]] the loop yields "{<A=1,B=2>,}", keeping the comma before the
			// closing brace.
			List header = (List) table.get(0);
			for (Object col : table) {
				if (r > 0) {
					retValx += "<";
					List cols = (List) col;
					int c = 0;
					for (Object field : cols) {
						retValx += header.get(c) + "="
								+ DataTypesUtil.stringValue(field, con) + ",";
						c++;
					}
					retValx = retValx.substring(0, retValx.length() - 1);
					retValx += ">,";
				}
				r++;
			}
			retValx += "}";
			retVal = retValx;
		}
		else if (value instanceof Datum && !(value instanceof INTERVALDS)) {

			try {
				// INTERVALDS values skip this branch and are rendered by toString in the final
				// else.
				retVal = ((Datum) value).stringValue();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			retVal = value.toString();
		}
		return retVal;

	}

	/**
	 * A match on the type code alone is enough, so a null value declared as BLOB or BFILE still
	 * counts as extended.
	 */
	public static boolean isExtendedType(Object value, int type) {

		if (value instanceof ExtendedType || value instanceof BFILE
				|| type == OracleTypes.BFILE || value instanceof Blob
				|| type == OracleTypes.BLOB) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Gives SQL text for an empty value of the type; Blob is tested first, and any type other than
	 * BLOB or BFILE gets "NULL".
	 */
	public static String getEmptyExtendedType(Object value, int type) {

		if (value instanceof Blob || type == OracleTypes.BLOB) {
			return "empty_blob()";
		} else if (value instanceof BFILE || type == OracleTypes.BFILE) {
			return "bfilename(' ',' ')";
		} else {
			return "NULL";
		}
	}

	/**
	 * Filled on the first getJdbcTypeName call and reused afterwards. If two OracleTypes constants
	 * share a value, the field that getFields lists later overwrites the earlier name.
	 */
	static Map<Integer, String> dataTypesMap = null;

	public static String getJdbcTypeName(int type) {

		if (dataTypesMap == null) {
			dataTypesMap = new HashMap<Integer, String>();
			java.lang.reflect.Field[] fields = OracleTypes.class.getFields();
			for (int i = 0; i < fields.length; i++) {
				try {
					String name = fields[i].getName();
					// get(null) reads the static field, boxing each int constant to an Integer
					// key.
					Integer value = (Integer) fields[i].get(null);
					dataTypesMap.put(value, name);
				} catch (IllegalAccessException e) {
				}
			}
		}
		// An unknown type code returns null.
		return dataTypesMap.get(new Integer(type));
	}

	public static void main(String[] args) {
	}

	/**
	 * Either the value's class or its type code alone is enough to refuse duplication.
	 */
	public static boolean canDuplicate(Object value, int type) {
		// binary types (LONGVARBINARY, BINARY, VARBINARY) cannot be duplicated
		if (value instanceof STRUCT || type == OracleTypes.STRUCT
				|| value instanceof RAW || type == -4 || type == -2 || type == -3
				|| value instanceof Blob || type == OracleTypes.BLOB)
			return false;
		return true;
	}

	public static Object getDuplicate(Object value, Connection con, int type)
			throws SQLException {
		if (canDuplicate(value, type)) {
			// CLOBs are copied in full, not as the 10-character preview stringValue gives. Every
			// duplicate is returned as a String, not in the original value type.
			if (value instanceof Clob || type == OracleTypes.CLOB)
				return ((Clob) value).getSubString(1, (int) ((Clob) value)
						.length());
			else
				return stringValue(value, con);
		} else {
			return null;
		}
	}
        
        /**
         * The returned CLOB stays temporary for the session; only the failure paths free it here.
         */
        public static CLOB getCLOB(String text, Connection conn)throws SQLException{
    		CLOB tempClob = null;
            try {
            
            tempClob = CLOB.createTemporary(conn, true,
                    CLOB.DURATION_SESSION);

            tempClob.open(CLOB.MODE_READWRITE);
            Writer wr = tempClob.getCharacterOutputStream();

            wr.write(text);
            wr.flush();
            wr.close();
            // Matches the explicit open call before the CLOB is returned.
            tempClob.close();
    		}catch(SQLException se){
            // Frees the temporary LOB on failure so it does not linger until the session ends.
            // Non-SQL failures, such as the writer's IOException, are wrapped in a SQLException
            // below.
            if (tempClob != null) tempClob.freeTemporary();
            throw se;
    		} catch (Exception e) {
              if (tempClob != null) tempClob.freeTemporary();
                throw new SQLException(e.getMessage(), e);
            } 
                return tempClob;
        }
}
