package oracle.dbtools.raptor.format;

import java.io.IOException;

import oracle.dbtools.raptor.utils.Translate;

/**
 * 
 * @description Resultset displayer for XML.
 */
public class XMLFormatter extends ResultsFormatter {
	private boolean _result=true; // skip the row number column

	public XMLFormatter() {
		super("XML", Translate.translate("XML File"), "xml");
	}
	

	public void setResult(boolean result) {
		this._result = result;
	}

	@Override
	public void setTableName(String m) {
	}

	@Override
	public void start() throws IOException {
		write("<?xml version='1.0' " + " encoding='" + getEncode() + "'" + " ?>"+this.getLineTerminator());
		write("<results>"+this.getLineTerminator());

	}

	@Override
	public void startRow() throws IOException {
		write("\t<row>"+this.getLineTerminator());
	}

	@Override
	public void printColumn(Object value, int column, int modelIndex) throws IOException {
		if (column == 0 && _result) {
			return;
		}
		write("\t\t" + "<" + _colNames.get(modelIndex).replace(' ', '_').replace('/',
						'_') + ">");
		write("<![CDATA[");
		if (value == null) {
			//noop;
		} else {
			// split any CDATA terminator inside the value
			write(getValue(value).toString().replace("]]>", "]]]]><![CDATA[>"));
		}
		write("]]>");
		write("</" + _colNames.get(modelIndex).replace(' ', '_').replace('/', '_') + ">"+this.getLineTerminator());
	}

	@Override
	public void endRow() throws IOException {
		write("\t</row>"+this.getLineTerminator());
	}

	@Override
	public void end() throws IOException {
		write("</results>");
	}
}
