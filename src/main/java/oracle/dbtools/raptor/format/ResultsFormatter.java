/*
 * Base for exporters that turn a JDBC result set or a Swing table into text. First, setResultSet,
 * setSql or setJTable builds the column names and widths. Then print picks a source and drives the
 * subclass hooks in order: start, then startRow, printColumn for each column and endRow for every
 * row, then end. Subclasses emit text only through write, which goes to _out, so a writer must be
 * set before printing. interrupt raises a flag that is checked between rows so a progress dialog
 * can cancel. getValue and the NLS helpers turn raw values into strings using the connection
 * behind the current source.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.IProgressFeedback;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;
import oracle.dbtools.raptor.utils.NLSUtils;
import oracle.dbtools.raptor.utils.TableSorter;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.config.EnvironOptions;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.jdbc.OracleResultSet;
import oracle.sql.DATE;

/**
 * 
 * @description Base class to implement resultset displayers.
 */
public abstract class ResultsFormatter implements IResultFormatter {

	protected int _format;
	protected OutputStreamWriter _out;
	/**
	 * Display width per column, indexed like _colNames; date, time and timestamp columns get a
	 * fixed width of 25.
	 */
	protected int[] _colSizes;
	/**
	 * Header names; when built from SQL, index 0 is an empty placeholder so that index i matches
	 * JDBC column i.
	 */
	protected ArrayList<String> _colNames;
	protected JTable _table;
	protected IProgressFeedback _feedback;
	protected String _type;
	protected String _filter;
	protected String _ext;
	protected Boolean _prompt = false;
	private String _conn;
	private String _sql;
	private ResultSet _rs;
	private ResultSetMetaData _meta;
	/**
	 * -1 means printResultSet applies no row limit.
	 */
	private int _max_rows_allowed = -1;
	protected String _nullValue = "";
	/**
	 * Set by interrupt and tested before each row, so a cancel takes effect after the row in
	 * progress.
	 */
	private boolean _interrupt = false;
	private OutputStream _outStream;
	private String _enc;
	/**
	 * Line terminator resolved once by getLineTerminator and then reused.
	 */
	private String _EOLChars;


	public ResultsFormatter(String type, String filter, String ext) {
		super();
		this._type = type;
		_ext = ext;
		_filter = filter;
	}

	/**
	 * @return the encode
	 */
	public String getEncode() {
		return _enc;
	}

	/**
	 * @param encode
	 *            the encode to set
	 */
	public void setEncode(String encode) {
		this._enc = encode;
	}

	public Boolean getPromptForTable() {
		return _prompt;
	}

	public void setPromptForTable(Boolean _prompt) {
		this._prompt = _prompt;
	}

	public String getType() {
		return _type;
	}

	public String getExt() {
		return _ext;
	}

	public String getFilter() {
		return _filter;
	}

	public void setResultSet(ResultSet rs) {
		this._rs = rs;
		this.setRSHeaders(rs);
	}

	public void setJTable(JTable table) {
		this._table = table;
		this.setJTableHeaders();
	}

	/**
	 * Clearing _rs makes setSQLHeaders run the query anew on the named connection instead of
	 * reusing an older result set.
	 */
	public void setSql(String conn, String sql) {
		_sql = sql;
		_conn = conn;
		_rs = null;
		this.setSQLHeaders();
	}

	public void setRSHeaders(ResultSet rs) {
		_rs = rs;
		this.setSQLHeaders();
	}

	public void setSQLHeaders() {
		_colNames = new ArrayList<String>();
		_colNames.add("");
		// Runs the query only when no result set was supplied and both the connection name and the
		// SQL are known.
		if (_rs == null && _conn != null && _sql != null) {
			_rs = (ResultSet) DBUtil.getInstance().executeQuery(_conn, _sql,
					(ArrayList)null);
			
		}
		try {
			// Metadata is read from the statement, so the cast requires _rs to come from a
			// PreparedStatement.
			_meta = ((PreparedStatement) _rs.getStatement()).getMetaData();
			// Sized one past the column count so index i matches JDBC column i, with slot 0 left
			// at 0. For example, a VARCHAR column NAME gets width 4 and a DATE column gets 25.
			_colSizes = new int[_meta.getColumnCount() + 1];
			for (int i = 1; i < _meta.getColumnCount() + 1; i++) {
				_colNames.add(_meta.getColumnName(i));
				if (_meta.getColumnType(i) != Types.TIME
						&& _meta.getColumnType(i) != Types.DATE
						&& _meta.getColumnType(i) != Types.TIMESTAMP) {
					_colSizes[i] = _meta.getColumnName(i).length();
				} else {
					_colSizes[i] = 25;
				}
			}
		} catch (SQLException e) {
			ExceptionHandler.handleException(e);
		}
	}

	/**
	 * Takes names straight from the table model, including column 0, so here list index j equals
	 * model column j and no placeholder is added.
	 */
	public void setJTableHeaders() {
		_colNames = new ArrayList<String>();
		int colcount = _table.getModel().getColumnCount();
		_colSizes = new int[colcount];
		ResultSetTableModel rstable = null;
		// When the model is a ResultSetTableModel, its column 0 is the row number, so model column
		// j maps to type and size index j-1, and the row-number column gets width 25.
		if (_table.getModel() instanceof ResultSetTableModel) {
			rstable = (ResultSetTableModel) _table.getModel();
		}
		if (rstable != null) {
			_colSizes[0] = 25;
		}
		for (int j = 0; j < colcount; j++) {
			if (rstable != null) {// resultset rownum already added rstable.
				// Widths for j > 0 are set only when the type array covers every data column;
				// otherwise they stay 0.
				if (j > 0 && rstable.getTypes().length >= colcount - 1) {
					if (rstable.getTypes()[j - 1] != Types.TIME
							&& rstable.getTypes()[j - 1] != Types.DATE
							&& rstable.getTypes()[j - 1] != Types.TIMESTAMP) {
						// Uses the larger of the stored size and the header length, e.g. a stored
						// size of 3 with header AMOUNT gives 6.
						if (rstable.getColSizes()[j - 1] < _table.getModel()
								.getColumnName(j).length()) {
							_colSizes[j] = _table.getModel().getColumnName(j)
									.length();
						} else {
							_colSizes[j] = ((ResultSetTableModel) _table
									.getModel()).getColSizes()[j - 1];
						}
					} else {
						_colSizes[j] = 25;
					}
				}
			} else {
				// For other models the width is just the header length.
				_colSizes[j] = _table.getModel().getColumnName(j).length();
			}
			String uc = _table.getModel().getColumnName(j);
			_colNames.add(uc);
		}
	}

	/**
	 * invoke print on the given writer
	 */
	public void print(OutputStreamWriter out) {
		_out = out;
		print();
	}

	/**
	 * Runs print on a cancelable progress dialog, and cancelling calls interrupt. The worker
	 * closes _out after printing, so the writer cannot be used again. Progress messages go to the
	 * status log.
	 */
	public void printWithDialog() {
		final ResultsFormatter finalFormatter = this;

		ProgressRunnable _runnable = new ProgressRunnable() {
			protected void doCancel() {
				super.doCancel();
				finalFormatter.interrupt();
			}

			protected Object doWork() throws Exception {
				finalFormatter.print();
                finalFormatter._out.close();
				return null;
			}
		};
		finalFormatter.setFeedback(new IProgressFeedback() {
			public void feedback(String message) {
				Log.status(message);
			}

		});
		_runnable.setTitle(Translate.translate("Exporting..."));
		_runnable.setCancelable(true);
		try {
			_runnable.start(true);
		} catch (ProgressException e) {
			e.printStackTrace();
		}

	}

	/**
	 * start
	 * 
	 * @return int
	 * 
	 *         1. print Headers print all headers.
	 * 
	 *         2. print All Rows print all rows according to filter
	 */
	public int print() {
		// Uses the table first when its model is a ResultSetTableModel, fetching every row
		// beforehand. Otherwise it uses the result set, and failing that the table with any model.
		// Any exception goes to ExceptionHandler, and 0 is returned if printing throws.
		int rows = 0;
		try {
			if (_table != null
					&& _table.getModel() instanceof ResultSetTableModel) {
				((ResultSetTableModel) _table.getModel()).fetchAll();
				rows = printTable();
			} else if (_rs != null) {
				rows = printSQL();
			} else {
				rows = printTable();
			}
			// Flushing matters here because print(OutputStreamWriter) leaves the writer open.
			if (_out != null) {
				_out.flush();
			}

		} catch (Exception e) {
			ExceptionHandler.handleException(e);
		}
		return rows;
	}

	/**
	 * Passes raw values with 1-based column numbers, so printColumn never sees column 0 from this
	 * path. The result is the row number of the last row printed, which is the row count when
	 * reading starts at the first row.
	 */
	public int printSQL() throws IOException {
		int printedrows = 0;
		start();
		try {
			while (_rs.next() && !_interrupt) {
				log(Translate.translate("Row:" + _rs.getRow()));
				startRow();
				for (int j = 0; j < _meta.getColumnCount(); j++) {
					this.printColumn(_rs.getObject(j + 1), j + 1, j + 1);
				}
				endRow();
				printedrows = _rs.getRow();
			}
		} catch (SQLException e) {
			ExceptionHandler.handleException(e);
		} catch (IOException e) {
			ExceptionHandler.handleException(e);
		}
		// Runs even after a SQL or IO error in the loop, since both are caught above.
		end();
		return printedrows;
	}

	/**
	 * Prints from the model when it has fetched everything; otherwise streams the rest from the
	 * model's own result set.
	 */
	public int printResultSetTableModel() throws Exception {
		ResultSetTableModel model = (ResultSetTableModel) _table.getModel();
		_rs = model.getResultSet();
		if (model.allFetched()) {
			return printTable();
		} else {
			_rs = model.getResultSet();
			return printResultSet();
		}
	}

	public int printResultSet() throws IOException {

		int printedrows = 0;
		try {
			this.start();
			int i = 0;
			// Asks the driver for 100 rows per round trip.
			_rs.setFetchSize(100);
			while (_rs.next() && !_interrupt
					&& (_max_rows_allowed == -1 || _max_rows_allowed <= _rs.getRow())) {
				log(Translate.translate("Row:" + _rs.getRow()));
				startRow();
				// Column 0 carries the current row number, which subclasses either skip or print.
				this.printColumn(_rs.getRow(), 0, 0);
				// Runs from 1 to the last header index, relying on the placeholder at index 0 so
				// each j is also a JDBC column number. Values are read as Oracle objects, which
				// requires an OracleResultSet.
				for (int j = 1; j <= _colNames.size() - 1; j++) {
					this.printColumn(
							this.getValue(((OracleResultSet) _rs).getOracleObject(j)),
							j, j);
				}
				endRow();
			}
			printedrows = _rs.getRow();
			end();
			if (_max_rows_allowed != -1 && _max_rows_allowed <= _rs.getRow()) {
				write("Only "
						+ _max_rows_allowed
						+ " rows currently supported in a script results".getBytes());
			}
		} catch (SQLException e) {
			ExceptionHandler.handleException(e);
		} finally {
			// close the statement and the result set
			try {
				// Closes the statement and then the result set, ignoring close errors, so this
				// result set cannot be printed again.
				_rs.getStatement().close();
			} catch (SQLException e) {
			}
			try {
				_rs.close();
			} catch (SQLException e) {
			}
		}
		return printedrows;
	}

	public int printTable() throws IOException {
		int i, j;
		// Walks columns in view order but reads each value by model index, so reordered columns
		// follow the visible layout. The column argument is the view position plus 1. The result
		// is the model's row count.
		TableModel model = (TableModel) _table.getModel();
		fetchAllRows(model);

		int rcnt = model.getRowCount();
		TableColumnModel cmodel = _table.getColumnModel();
		start();
		for (i = 0; i < rcnt && !_interrupt; i++) {
			log(Translate.translate("Row:" + i));
			startRow();
			for (j = 0; j < cmodel.getColumnCount(); j++) {
				this.printColumn(
						this.getValue(model.getValueAt(i,
								cmodel.getColumn(j).getModelIndex())), j + 1,
						cmodel.getColumn(j).getModelIndex());
			}
			endRow();
		}
		end();
		return model.getRowCount();

	}

	/**
	 * Unwraps a TableSorter to reach the model beneath it, so a sorted ResultSetTableModel is
	 * still fully fetched before rows are counted.
	 */
	private void fetchAllRows(TableModel model) {
		if (model instanceof TableSorter) {
			model = ((TableSorter) model).getTableModel();
		}
		if (model instanceof ResultSetTableModel) {
			((ResultSetTableModel) model).fetchAll();
		}
	}

	/*
	 * Write data.
	 */
	protected void write(String data) throws IOException {
		// Null data is skipped; with _out unset, the call throws NullPointerException.
		if (data != null) {
			_out.write(data);
		}
	}

	protected void log(String Message) {
		if (_feedback != null) {
			_feedback.feedback(Message);
		}
	}

	public java.io.OutputStreamWriter getOutWriter() {
		return _out;
	}

	public void setOutWriter(OutputStreamWriter outWriter) {
		this._out = outWriter;
	}

	public OutputStream getOutputStream() {
		return this._outStream;
	}

	/**
	 * Builds the writer only when an encoding has been set; otherwise _out is left as it was and
	 * setOutWriter has to supply one. An unsupported encoding falls back to the platform default.
	 */
	public void setOutputStream(OutputStream out) {
		this._outStream = out;
		if (_enc != null) {
			try {
				this._out = new OutputStreamWriter(out, _enc);
			} catch (UnsupportedEncodingException e) {
				this._out = new OutputStreamWriter(out);
			}
		}
	}

	public JTable getTable() {
		return _table;
	}

	public IProgressFeedback getFeedback() {
		return _feedback;
	}

	public void setFeedback(IProgressFeedback feedback) {
		this._feedback = feedback;
	}

	public void interrupt() {
		_interrupt = true;
	}

	// util
	/**
	 * Converts the value to its string form using the current connection.
	 * 
	 * @param value
	 * @return the converted value, or the value itself if it cannot be converted
	 */
	protected Object getValue(Object value) {
		// Uses the result set's connection first, then the named connection; on any exception the
		// input comes back unchanged.
		try {
			if (_rs != null) {
				return DataTypesUtil.stringValue(value, _rs.getStatement()
						.getConnection());
			} else if (_conn != null) {
				Connection con = getConnection();
				return DataTypesUtil.stringValue(value, con);
			} else {
				return value;
			}
		} catch (Exception e) {
			return value;
		}
	}

	/**
	 * column is 1-based, and for a ResultSetTableModel it maps to type index column-1. Returns -1
	 * when there is no source or on a SQL error.
	 */
	public int getDataType(int column) {
		int res = -1;
		try {
			if (_table != null
					&& _table.getModel() instanceof ResultSetTableModel) {
				res = ((ResultSetTableModel) _table.getModel()).getType(
						column - 1);
			} else if (_rs != null) {
				res = _rs.getMetaData().getColumnType(column);
			}
		} catch (SQLException ex) {
		}
		return res;
	}

	public String getTimeStampFormat() {
		// Without a table, the format comes from the result set's connection; with a table, the
		// cast requires a ResultSetTableModel. Returns null on a SQL error.
		if (_table == null) {
			try {
				return NLSUtils.getTimeStampFormat(_rs.getStatement().getConnection());
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
		return NLSUtils.getTimeStampFormat(((ResultSetTableModel) _table
				.getModel()).getConnection());
	}

	public String getTimeStampTZFormat() {
		if (_table == null) {
			try {
				return NLSUtils.getTimeStampTZFormat(_rs.getStatement().getConnection());
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
		return NLSUtils.getTimeStampTZFormat(((ResultSetTableModel) _table
				.getModel()).getConnection());
	}

	public String getDateFormat() {
		if (_table == null) {
			try {
				return NLSUtils.getDateFormat(_rs.getStatement().getConnection());
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
		return NLSUtils.getDateFormat(((ResultSetTableModel) _table.getModel())
				.getConnection());
	}

	/**
	 * Requires a ResultSetTableModel and a DATE value; on a SQL error it falls back to the value's
	 * toString.
	 */
	public String getFormattedDATE(Object value) {
		try {
			return NLSUtils.formatDate(((ResultSetTableModel) _table.getModel())
					.getConnName(), (DATE) value);
		} catch (SQLException e) {
			return value.toString();
		}
	}

	public ArrayList<String> getColumns() {
		return _colNames;
	}

	public void setConn(String conn) {
		this._conn = conn;
	}

	public Connection getConnection() {
		try {
			return Connections.getInstance().getConnection(_conn);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Computed on the first call and cached, so later IDE setting changes do not reach this
	 * instance. Codes 1, 2 and 3 map to CRLF, LF and CR; any other code, or running outside the
	 * IDE, uses the system line separator.
	 */
	public String getLineTerminator() {
		if (_EOLChars == null) {
			if (Ide.isRunning()) {
				int eol = ((EnvironOptions) Ide.getSettings().getData(
						"environment-options")).getLineTerminator();
				if (eol == 1) {
					// Windows
					_EOLChars = "\r\n";
				} else if (eol == 3) {
					// Apple
					_EOLChars = "\r";
				} else if (eol == 2) {
					// Linux
					_EOLChars = "\n";
				} else {
	
					_EOLChars = System.getProperty("line.separator");
				}
			} else {
				_EOLChars = System.getProperty("line.separator");
			}
		}
		return _EOLChars;
	}

}
