package oracle.dbtools.raptor.controls.table;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.accessibility.AccessibleContext;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.controls.EditableResultSetTable;
import oracle.dbtools.raptor.models.EditableResultSetTableModel;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.Translate;
import oracle.javatools.clipboard.ClipboardStack;
import oracle.sql.Datum;
import oracle.sql.OPAQUE;
import oracle.sql.TIMESTAMPLTZ;
import oracle.sql.TIMESTAMPTZ;

/**
 * The table adapter that handles cut, copy & paste operations.
 */
public class CopyableResultSetTableAdapter {
    protected final JTable _table;
    protected String _nullValue = "(null)";

    public CopyableResultSetTableAdapter(JTable table) {
        _table = table;
    }

    /**
     * Sets the string to use to represent a null value.
     * @param arg the string to use to represent a null value
     */
    public void setNullString(String arg) {
        _nullValue = arg;
    }

    /**
     * Returns the string to use to represent a null value.
     * @return the string to use to represent a null value
     */
    public String getNullString() {
        return _nullValue;
    }

    /**
     * Returns true if the copy action is allowed.  This method should be used by a JTable customizer.
     * @return true if the copy action is allowed
     */
    public boolean canCopy() {
        // Copy needs one contiguous block of selected rows. Columns must also be contiguous, but
        // only when row selection is off (cell or column mode).
        return isSelectionSizeOk(_table.getSelectedRowCount(),  _table.getSelectedRows()) &&
               (_table.getRowSelectionAllowed() || isSelectionSizeOk(_table.getSelectedColumnCount(), _table.getSelectedColumns()));
    }

    /**
     * Returns true if the cut action is allowed.  This method should be used by a JTable customizer.
     * @return true if the cut action is allowed
     */
    public boolean canCut() {
        if (_table.getModel() instanceof EditableResultSetTableModel) {
            return canCopy();
        }
        else {
            return false;
        }
    }

    /**
     * Returns true if the paste action is allowed.  This method should be used by a JTable customizer.
     * @return true if the paste action is allowed
     */
    public boolean canPaste() {
        // Only allow paste if editable model.  could be more fine grained
        if (_table.getModel() instanceof EditableResultSetTableModel) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Performs a copy action for the table.
     * @return true if the copy was successful
     */
    public boolean copyToClipboard() {
        return copyToClipboard(false);
    }

    /**
     * Performs a cut action for the table.
     * @param clearCells true if the contents of the selected cells should be set empty
     * @return true if the cut was successful
     */
    public boolean copyToClipboard(boolean clearCells) {
        // The initial capacity is a guess of about 10 chars per cell. For example, 3 selected rows
        // times 4 columns gives 120.
        int nRows = _table.getSelectedRowCount();
        int[] rowsselected = _table.getSelectedRows();
        int nCols = _table.getColumnCount();
        rowsselected = _table.getSelectedRows();
        _table.getSelectedColumns();
        
        Connection conn = null;
        if ( _table.getModel() instanceof ResultSetTableModel ) {
        	  ResultSetTableModel model = (ResultSetTableModel) _table.getModel();
        	  conn = model.getConnection();
        }
        
        
        int[] rows = rowsselected;
        StringBuilder sbf = new StringBuilder(nRows * nCols * 10);

        for (int row : rows) {
            // A newline goes only between rows, so a single-row copy has no trailing line break.
            if (rows.length > 1 && sbf.length() > 0) {
                sbf.append("\n");
            }

            int count = 0;

            for (int col=0; col<nCols; col++) {
                // Retrieve content of cell
                if (_table.isCellSelected(row, col)) {
                    // A tab goes before each selected cell except the first in the row. Unselected
                    // cells add nothing, so gaps in the selection close up.
                    if (count != 0 && count <= nCols - 1) {
                        sbf.append("\t");
                    }

                    count++;

                    Object value = _table.getValueAt(row, col);

                    String valueString;
                    // For a label cell, use its text, then its accessible name, then its
                    // accessible description. If all are empty, the cell becomes "".
                    if (value instanceof JLabel) {
                        // First try to get the text from the label
                        JLabel label = (JLabel) value;
                        valueString = label.getText();

                        if (valueString == null  || valueString.length() == 0) {
                            // Try to get some text assoicated with the JLabel.  We could fall back to the tooltip
                            // if the accessible name & description are not set.
                            AccessibleContext context = label.getAccessibleContext();
                            valueString = context.getAccessibleName();

                            if (valueString == null   || valueString.length() == 0) {
                                valueString = context.getAccessibleDescription();
                            }
                        }
                    }
                    else {
                        // Null cells become the configured null string, not "". With a connection,
                        // the formatting goes through DataTypesUtil so it can depend on the
                        // connection.
                        if(conn != null )
                        	valueString = (value!=null)? DataTypesUtil.stringValue(value, conn) : _nullValue;
                        else
                        	valueString = (value != null) ? getValue(value) : _nullValue;
                    }
                    
                    // Quoting here lets ClipBoardPasteAdapter split the text back into the same
                    // cells on paste.
                    valueString = sanitizeStringForCopy(valueString != null ? valueString : "");
                    
                    sbf.append(valueString);
                    if (clearCells) {
                        // Clear the content of cell
                        if (_table.getModel() instanceof EditableResultSetTableModel) {
                            // Cut clears a cell to "" rather than null, and only on an editable
                            // model. On other models the cut acts like a copy.
                            _table.setValueAt("", row, col);
                        }
                    }
                }
            }
        }

        StringSelection stSel = new StringSelection( sbf.toString() );
        Clipboard sysClip = Toolkit.getDefaultToolkit().getSystemClipboard();

        // This is called before setContents, so what it records is the clipboard as it was before
        // this copy.
        ClipboardStack.pushCurrentClipboard();

        sysClip.setContents(stSel, stSel);

        if (clearCells) {
            _table.repaint();
        }

        // Always returns true, even when nothing was selected and an empty string was copied.
        return true;
    }

    /**
     * Paste values from the clipboard.
     */
    public void pasteToJTable() {
        if (_table.getModel() instanceof EditableResultSetTableModel) {

            Clipboard sysClip = Toolkit.getDefaultToolkit().getSystemClipboard();
            // With no selection there is no anchor cell, so nothing is pasted.
            if (_table.getSelectedRows().length == 0 || _table.getSelectedColumns().length == 0) {
                return;
            }
            // Pasting starts at the lowest selected row and column. The rest of the selection does
            // not limit the paste area.
            int rowstart = _table.getSelectedRows()[0];
            int colstart = _table.getSelectedColumns()[0];

            try {
                Transferable clipTf = sysClip.getContents(this);
                // Non-text clipboard content makes getTransferData throw. The catch below then
                // skips the whole paste.
                String clipboard = (String) clipTf.getTransferData(DataFlavor.stringFlavor);

                ClipBoardPasteAdapter adapter = new ClipBoardPasteAdapter(clipboard);
                List content = adapter.readAllRows();
                for (int i=0; i<content.size(); i++) {
                    String[] row = (String[]) content.get(i);

                    for (int ii = 0; ii < row.length; ii++) {
                        String value = row[ii];

                        // Types are looked up by the target table column. A value for an extended
                        // type is logged and left unpasted.
                        int type = ((EditableResultSetTableModel) _table.getModel()).getType(colstart + ii);
                        if (DataTypesUtil.isExtendedType(value, type) ) {
                            String m = "\n\n" + Translate.translate("Cannot paste value for column type: ") + DataTypesUtil.getJdbcTypeName(type);
                            ((EditableResultSetTable)_table).getLogPage().log(m);
                        }
                        else {
                            // Rows and columns that fall past the table edge are dropped without
                            // notice.
                            if ((rowstart+i < _table.getRowCount()) && (colstart+ii < _table.getColumnCount()))
                                _table.setValueAt(value, rowstart+i, colstart+ii);
                        }
                    }

                }

                adapter.close();

                _table.repaint();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only for a non-empty, gap-free run. For example, {2,3,4} with count 3 gives 4-2 == 3-1,
     * so it is true. {2,4} with count 2 gives 2 != 1, so it is false.
     */
    public static boolean isSelectionSizeOk(int count, int[] selection) {
        return (selection != null && selection.length != 0)
               && (((count-1) == (selection[selection.length-1] - selection[0])) && (count == selection.length));
    }

    /**
     * Returns every view column index 0..n-1. A null table gives an empty array.
     */
    protected static int[] _getColumnList(JTable table) {
        int[] result;
        if (table == null)
            return new int[0];

        int nColumns = table.getColumnCount();

        result = new int[nColumns];
        for (int i=0; i<nColumns; i++) {
            result[i] = i;
        }
        return result;
    }


    /**
     * Callers pass only non-null values. If formatting throws, the null string is returned.
     */
    protected String getValue(Object value) {
        TableModel tableModel = _table.getModel();
        ResultSetTableModel arsTableModel = null;
        String resultValue = _nullValue;

        if (tableModel instanceof ResultSetTableModel) {
            arsTableModel = (ResultSetTableModel) tableModel;
        }

        try {
            if (value instanceof Clob) {
                // Clob positions are 1-based. The length is cast to int before the read.
                resultValue = ((Clob)value).getSubString(1, (int)((Clob)value).length());
            } else if (value instanceof OPAQUE) {
                resultValue = ((OPAQUE) value).getSQLTypeName().trim();
            } else if (value instanceof TIMESTAMPTZ && arsTableModel != null) {
                resultValue = ((TIMESTAMPTZ)value).stringValue(arsTableModel.getConnection());
            } else if (value instanceof TIMESTAMPLTZ && arsTableModel != null) {
                resultValue = ((TIMESTAMPLTZ)value).stringValue(arsTableModel.getConnection());
            } else if (value instanceof Datum) {
                resultValue = ((Datum)value).stringValue();
            } else {
                resultValue = value.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultValue;
    }
    
    /**
     * Manipulate the string to handle cases where it contains a line break or a tab.
     * @param arg the string to copy to the clipboard
     * @return the string that came in, wrapped in quotes if it contains a tab or line break
     */
    private String sanitizeStringForCopy(String arg) {
        // This matches CRLF, a lone CR or LF, U+2028, U+2029, U+0085 and tab.
        final Pattern QUOTED_PATTERN = Pattern.compile("\r\n|[\r\n\u2028\u2029\u0085]|\t");
        
        boolean isQuotingNeeded = QUOTED_PATTERN.matcher(arg).find();
        
        if(isQuotingNeeded) {
            // Embedded quotes are doubled inside the wrapping quotes. For example, a"b<TAB>c
            // becomes "a""b<TAB>c".
            return "\"" + arg.replace("\"", "\"\"") + "\"";
        }
        else {
            return arg;
        }       
    }
    

    /**
     * Splits tab-separated text into rows of cells. Fields wrapped in double quotes may hold tabs
     * and line breaks, and "" inside them stands for one quote.
     */
    private class ClipBoardPasteAdapter {
        private BufferedReader _reader;
        public boolean _hasMore = true;
        private char _separator       = '\t';  // the delimiter to use for separating entries
        private char _quotechar       = '\"';  // the character to use for quoted elements


        public ClipBoardPasteAdapter(String contents) {
            this(new BufferedReader(new StringReader(contents)));
        }

        public ClipBoardPasteAdapter(BufferedReader reader) {
            _reader = reader;
        }


        /**
         * Empty text gives an empty list. A trailing line break adds no extra row. A blank line in
         * the middle becomes a row with one empty cell.
         */
        public List readAllRows() throws IOException {
            List allRows = new ArrayList();

            while (_hasMore) {
                String[] nextLine = readNextRow();
                if (nextLine != null) {
                    allRows.add(nextLine);
                }
            }

            return allRows;
        }

        public String[] readNextRow() throws IOException {

            String nextLine = getNextRow();

            if (_hasMore) {
                return parseRow(nextLine);
            } else {
                return null;  // we are at EOF, return null
            }
        }


        /**
         * Reads the next line from the buffer.
         *
         * @return the next line, or null at the end of the buffer
         * @throws IOException
         */
        private String getNextRow() throws IOException {
            // readLine strips \n, \r\n and \r alike. Because of this, a quoted multi-line cell
            // comes back joined with \n only.
            String nextLine = _reader.readLine();
            if (nextLine == null) {
                _hasMore = false;
            }
            return _hasMore ? nextLine : null;
        }

        /**
         * Parses an incoming String and returns an array of elements.
         *
         * @param nextLine the string to parse
         * @return the tab-tokenized list of elements, or null if nextLine is null
         * @throws IOException if bad things happen during the read
         */
        private String[] parseRow(String nextLine) throws IOException {

            if (nextLine == null) {
                return null;
            }

            List<String> tokensOnThisLine = new ArrayList();
            StringBuffer sb = new StringBuffer();
            boolean inQuotes = false;
            // Keep reading physical lines while a quoted field is still open, so one row can span
            // several lines.
            do {
                if (inQuotes) {
                    // continuing a quoted section, reappend newline
                    sb.append("\n");
                    nextLine = getNextRow();
                    // If the text ends inside an open quote, the partial field, including the
                    // appended newline, is kept as the last cell.
                    if (nextLine == null)
                        break;
                }
                for (int i = 0; i < nextLine.length(); i++) {
                    char c = nextLine.charAt(i);
                    if (c == _quotechar) {
                        // this gets complex... the quote may end a quoted block, or escape another quote.
                        // do a 1-char lookahead:
                        if (inQuotes  // we are in quotes, therefore there can be escaped quotes in here.
                            && nextLine.length() > (i + 1)  // there is indeed another character to check.
                            && nextLine.charAt(i + 1) == _quotechar) { // ..and that char. is a quote also.
                            // we have two quote chars in a row == one quote char, so consume them both and
                            // put one on the token. we do *not* exit the quoted text.
                            sb.append(nextLine.charAt(i + 1));
                            i++;
                        } else {
                            // The quote state toggles even when the quote is kept as a literal
                            // below.
                            inQuotes = (inQuotes == false);


                            // the tricky case of an embedded quote in the middle: a,bc"d"ef,g
                            if (i > 2
                                &&
                                nextLine.charAt(i - 1) != _separator
                                && nextLine.length() > (i + 1)
                                && nextLine.charAt(i + 1) != _separator
                            ) {
                                sb.append(c);

                            }
                        }
                    } else if (c == _separator && !inQuotes) {
                        tokensOnThisLine.add(sb.toString());
                        sb = new StringBuffer(); // start work on next token
                    } else {
                        sb.append(c);
                    }
                }
            } while (inQuotes);

            // The last field has no closing tab, so it is added here. This means "a<TAB>" gives
            // ["a", ""] and an empty line gives [""].
            tokensOnThisLine.add(sb.toString());

            return (String[]) tokensOnThisLine.toArray(new String[0]);

        }

        public void close() throws IOException {
            _reader.close();
        }

    }

}
