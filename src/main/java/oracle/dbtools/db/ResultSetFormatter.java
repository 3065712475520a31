/*
 * Renders a JDBC result set as console-style text, CSV, XML or HTML, with one method per format,
 * each returning the number of rows written. Every format reads rows with next() until a row cap
 * from getMaxRows is hit. Once the cap is hit, each calls next() once more and, if another row
 * exists, appends the notice from logMaxReached. Cell text always comes from
 * DataTypesUtil.stringValue. The console format aligns columns by measuring text in pixels with
 * font metrics shared across the class, then converting the gap back into space characters.
 */
package oracle.dbtools.db;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.format.XMLFormatter;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.ide.Ide;
import oracle.javatools.editor.BasicEditorPane;
import oracle.jdbc.OracleResultSet;

/**
 * outputs	a result set to the various formats supported by sql commandline
 *
 */
public class ResultSetFormatter {

	private static BasicEditorPane  textPanelArea = new oracle.javatools.editor.BasicEditorPane();
	private static Font font =  textPanelArea.getFont();
	/**
	 * Metrics are taken once at class load from a new editor pane's font, so every console layout
	 * measures against that single font.
	 */
	private static FontMetrics fm =  Toolkit.getDefaultToolkit().getFontMetrics(font);
	private final static String spaceStr = " "; 
	private final static int spacePixelWidth = fm.stringWidth(spaceStr); 


	private DBConfig _cfg;

	/**
	 * Called in each loop condition, so the configuration is read again for every row.
	 */
	private int getMaxRows() {
		if (Ide.isRunning()
				&& DBConfig.getInstance().getString("MAXSCRIPTROWS") != null
				&&  !DBConfig.getInstance().getString("MAXSCRIPTROWS").equals("unlimited")
				&&  !DBConfig.getInstance().getString("MAXSCRIPTROWS").equals("")
				&& Integer.parseInt(DBConfig.getInstance().getString("MAXSCRIPTROWS"))>=0) {
			return DBConfig.getInstance().getInt("MAXSCRIPTROWS");
		} else {
			// The limit is unlimited unless the IDE is running and MAXSCRIPTROWS is a non-empty,
			// non-"unlimited", non-negative integer string.
			return Integer.MAX_VALUE;
		}
	}
	
	/**
	 * put the rset in the ascii console format.
	 * 
	 * @param set
	 * @param con 
	 * @param out
	 * @return
	 * @throws SQLException
	 * @throws IOException
	 */
	public int rset2sqlplus(ResultSet set, Connection con, BufferedOutputStream out) throws IOException, SQLException {
		int count=0;
		StringBuffer sb = new StringBuffer() ;
		
		// The whole text is built in memory first and then written as UTF-8 in one call.
		count = rset2sqlplus(set, con, sb);
		out.write(sb.toString().getBytes("UTF-8"));
		return count;
	} 

	public int rset2sqlplus(ResultSet set,Connection con, StringBuffer out) throws IOException, SQLException {
		int count=0;
		ResultSetMetaData md=null;
		md = set.getMetaData();
		int cols = md.getColumnCount();
		// Indexed by JDBC column number, so slot 0 is unused.
		int[] maxLengths=new int[cols+1];
		
		// first write the headers row
		StringBuffer headerRow = new StringBuffer();
		StringBuffer headerUnderscoreRow = new StringBuffer();
		int maxWidthForLongCharType = 4000;
		int w =0;
		for (int col=1; col<cols+1; col++) {
			w = md.getColumnDisplaySize(col);
			if (md.getColumnType(col)==java.sql.Types.VARBINARY) {
				// Binary columns get twice their reported display size, for example 16 becomes 32.
				w = w*2;
			}
			
			// Sizes above 4000, or a driver reporting 0 or a negative size, are clamped to 4000.
			if (w > maxWidthForLongCharType || w<=0) {
				w = maxWidthForLongCharType;
			}
			
			if (md.getColumnType(col)==java.sql.Types.DATE
					|| md.getColumnType(col)==java.sql.Types.TIME
					|| md.getColumnType(col)==java.sql.Types.TIMESTAMP) {
				// Date and time columns always get 25 characters, whatever their reported size or
				// name length.
				maxLengths[col] = 25;
			} else if (w < md.getColumnName(col).length()) {
				// A narrow column is widened to fit its header: display size 2 with name
				// QTY_ORDERED gives width 11.
				maxLengths[col] = md.getColumnName(col).length();
			} else {
				maxLengths[col] = w;
			}
			
			headerRow.append(md.getColumnName(col));
			// Pads the name to the column width, for example width 11 and name ID add 9 spaces.
			int whiteSpaceNeeded = maxLengths[col]-md.getColumnName(col).length();
			for (int i = 0; i < whiteSpaceNeeded; i++) 	{
				headerRow.append(" ");			
			}
			for (int i = 0; i < maxLengths[col]; i++) 	{
				headerUnderscoreRow.append("-");			
			}
			
			String separator = " ";
            headerRow.append(separator);
            headerUnderscoreRow.append(separator);
		}

		out.append(headerRow.toString());
		out.append("\n");
		out.append(headerUnderscoreRow.toString());
		out.append("\n");
		int col = 0;
		ArrayList<StringBuffer> colValBuffers = new ArrayList<StringBuffer>();
		// add a dummy to 1 index based work easier.
		for (col = 0; col<cols+1; col++){
			colValBuffers.add(new StringBuffer());
		}
		int printedLen = 0;
		while (count < getMaxRows() && set.next()) {
			count++;
			for (col = 1; col<cols+1; col++){
				Object value =null;
				if (set instanceof OracleResultSet){
					try {
						value  = ((OracleResultSet)set).getOracleObject(col);
					} catch (SQLException e) {
						//fall back to the generic getter
						value = set.getObject(col);
					}
				} else {
					value  = set.getObject(col);
				}
				String val = DataTypesUtil.stringValue(value, con);
				if (val != null) {
					// The value is stringified again with the statement's connection. CRLF becomes
					// LF so that splitting on newlines below leaves no stray carriage returns.
					colValBuffers.set(col, new StringBuffer(DataTypesUtil.stringValue(val,set.getStatement().getConnection()).replace("\r\n", "\n")));
				} else {
					colValBuffers.set(col,new StringBuffer());
				}
			}
			boolean multiRowResult=false;
			boolean printing = true;
			
			// print one line per pass until no column has remaining lines
			while (printing) {
				printing=false;
				for (col = 1; col<cols+1; col++){
					StringBuffer col2Print = colValBuffers.get(col);
					// Each pass prints a column's text up to its first newline and keeps the rest
					// for the next pass. A column without a newline prints whole and then blank.
					// Value "a\nb" prints "a", then "b". The loop stops after the first pass in
					// which no column contains a newline.
					int i = col2Print.indexOf("\n");
					if ( i != -1) {
						multiRowResult=true;
						printing=true;
						StringBuffer remainingColVal = col2Print;
						col2Print = new StringBuffer(col2Print.substring(0,i));
						// A trailing newline leaves nothing behind: for "a\n", i is 1 and the
						// length is 2, so the buffer is emptied.
						if (remainingColVal.length()-1 > i) {
							colValBuffers.set(col, new StringBuffer(remainingColVal.substring(i+1)));
						} else {
							colValBuffers.set(col, new StringBuffer(""));
						}
					} else {
						colValBuffers.set(col, new StringBuffer(""));
					}
					// Padding is computed in pixels and then truncated to whole spaces: width 10,
					// space 7px and text 49px give (70-49)/7 = 3 spaces.
					printedLen = fm.stringWidth(col2Print.toString());
					if (printedLen < maxLengths[col]*spacePixelWidth ) {
						//add white spaces
						int diff = maxLengths[col]*spacePixelWidth - printedLen;
						int whiteSpace2Add =  diff / spacePixelWidth;
						for (int i1 = 0; i1 < whiteSpace2Add; i1++) {
							col2Print.append(" ");
						}
					}
					//separator
					col2Print.append(" ");
					out.append(col2Print.toString());
				}
				
				out.append("\n");
				
			}
			// A blank line separates a row that spanned several lines from the next row.
			if (multiRowResult) {
				out.append("\n");				
			}
		}
		// Only when exactly the cap was reached is one extra row fetched, to tell a full result
		// from a truncated one.
		if (count == getMaxRows() && set.next() ) {// +1 row
			logMaxReached(out);
		}
		return count;
	}
		
	public int rset2csv(ResultSet set, BufferedOutputStream out) throws IOException, SQLException {
		int count=0;
		
		int cols = set.getMetaData().getColumnCount();
		while (count < getMaxRows() && set.next()) {
			count++;
			for (int col=0; col<cols; col++) {
				// A null value leaves an empty, unquoted field. Other values are quoted, with
				// inner quotes doubled, so a"b becomes "a""b". No comma follows the last column.
				if (set.getString(col+1)!=null) {
					out.write('"');
					out.write(DataTypesUtil.stringValue(set.getObject(col+1),set.getStatement().getConnection()).replace("\"", "\"\"").getBytes("UTF-8"));
					out.write('"');
				}
				if (col!=cols-1) out.write(',');
			}
			out.write('\n');
		}
		if (count == getMaxRows() && set.next() ) {// +1 row
			logMaxReached(out);
		}
		return count;
	}
	
	public int rset2xml(ResultSet set, BufferedOutputStream out) throws IOException, SQLException {
		int count=0;
		int cols = set.getMetaData().getColumnCount();
		// Markup is encoded with the platform default charset, while cell text and element names
		// use UTF-8.
		out.write("<results>".getBytes());
		while (count < getMaxRows() && set.next()) {
			count++;
			out.write("<row>".getBytes());
			for (int col=0; col<cols; col++) {
				// The column name is converted to an element name by XMLFormatter on every row.
				String name = XMLFormatter.toElementName(set.getMetaData().getColumnName(col+1));
				out.write(("<" + name + "><![CDATA[").getBytes("UTF-8"));
				if (set.getBytes(col+1)!=null) {
					// Each "]]>" is split across two CDATA sections so the value cannot close the
					// section early. A null value leaves the section empty.
					out.write(DataTypesUtil.stringValue(set.getObject(col+1),set.getStatement().getConnection()).replace("]]>", "]]]]><![CDATA[>").getBytes("UTF-8"));
				}
				out.write(("]]></" + name + ">").getBytes("UTF-8"));
			}
			out.write("</row>".getBytes());
		}
		out.write("</results>".getBytes());
		if (count == getMaxRows() && set.next() ) {// +1 row
			logMaxReached(out);
		}
		return count;
	}
	
	public int rset2html(ResultSet set, BufferedOutputStream out) throws IOException, SQLException {
		int count=0;
		int cols = set.getMetaData().getColumnCount();
		out.write("<html>\n<body>\n<table>\n".getBytes());
		while (count < getMaxRows() && set.next()) {
			out.write("<tr>\n".getBytes());
			count++;
			for (int col=0; col<cols; col++) {
				out.write("<td>".getBytes());
				// A null value produces an empty cell. Other text is escaped before writing.
				if (set.getBytes(col+1)!=null) {
					out.write(escapeHtml(DataTypesUtil.stringValue(set.getObject(col+1),set.getStatement().getConnection()).toString()).getBytes("UTF-8"));
				}
				out.write("</td>".getBytes());
			}
			out.write("</tr>\n".getBytes());
		}
		out.write("</table></body></html>".getBytes());
		if (count == getMaxRows() && set.next() ) {// +1 row
			logMaxReached(out);
		}
		return count;
	}
	
	/**
	 * Replaces the five characters & < > " ' with entities and copies every other character
	 * unchanged.
	 */
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Overloads exist for stream and buffer output. The message quotes the cap as it is currently
	 * configured.
	 */
	public void logMaxReached(BufferedOutputStream out) throws IOException {
		out.write(("Only " + getMaxRows() + " rows currently supported in a script results").getBytes());
	}
	public void logMaxReached(StringBuffer out) throws IOException {
		out.append("Only " + getMaxRows() + " rows currently supported in a script results");
	}
}
