/*
 * Writes tab-separated text in which every header and value is wrapped in double quotes, one line
 * per row ended by the configured line terminator. start writes the header line, and end adds
 * nothing.
 */
package oracle.dbtools.raptor.format;

import java.io.IOException;

import oracle.dbtools.raptor.utils.Translate;

/**
 * 
 * @description Resultset displayer for Text format.
 */
public class TxtFormatter extends ResultsFormatter {

    public TxtFormatter() {
        super("TEXT", Translate.translate("Text File"), "txt");
    }

    @Override
    public void setTableName(String a){
        
    } 

    @Override
    public void start() throws IOException {
        for (int i = 1; i < _colNames.size(); i++) {
            // Every name but the last is followed by a tab, so headers A and B give "A", a tab,
            // then "B".
            if (i > 0 && (i < _colNames.size() - 1)) {
                write("\"" + _colNames.get(i) + "\"" + "\t");
            } else {
                write("\"" + _colNames.get(i) + "\"");
            }
        }
        write(this.getLineTerminator());
    }

    @Override
    public void startRow() throws IOException {
        //nothing for now
    }

    @Override
    public void printColumn(Object value, int column, int modelIndex) throws IOException {
        String s = "";
        // Drops the row-number column 0, starts the line at column 1 with no tab, and prints null
        // as an empty quoted field "".
        if (column == 0) {
            return;
        } else if (value != null && column == 1) {
            s = "\"" + cleanString((this.getValue(value)).toString())+"\"";
        } else if (value == null && column == 1) {
            s = "\"\"";
        } else if (value != null && column > 1) {
            s = "\t"+ "\"" + cleanString((this.getValue(value)).toString())+"\"";
        } else if (value == null && column > 1) {
            s = "\t\"\"";
        }
        write(s);
    }

    /**
     * Doubles each embedded quote, so 5" pipe becomes 5"" pipe and the quoted field keeps its
     * bounds.
     */
    public String cleanString(String s) {
        Character c;   
        String a="";
        for (int i=0; i<s.length();i++){
            c=s.charAt(i);
            if (c == '"') {
                a=a+c;
            }
            a=a+c;
        }
        return a;
    }
    
    @Override
    public void endRow() throws IOException {
        write(this.getLineTerminator());
    }

    @Override
    public void end() throws IOException {

        //do nothing for now
    }
}
