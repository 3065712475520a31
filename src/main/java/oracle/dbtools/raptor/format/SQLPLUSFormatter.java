/*
 * Writes a fixed-width text table. start prints each column name padded to its width and followed
 * by "|", then a row of dashes as long as that header line. Each row prints every value padded to
 * the same width plus one space, ending with "\n". The widths come from _colSizes, so headers must
 * be built first.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

import oracle.dbtools.raptor.utils.Translate;

/**
 * 
 * Description Resultset displayer for SQL Plus Format.
 * 
 */
public class SQLPLUSFormatter extends ResultsFormatter {

	public SQLPLUSFormatter() {		
		super("SqlPlus", Translate.translate("SqlPlus File"), "sql");		
	}
	
	@Override
	public void setTableName(String a){
		
	}

	@Override
	public void start() throws IOException {
		StringBuffer buff = new StringBuffer();
		for (int i = 1; i < _colNames.size(); i++) {
			int size = _colSizes[i];
			buff.append(_colNames.get(i));
			// Pads to _colSizes[i]; a name longer than its width is not cut.
			for (int j = _colNames.get(i).length(); j < size; j++) {
				buff.append(" ");
			}
			buff.append("|");
		}
		write(buff.toString());
		write("\n");
		int ln = buff.length();
		for (int i = 0; i < ln; i++) {
			write("-");
		}
		write("\n");
	}

	@Override
	public void startRow() throws IOException {
	}

	@Override
	public void printColumn(Object svalue, int i, int k) throws IOException {
		// Drops the row-number column 0.
		if (i == 0) {
			return;
		}
		StringBuffer b = new StringBuffer();		
		StringBuffer value;
		if (svalue != null) {
            value = new StringBuffer(getValue(svalue).toString());
		} else { 
            value = new StringBuffer();
		}
		// For example, width 5 and value ab give "ab   " and then a separating space. Longer
		// values are not truncated, so they push later columns right.
		if (value.length()<_colSizes[i]){
			for (int j=value.length();j<_colSizes[i];j++){
				value.append(" ");
			}
		}
		value.append(" ");
		write(value.toString());
	}

	@Override
	public void endRow() throws IOException {
		write("\n");
	}

	@Override
	public void end() throws IOException {
	}

}
