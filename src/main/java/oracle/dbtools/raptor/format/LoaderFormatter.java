/*
 * Writes query results as a SQL*Loader control file that carries its data inline. start emits the
 * load header, the quoted target table and the column list, then each row becomes one line of
 * comma-separated, double-quoted fields, and end adds nothing. The table name must be set before
 * start runs, because start writes whatever tableName holds into the INTO TABLE clause.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

import oracle.dbtools.raptor.utils.Translate;

/**
 * 
 * @description Resultset displayer for SQL*Loader file.
 */
public class LoaderFormatter extends ResultsFormatter {
	String tableName = null;

	public LoaderFormatter() {
		super("LOADER", Translate.translate("Loader File"), "ldr");
	}
	
	public void setTableName (String name){
		tableName=name;
	}
	
	public String getTableName(){
		return tableName;
	}

	@Override
	public void start() throws IOException {
		write("LOAD DATA" + getLineTerminator());
		write("INFILE *" + getLineTerminator());
		write("Truncate" + getLineTerminator());
		write("INTO TABLE " + "\"" + tableName + "\"" + getLineTerminator());
		write("FIELDS TERMINATED BY ',' OPTIONALLY ENCLOSED BY '\"'" + getLineTerminator());
		write("TRAILING NULLCOLS" + getLineTerminator());
		write("(");
		// Starts at 1 because index 0 of _colNames is the blank placeholder that setSQLHeaders
		// adds; the last name closes the list with ")".
		for (int i = 1; i < _colNames.size(); i++) {
			if (i == _colNames.size() - 1) {
				write(_colNames.get(i).toString() + ")" + getLineTerminator());
			} else {
				write(_colNames.get(i).toString() + ","
						+ getLineTerminator());
			}
		}
		write("begindata" + getLineTerminator());

	}

	@Override
	public void startRow() throws IOException {
		// nothing for now
	}

	@Override
	public void printColumn(Object value, int column, int modelIndex)
			throws IOException {
		String s = "";
		// Column 0 carries the row number from printResultSet and is dropped. Column 1 gets no
		// leading comma, so a row holding a and null prints "a","".
		if (column == 0) {
			return;
		} else if (value != null && column == 1) {
			s = "\"" + cleanString((this.getValue(value)).toString()) + "\"";
		} else if (value == null && column == 1) {
			s = "\"\"";
		} else if (value != null && column > 1) {
			s = "," + "\"" + cleanString((this.getValue(value)).toString()) + "\"";
		} else if (value == null && column > 1) {
			s = ",\"\"";
		}
		write(s);
	}

	/**
	 * Doubles each double quote so the value survives inside quotes, e.g. say "hi" becomes say
	 * ""hi"".
	 */
	public String cleanString(String s) {
		Character c;
		String a = "";
		for (int i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			if (c == '"') {
				a = a + c;
			}
			a = a + c;
		}
		return a;
	}

	@Override
	public void endRow() throws IOException {
		write(getLineTerminator());
	}

	@Override
	public void end() throws IOException {
		// do nothing for now
	}

	/**
	 * Always true here, overriding the base class default held in _prompt.
	 */
	@Override
	public Boolean getPromptForTable(){
		return true;
	}

}
