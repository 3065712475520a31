package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

import oracle.dbtools.raptor.utils.Translate;
import oracle.sql.BFILE;
import oracle.sql.DATE;
import oracle.sql.NUMBER;
import oracle.sql.RAW;
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPTZ;

/**
 * 
 * @description Resultset displayer for INSERT statements: one
 *              "Insert into TABLE (COLUMNS) values (LITERALS);" per row, a
 *              script that loads the rows into a table of that name.
 */
public class InsertFormatter extends ResultsFormatter {
	/** The table name used when none was given. */
	public static final String DEFAULT_TABLE = "EXPORT_TABLE";

	private String _tableName = null;
	private StringBuilder _names;
	private StringBuilder _values;

	public InsertFormatter() {
		super("INSERT", Translate.translate("Insert Statements"), "sql");
	}

	@Override
	public void setTableName(String name) {
		_tableName = name;
	}

	public String getTableName() {
		return _tableName == null || _tableName.trim().length() == 0 ? DEFAULT_TABLE
				: _tableName.trim();
	}

	@Override
	public Boolean getPromptForTable() {
		return true;
	}

	/**
	 * The literals are made from the values themselves (not from their
	 * display form), so numbers, dates and long text keep their full value.
	 */
	@Override
	protected Object getValue(Object value) {
		return value;
	}

	@Override
	public void start() throws IOException {
		write("REM INSERTING into " + identifier(getTableName()) + getLineTerminator());
		// values may hold '&', which SQL*Plus would take for a substitution variable
		write("SET DEFINE OFF;" + getLineTerminator());
	}

	@Override
	public void startRow() throws IOException {
		_names = new StringBuilder();
		_values = new StringBuilder();
	}

	@Override
	public void printColumn(Object value, int column, int modelIndex) throws IOException {
		if (column == 0) {
			return; // the row number
		}
		if (_names.length() > 0) {
			_names.append(",");
			_values.append(",");
		}
		_names.append(identifier(_colNames.get(modelIndex)));
		try {
			_values.append(literal(value, getDataType(modelIndex)));
		} catch (SQLException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	@Override
	public void endRow() throws IOException {
		write("Insert into " + identifier(getTableName()) + " (" + _names + ") values (" + _values
				+ ");" + getLineTerminator());
	}

	@Override
	public void end() throws IOException {
		// nothing after the rows
	}

	/**
	 * @return the SQL literal of the value of a column of the JDBC type
	 */
	protected String literal(Object value, int type) throws SQLException {
		if (value == null) {
			return "null";
		}
		if (value instanceof NUMBER) {
			value = ((NUMBER) value).bigDecimalValue();
		} else if (value instanceof DATE || value instanceof TIMESTAMP) {
			value = ((oracle.sql.Datum) value).timestampValue();
		}
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof Number) {
			return value.toString();
		}
		if (value instanceof java.util.Date) {
			Timestamp ts = value instanceof Timestamp ? (Timestamp) value : new Timestamp(
					((java.util.Date) value).getTime());
			if (type == Types.DATE) {
				return "to_date('" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(ts)
						+ "','YYYY-MM-DD HH24:MI:SS')";
			}
			return "to_timestamp('" + ts + "','YYYY-MM-DD HH24:MI:SS.FF')";
		}
		if (value instanceof Blob || value instanceof BFILE) {
			return "null"; // binary data has no literal
		}
		if (value instanceof RAW || value instanceof byte[]) {
			byte[] bytes = value instanceof RAW ? ((RAW) value).getBytes() : (byte[]) value;
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02X", b & 0xff));
			}
			return "hextoraw('" + hex + "')";
		}
		String text;
		if (value instanceof Clob) {
			text = ((Clob) value).getSubString(1, (int) ((Clob) value).length());
		} else {
			Object display = super.getValue(value);
			text = display == null ? value.toString() : display.toString();
		}
		if (value instanceof TIMESTAMPTZ && getTimeStampTZFormat() != null) {
			return "to_timestamp_tz(" + quote(text) + "," + quote(getTimeStampTZFormat()) + ")";
		}
		return quote(text);
	}

	private static String quote(String text) {
		return "'" + text.replace("'", "''") + "'";
	}

	/**
	 * @return the name as it stands in SQL: quoted unless it is a plain upper
	 *         case identifier
	 */
	protected static String identifier(String name) {
		if (name.matches("[A-Z][A-Z0-9_$#]*")) {
			return name;
		}
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
