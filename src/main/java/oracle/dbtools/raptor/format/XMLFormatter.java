/*
 * Writes result rows as an XML document: start emits the declaration and a results root, each row
 * becomes a row element, and each column becomes a child element named from its cleaned column
 * name with the value in CDATA. Callers go start, then startRow, printColumn and endRow per row,
 * then end.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

import oracle.dbtools.raptor.utils.Translate;

/**
 * 
 * @description Resultset displayer for XML.
 */
public class XMLFormatter extends ResultsFormatter {
	/**
	 * When true, printColumn writes nothing for column 0.
	 */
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
		write("\t\t" + "<" + toElementName(_colNames.get(modelIndex)) + ">");
		write("<![CDATA[");
		if (value == null) {
			//noop;
		} else {
			// split any CDATA terminator inside the value
			write(getValue(value).toString().replace("]]>", "]]]]><![CDATA[>"));
		}
		// A null value still yields an empty CDATA section.
		write("]]>");
		write("</" + toElementName(_colNames.get(modelIndex)) + ">"+this.getLineTerminator());
	}

	/**
	 * Replaces each disallowed character with an underscore, keeping a colon only after the first
	 * position, then prefixes an underscore if the result is empty or starts with a non-letter, so
	 * "1 id" becomes "_1_id".
	 */
	public static String toElementName(String name) {
		StringBuilder sb = new StringBuilder(name.length() + 1);
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			boolean ok = Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || (c == ':' && i > 0);
			sb.append(ok ? c : '_');
		}
		if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_')) {
			sb.insert(0, '_');
		}
		return sb.toString();
	}

	@Override
	public void endRow() throws IOException {
		write("\t</row>"+this.getLineTerminator());
	}

	@Override
	public void end() throws IOException {
		// No line terminator follows the closing root.
		write("</results>");
	}
}
