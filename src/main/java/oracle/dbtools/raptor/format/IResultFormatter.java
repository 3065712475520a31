package oracle.dbtools.raptor.format;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.ResultSet;

/**
 * 
 * @description A result format: writes the rows of a result set or a table
 *              as text of one kind (see FormatRegistry).
 *              print() calls start(), then for each row startRow(),
 *              printColumn() for each column and endRow(), then end().
 */
public interface IResultFormatter {

	/** Writes what comes before the first row (headers). */
	public void start() throws IOException;

	public void startRow() throws IOException;

	/**
	 * @param value the column value
	 * @param column the position of the column, 1 based (0 is the row number)
	 * @param modelIndex the index of the column in the source (the name in getColumns())
	 */
	public void printColumn(Object value, int column, int modelIndex) throws IOException;

	public void endRow() throws IOException;

	/** Writes what comes after the last row. */
	public void end() throws IOException;

	/** The table the output is meant for (INSERT, SQL*Loader). */
	public void setTableName(String name);

	/** Whether the format needs a table name from the user. */
	public Boolean getPromptForTable();

	public void setResultSet(ResultSet rs);

	public void setRSHeaders(ResultSet rs);

	public void setEncode(String encode);

	public void setOutputStream(OutputStream out);

	/** Writes all rows; returns the number of rows written. */
	public int print();

	/** The file extension of the format. */
	public String getExt();
}
